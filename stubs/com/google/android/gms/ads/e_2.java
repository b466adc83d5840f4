// Stand-in for Google's ad SDK: the native-ad loader and its builder; a(f_2) fetches nothing and
// calls no listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.b;

public class e_2 {
    public void a(f_2 request) {
    }

    public static class a {
        public a(Context context, String adUnitId) {
        }

        public a c(b.c_2 listener) {
            return this;
        }

        public a e(c_2 listener) {
            return this;
        }

        public e_2 a() {
            return new e_2();
        }
    }
}
