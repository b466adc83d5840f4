// Stand-in for Google's ad SDK: banner callbacks; only onAdFailedToLoad is ever called (by AdView; AdLoader calls none).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void s() {
    }

    public void o() {
    }
}
