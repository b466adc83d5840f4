package com.briledor.Naturephotoframeneweditor.fx;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;

// Faded matte: blacks lifted, whites lowered, a little magenta; DARKEN caps the light and darkens the corners.
public class LomoFi7 extends Filter {

    public Bitmap transform(Bitmap bm) {
        return curvesAndGradient(bm, PorterDuff.Mode.DARKEN, new float[]{0, 64, 128, 192, 255},
                new float[]{50, 90, 145, 195, 230},
                new float[]{40, 80, 130, 180, 215},
                new float[]{60, 95, 140, 185, 220});
    }
}
