package com.briledor.Naturephotoframeneweditor.fx;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;

// Warm and punchy: red and green in an S-curve, blue held down; OVERLAY adds contrast and a vignette.
public class LomoFi3 extends Filter {

    public Bitmap transform(Bitmap bm) {
        return curvesAndGradient(bm, PorterDuff.Mode.OVERLAY, new float[]{0, 64, 128, 192, 255},
                new float[]{0, 50, 140, 215, 255},
                new float[]{0, 45, 128, 205, 255},
                new float[]{20, 60, 110, 170, 220});
    }
}
