package com.briledor.naturephotoframeneweditor;

import android.content.Context;

/** Ad unit ids (placeholders) and the interstitial step, which serves no ad. */
public class AdConfig {

    public static final String bannerAdUnitId = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static final String nativeAdId = "YOUR_ADMOB_NATIVE_UNIT_ID";

    public interface AdActionCallback {
        void onAction();
    }

    public static AdConfig get(Context context) {
        return new AdConfig();
    }

    /** No interstitial is shown: the action runs at once. */
    public void show(AdActionCallback callback) {
        callback.onAction();
    }
}
