// Stand-in for Google's ad SDK: a banner size, carrying nothing (no ad is shown).
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /**
     * Ignores the width and returns an empty size; the real SDK computes the banner's size from
     * that width.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
