// Stand-in for Google's ad SDK: a native ad (never made by the SDK stand-in); destroy() frees nothing.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
