/*
 * Drives SandboxView and SV2 with synthetic touch events and checks the position, scale and angle
 * they store in Inicio's static act_* fields. One finger moves the photo. A second finger scales
 * it by the change in finger distance and turns it by the change in angle. A new view built from
 * those stored values must draw the same picture. SV2 writes only the act_*2 fields, so the first
 * photo's values stay untouched.
 */
package com.briledor.Naturephotoframeneweditor.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.briledor.Naturephotoframeneweditor.Inicio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SandboxViewTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Bitmap photo = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);

    @Before
    public void reset() {
        // These statics outlive each test, so they go back to no turn, scale 1 and origin before
        // every run.
        Inicio.act_angulo = Inicio.act_angulo2 = 0;
        Inicio.act_escala = Inicio.act_escala2 = 1;
        Inicio.act_posX = Inicio.act_posY = Inicio.act_posX2 = Inicio.act_posY2 = 0;
        photo.eraseColor(Color.RED);
    }

    // action with the given fingers' (x, y), one pair per finger
    private static void touch(View v, int action, float... xy) {
        // Pointer ids run 0..n-1 in argument order, so the second (x, y) pair is finger 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        MotionEvent e = MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
        v.onTouchEvent(e);
        e.recycle();
    }

    private static Bitmap draw(View v) {
        Bitmap out = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        v.layout(0, 0, 150, 150);
        v.draw(new Canvas(out));
        return out;
    }

    @Test
    public void dragAndPinchAreKeptAndRebuiltInPlace() {
        SandboxView v = new SandboxView(ctx, photo, 0, 1, 50, 50);
        // Dragging from (10, 10) to (30, 25) moves the photo by (20, 15), from (50, 50) to (70,
        // 65).
        touch(v, MotionEvent.ACTION_DOWN, 10, 10);
        touch(v, MotionEvent.ACTION_MOVE, 30, 25);
        assertEquals(70, Inicio.act_posX, 0.01);
        assertEquals(65, Inicio.act_posY, 0.01);
        // Finger 1 lands at index 1 while finger 0 stays. The fingers start 10 apart horizontally,
        // and moving finger 1 to (30, 45) makes them 20 apart vertically: scale 1 × 20 / 10 = 2,
        // angle 90. The position stays at 70 because finger 0 did not move.
        touch(v, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 30, 25, 40, 25);
        touch(v, MotionEvent.ACTION_MOVE, 30, 25, 30, 45);
        assertEquals(2, Inicio.act_escala, 0.01);
        assertEquals(90, Inicio.act_angulo, 0.01);
        assertEquals(70, Inicio.act_posX, 0.01);

        Bitmap before = draw(v);
        // 20x10 scaled by 2 and turned upright: 20 wide, 40 high, centred on (70, 65)
        assertEquals(Color.RED, before.getPixel(70, 83));
        // 18 pixels right of centre lies outside the 10-pixel half-width of the upright photo, so
        // the pixel stays transparent.
        assertEquals(0, before.getPixel(88, 65));
        // A view built from the stored values must redraw the same bitmap; this is how a photo is
        // restored in place.
        Bitmap after = draw(new SandboxView(ctx, photo, Inicio.act_angulo, Inicio.act_escala, Inicio.act_posX, Inicio.act_posY));
        assertTrue(after.sameAs(before));
    }

    @Test
    public void sv2KeepsTheSecondPhotoOnly() {
        Inicio.act_posX = Inicio.act_posY = 7;
        // The drag of (5, 10) moves the second photo from (50, 40) to (55, 50), and its angle and
        // scale keep the constructor's 30 and 3. The first photo's fields keep 7, 7, 0 and 1.
        SV2 v = new SV2(ctx, photo, 30, 3, 50, 40);
        touch(v, MotionEvent.ACTION_DOWN, 10, 10);
        touch(v, MotionEvent.ACTION_MOVE, 15, 20);
        assertEquals(55, Inicio.act_posX2, 0.01);
        assertEquals(50, Inicio.act_posY2, 0.01);
        assertEquals(30, Inicio.act_angulo2, 0.01);
        assertEquals(3, Inicio.act_escala2, 0.01);
        assertEquals(7, Inicio.act_posX, 0);
        assertEquals(7, Inicio.act_posY, 0);
        assertEquals(0, Inicio.act_angulo, 0);
        assertEquals(1, Inicio.act_escala, 0);
    }
}
