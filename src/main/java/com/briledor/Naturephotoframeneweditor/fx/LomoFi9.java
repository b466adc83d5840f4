package com.briledor.Naturephotoframeneweditor.fx;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;

// Redscale: red lifted strongly, green lowered, blue crushed; OVERLAY adds contrast and a vignette.
public class LomoFi9 extends Filter {

    public Bitmap transform(Bitmap bm) {
        return curvesAndGradient(bm, PorterDuff.Mode.OVERLAY, new float[]{0, 64, 128, 192, 255},
                new float[]{40, 130, 200, 245, 255},
                new float[]{0, 40, 100, 160, 210},
                new float[]{0, 15, 45, 90, 130});
    }
}
