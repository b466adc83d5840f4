package com.briledor.Naturephotoframeneweditor.fx;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;

// Cool cross-process: red lowered, blue lifted in the shadows; MULTIPLY darkens toward the corners.
public class LomoFi5 extends Filter {

    public Bitmap transform(Bitmap bm) {
        return curvesAndGradient(bm, PorterDuff.Mode.MULTIPLY, new float[]{0, 64, 128, 192, 255},
                new float[]{0, 60, 140, 210, 240},
                new float[]{10, 80, 160, 225, 255},
                new float[]{60, 120, 185, 235, 255});
    }
}
