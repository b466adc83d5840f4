// Stand-in for Google's mobile ads SDK (com.google.android.gms.ads): a banner view that stays
// empty. loadAd fetches nothing and tells the listener, once posted, that no ad loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignores the ID; the real AdView keeps it and throws if it is set a second time.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError());
                }
            }
        });
    }

    public void destroy() {
    }
}
