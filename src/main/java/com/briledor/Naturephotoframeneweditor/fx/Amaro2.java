/*
 * Applies the tone curves shared with Amaro, then blends a radial gradient over them with MULTIPLY
 * instead of OVERLAY, which darkens wherever the gradient is below white. transform loads the
 * bitmap into the inherited mColors buffer and runs the curves over it. It builds an ARGB_8888
 * bitmap in the inherited levels field and passes it with the gradient to combineGradientAndImage.
 */
package com.briledor.Naturephotoframeneweditor.fx;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.util.Log;

import com.briledor.Naturephotoframeneweditor.fx.filter.Curve;
import com.briledor.Naturephotoframeneweditor.fx.filter.CurvesFilter;
import com.briledor.Naturephotoframeneweditor.fx.util.AndroidUtils;

public class Amaro2 extends Filter {
    private final String AMARO = "Amaro";

    public Amaro2() {
        super();
    }

    @SuppressLint("NewApi")
    public Bitmap transform(Bitmap bm) {
        Log.i(AMARO, String.valueOf(bm.getWidth()));
        Log.i(AMARO, String.valueOf(bm.getHeight()));

        // Written to the inherited fields and passed to the curve filter and createBitmap, which
        // expect mColors to be width*height long.
        width = bm.getWidth();
        height = bm.getHeight();
        mColors = AndroidUtils.bitmapToIntArray(bm);
        mColors = getLevelsFilter().filter(mColors, width, height);



        levels = Bitmap.createBitmap(mColors, 0, width, width, height, Bitmap.Config.ARGB_8888);

        Bitmap retScene = createRadialGradient();

        // MULTIPLY is the one difference from Amaro's pipeline; changing the curves below affects
        // only this filter.
        return combineGradientAndImage(retScene, levels, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * A new CurvesFilter is built on each call; the curves go in red, green, blue order.
     */
    private CurvesFilter getLevelsFilter() {
        CurvesFilter filter = new CurvesFilter();
        Curve curve[] = new Curve[3];
        curve[0] = new Curve();
        curve[1] = new Curve();
        curve[2] = new Curve();

        // RED
        curve[0].y = new float[]{26f, 43f, 64f, 114f, 148f, 177f, 193f, 202f, 208f, 218f, 229f, 241f, 251f};
        curve[0].x = new float[]{0f, 15f, 32f, 65f, 83f, 109f, 127f, 146f, 170f, 195f, 215f, 234f, 255f};

        for (int i = 0; i < curve[0].x.length; i++) {
            curve[0].x[i] = curve[0].x[i] * 100 / 255 / 100;
            curve[0].y[i] = curve[0].y[i] * 100 / 255 / 100;
        }

        // GREEN
        curve[1].y = new float[]{0f, 32f, 72f, 123f, 147f, 188f, 205f, 210f, 222f, 224f, 235f, 246f, 255f};
        // Green runs from output 0 to 255, so unlike red and blue its black and white points stay
        // fixed.
        curve[1].x = new float[]{0f, 26f, 49f, 72f, 89f, 115f, 147f, 160f, 177f, 189f, 215f, 234f, 255f};

        // Divides by 255 to reach 0..1 (the *100 and /100 cancel); green y 123 becomes about
        // 0.482.
        for (int i = 0; i < curve[1].x.length; i++) {
            curve[1].x[i] = curve[1].x[i] * 100 / 255 / 100;
            curve[1].y[i] = curve[1].y[i] * 100 / 255 / 100;
        }

        // BLUE
        curve[2].y = new float[]{29f, 72f, 124f, 147f, 162f, 175f, 184f, 189f, 195f, 203f, 216f, 237f, 247f};
        curve[2].x = new float[]{1f, 30f, 57f, 74f, 87f, 108f, 130f, 152f, 172f, 187f, 215f, 239f, 255f};

        for (int i = 0; i < curve[2].x.length; i++) {
            curve[2].x[i] = curve[2].x[i] * 100 / 255 / 100;
            curve[2].y[i] = curve[2].y[i] * 100 / 255 / 100;
        }

        filter.setCurves(curve);
        return filter;
    }
}
