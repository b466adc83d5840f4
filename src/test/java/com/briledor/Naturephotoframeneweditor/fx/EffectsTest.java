/*
 * Checks the picture effects against properties rather than stored images: the Efectos methods are
 * tested pixel by pixel over a 16×16 picture that holds every channel value, and CurvesFilter is
 * tested on three hand-worked pixels. The LomoFi, Amaro, Amaro2 and Amaro10 transforms are then
 * required to change the picture and, for the LomoFi ones, to differ from one another.
 */
package com.briledor.Naturephotoframeneweditor.fx;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.briledor.Naturephotoframeneweditor.fx.filter.Curve;
import com.briledor.Naturephotoframeneweditor.fx.filter.CurvesFilter;
import com.briledor.Naturephotoframeneweditor.utils.Efectos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    // 16x16, every red, green and blue value from 0 to 255 somewhere.
    private static Bitmap picture() {
        int[] px = new int[256];
        // Red runs 0..255 and green 255..0. Because 7 shares no factor with 256, i * 7 % 256 also
        // reaches every blue value exactly once.
        for (int i = 0; i < 256; i++) px[i] = Color.rgb(i, 255 - i, i * 7 % 256);
        return Bitmap.createBitmap(px, 16, 16, Bitmap.Config.ARGB_8888);
    }

    /**
     * Asserts that an effect kept the 16×16 size and returns its pixels row by row.
     */
    private static int[] pixels(Bitmap bm) {
        assertEquals(16, bm.getWidth());
        assertEquals(16, bm.getHeight());
        int[] px = new int[256];
        bm.getPixels(px, 0, 16, 0, 0, 16, 16);
        return px;
    }

    @Test
    public void efectosKeepTheirPromises() {
        Bitmap bm = picture();
        int[] in = pixels(bm), g1 = pixels(Efectos.escalaGrises(bm)), g2 = pixels(Efectos.escalaGrises2(bm)),
                sepia = pixels(Efectos.tonoSepia(bm)), light = pixels(Efectos.abrillantar(bm, 100)),
                depth = pixels(Efectos.disminuirProfundidadColor(bm, 64)), swap = pixels(Efectos.cambiaCanales(bm));
        Set<Integer> levels = new TreeSet<>();
        boolean differ = false;
        for (int i = 0; i < 256; i++) {
            int r = Color.red(in[i]), g = Color.green(in[i]), b = Color.blue(in[i]);
            // Both grey versions must give equal red, green and blue. The differ flag shows they
            // compute the grey level differently for at least one pixel.
            for (int p : new int[]{g1[i], g2[i]}) {
                assertEquals(Color.red(p), Color.green(p));
                assertEquals(Color.green(p), Color.blue(p));
            }
            differ |= g1[i] != g2[i];
            // Sepia keeps red ≥ green ≥ blue, and pixel 100 is checked below for red strictly
            // above blue, so the result is not plain grey.
            assertTrue(Color.red(sepia[i]) >= Color.green(sepia[i]) && Color.green(sepia[i]) >= Color.blue(sepia[i]));
            // Brightening by 100 adds to each channel and stops at 255; for example red 200
            // becomes 255.
            assertEquals(Color.rgb(Math.min(255, r + 100), Math.min(255, g + 100), Math.min(255, b + 100)), light[i]);
            levels.add(Color.red(depth[i]));
            // Depth 64 rounds each red down to a multiple of 64; for example 100 becomes 64. The
            // levels set must therefore be exactly 0, 64, 128 and 192.
            assertTrue(Color.red(depth[i]) <= r && Color.red(depth[i]) > r - 64);
            // cambiaCanales swaps red and blue and leaves green.
            assertEquals(Color.rgb(b, g, r), swap[i]);
        }
        assertTrue(differ);
        assertTrue(Color.red(sepia[100]) > Color.blue(sepia[100]));
        assertEquals("[0, 64, 128, 192]", levels.toString());
    }

    @Test
    public void curveFiltersInterpolateAndChangeThePicture() {
        Curve up = new Curve(), down = new Curve(), flat = new Curve();
        up.x = new float[]{0, 0.5f, 1};
        up.y = new float[]{0, 1.2f, 1};
        down.x = new float[]{0, 1};
        down.y = new float[]{1, 0};
        flat.x = new float[]{0.25f, 0.75f};
        flat.y = new float[]{0.2f, 0.6f};
        CurvesFilter f = new CurvesFilter();
        f.setCurves(new Curve[]{up, down, flat});
        // The curves map red, green and blue in that order, and the expected values fit
        // straight-line interpolation. Red 51 = 0.2 gives 0.2 / 0.5 × 1.2 = 0.48, so 122; results
        // above 1 clamp to 255. Blue 0 lies left of the flat curve's first x and takes its first
        // y, 0.2, so 51. Alpha 77 is kept.
        int[] out = f.filter(new int[]{Color.argb(77, 51, 51, 0), Color.rgb(128, 102, 128), Color.rgb(255, 255, 255)}, 3, 1);
        assertEquals(Color.argb(77, 122, 204, 51), out[0]);
        assertEquals(Color.rgb(255, 153, 102), out[1]);
        assertEquals(Color.rgb(255, 0, 153), out[2]);

        Bitmap bm = picture();
        Bitmap[] lomo = {new LomoFi3().transform(bm), new LomoFi5().transform(bm), new LomoFi7().transform(bm),
                new LomoFi8().transform(bm), new LomoFi9().transform(bm)};
        Bitmap[] all = {lomo[0], lomo[1], lomo[2], lomo[3], lomo[4],
                new Amaro().transform(bm), new Amaro2().transform(bm), new Amaro10().transform(bm)};
        for (int i = 0; i < all.length; i++) {
            pixels(all[i]);
            assertFalse("effect " + i, all[i].sameAs(bm));
            // The i < 5 bound limits the pairwise comparison to the five LomoFi results at the
            // front of the array.
            for (int j = 0; j < i && i < 5; j++) assertFalse("LomoFi " + j + " vs " + i, lomo[j].sameAs(lomo[i]));
        }
    }
}
