// Stand-in for Google's native-ad template view (not used here): an empty frame usable from a
// layout; it shows no ad.
package com.briledor.naturephotoframeneweditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeAdStyle styles) {
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
