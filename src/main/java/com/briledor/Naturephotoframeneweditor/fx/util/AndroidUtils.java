package com.briledor.Naturephotoframeneweditor.fx.util;

import android.graphics.Bitmap;

public class AndroidUtils {

    // The pixels as ARGB, row after row (stride = width).
    public static int[] bitmapToIntArray(Bitmap bm) {
        int w = bm.getWidth(), h = bm.getHeight();
        int[] px = new int[w * h];
        bm.getPixels(px, 0, w, 0, 0, w, h);
        return px;
    }
}
