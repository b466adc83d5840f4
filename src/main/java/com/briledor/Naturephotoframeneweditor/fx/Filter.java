package com.briledor.Naturephotoframeneweditor.fx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.briledor.Naturephotoframeneweditor.fx.filter.Curve;
import com.briledor.Naturephotoframeneweditor.fx.filter.CurvesFilter;
import com.briledor.Naturephotoframeneweditor.fx.util.AndroidUtils;

// Base of the curve-and-vignette effects (Amaro*, LomoFi*).
public class Filter {
    protected int width, height;
    protected int[] mColors;
    protected Bitmap levels;

    // width x height, an even light grey in the middle darkening toward the corners.
    protected Bitmap createRadialGradient() {
        Bitmap g = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setShader(new RadialGradient(width / 2f, height / 2f, (float) Math.hypot(width, height) / 2,
                new int[]{0xFFCCCCCC, 0xFFCCCCCC, 0xFF333333}, new float[]{0f, 0.4f, 1f}, Shader.TileMode.CLAMP));
        new Canvas(g).drawRect(0, 0, width, height, p);
        return g;
    }

    // A copy of image with the gradient drawn over it through mode (the gradient is the source).
    protected Bitmap combineGradientAndImage(Bitmap gradient, Bitmap image, PorterDuff.Mode mode) {
        Bitmap out = image.copy(Bitmap.Config.ARGB_8888, true);
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(mode));
        new Canvas(out).drawBitmap(gradient, 0, 0, p);
        return out;
    }

    // Amaro's steps in one call: red, green, blue through curves on the points x (0..255), then the gradient through mode.
    protected Bitmap curvesAndGradient(Bitmap bm, PorterDuff.Mode mode, float[] x, float[]... rgb) {
        width = bm.getWidth();
        height = bm.getHeight();
        Curve[] curve = new Curve[3];
        for (int c = 0; c < 3; c++) {
            curve[c] = new Curve();
            curve[c].x = new float[x.length];
            curve[c].y = new float[x.length];
            for (int i = 0; i < x.length; i++) {
                curve[c].x[i] = x[i] / 255;
                curve[c].y[i] = rgb[c][i] / 255;
            }
        }
        CurvesFilter filter = new CurvesFilter();
        filter.setCurves(curve);
        mColors = filter.filter(AndroidUtils.bitmapToIntArray(bm), width, height);
        levels = Bitmap.createBitmap(mColors, 0, width, width, height, Bitmap.Config.ARGB_8888);
        return combineGradientAndImage(createRadialGradient(), levels, mode);
    }
}
