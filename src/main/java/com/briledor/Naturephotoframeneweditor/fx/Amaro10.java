/*
 * Applies the same colour-grading look as Amaro: three tone curves remap every pixel, then a
 * radial gradient is blended over the result with OVERLAY. transform fills the inherited mColors
 * buffer from the bitmap and filters it in place. It rebuilds an ARGB_8888 bitmap into the
 * inherited levels field and combines it with the gradient through combineGradientAndImage.
 */
package com.briledor.Naturephotoframeneweditor.fx;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.util.Log;

import com.briledor.Naturephotoframeneweditor.fx.filter.Curve;
import com.briledor.Naturephotoframeneweditor.fx.filter.CurvesFilter;
import com.briledor.Naturephotoframeneweditor.fx.util.AndroidUtils;

public class Amaro10 extends Filter {
    private final String AMARO = "Amaro";

    public Amaro10() {
        super();
    }

    @SuppressLint("NewApi")
    public Bitmap transform(Bitmap bm) {
        Log.i(AMARO, String.valueOf(bm.getWidth()));
        Log.i(AMARO, String.valueOf(bm.getHeight()));

        // Stored in the inherited fields and passed to the curve filter and createBitmap, which
        // expect mColors to hold width*height pixels.
        width = bm.getWidth();
        height = bm.getHeight();
        mColors = AndroidUtils.bitmapToIntArray(bm);
        mColors = getLevelsFilter().filter(mColors, width, height);



        // Stride equal to width means rows are packed back to back in mColors.
        levels = Bitmap.createBitmap(mColors, 0, width, width, height, Bitmap.Config.ARGB_8888);

        Bitmap retScene = createRadialGradient();

        return combineGradientAndImage(retScene, levels, PorterDuff.Mode.OVERLAY);
    }

    /**
     * Each call creates a fresh filter; the curves are set in red, green, blue order.
     */
    private CurvesFilter getLevelsFilter() {
        CurvesFilter filter = new CurvesFilter();
        Curve curve[] = new Curve[3];
        curve[0] = new Curve();
        curve[1] = new Curve();
        curve[2] = new Curve();

        // RED
        curve[0].y = new float[]{26f, 43f, 64f, 114f, 148f, 177f, 193f, 202f, 208f, 218f, 229f, 241f, 251f};
        // Paired by index with y, so both arrays keep the same length (13); x climbs from 0 to
        // 255.
        curve[0].x = new float[]{0f, 15f, 32f, 65f, 83f, 109f, 127f, 146f, 170f, 195f, 215f, 234f, 255f};

        // Scales to 0..1 by dividing by 255 (the *100 and /100 cancel); for example the red x
        // value 127 becomes about 0.498.
        for (int i = 0; i < curve[0].x.length; i++) {
            curve[0].x[i] = curve[0].x[i] * 100 / 255 / 100;
            curve[0].y[i] = curve[0].y[i] * 100 / 255 / 100;
        }

        // GREEN
        curve[1].y = new float[]{0f, 32f, 72f, 123f, 147f, 188f, 205f, 210f, 222f, 224f, 235f, 246f, 255f};
        curve[1].x = new float[]{0f, 26f, 49f, 72f, 89f, 115f, 147f, 160f, 177f, 189f, 215f, 234f, 255f};

        for (int i = 0; i < curve[1].x.length; i++) {
            curve[1].x[i] = curve[1].x[i] * 100 / 255 / 100;
            curve[1].y[i] = curve[1].y[i] * 100 / 255 / 100;
        }

        // BLUE
        curve[2].y = new float[]{29f, 72f, 124f, 147f, 162f, 175f, 184f, 189f, 195f, 203f, 216f, 237f, 247f};
        // Blue starts at input 1 and output 29, so the darkest blues are raised to about 0.114
        // after scaling.
        curve[2].x = new float[]{1f, 30f, 57f, 74f, 87f, 108f, 130f, 152f, 172f, 187f, 215f, 239f, 255f};

        for (int i = 0; i < curve[2].x.length; i++) {
            curve[2].x[i] = curve[2].x[i] * 100 / 255 / 100;
            curve[2].y[i] = curve[2].y[i] * 100 / 255 / 100;
        }

        filter.setCurves(curve);
        return filter;
    }
}
