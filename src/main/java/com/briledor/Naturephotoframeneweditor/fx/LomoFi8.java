package com.briledor.Naturephotoframeneweditor.fx;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;

// Expired film: green lifted, blue held down; MULTIPLY darkens toward the corners.
public class LomoFi8 extends Filter {

    public Bitmap transform(Bitmap bm) {
        return curvesAndGradient(bm, PorterDuff.Mode.MULTIPLY, new float[]{0, 64, 128, 192, 255},
                new float[]{0, 70, 150, 220, 255},
                new float[]{30, 110, 190, 245, 255},
                new float[]{0, 50, 120, 190, 230});
    }
}
