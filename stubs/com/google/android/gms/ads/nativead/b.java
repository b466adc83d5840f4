// Stand-in for Google's ad SDK: a native ad (never made by the SDK stand-in); a() destroys nothing.
package com.google.android.gms.ads.nativead;

public class b {
    public void a() {
    }

    public interface c_2 {
        void a(b ad);
    }
}
