// Stand-in for Google's ad SDK: the native-ad loader's listener; never called (no ad is loaded).
package com.google.android.gms.ads;

public abstract class c_2 {
    public void s() {
    }
}
