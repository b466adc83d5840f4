// Stand-in for Google's ad SDK: the native-ad request and its builder (c() builds); asks for nothing.
package com.google.android.gms.ads;

public class f_2 {
    public static class a {
        public f_2 c() {
            return new f_2();
        }
    }
}
