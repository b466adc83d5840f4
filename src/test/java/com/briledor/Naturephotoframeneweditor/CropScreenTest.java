package com.briledor.Naturephotoframeneweditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import eu.janmuller.android.simplecropimage.CropImage;

@RunWith(RobolectricTestRunner.class)
public class CropScreenTest {

    // The crop screen as PhotoNova starts it; its result.
    private static ShadowActivity crop(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class)
                .putExtra(CropImage.IMAGE_PATH, path).putExtra(CropImage.SCALE, true)
                .putExtra(CropImage.ASPECT_X, 5).putExtra(CropImage.ASPECT_Y, 5);
        return shadowOf(Robolectric.buildActivity(CropImage.class, intent).create().get());
    }

    @Test
    public void cropsTheCentreSquareOrCancels() throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "imgTemporal.jpg");
        // 300x200: blue left 50, red middle 200, green right 50
        Bitmap src = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(src);
        c.drawColor(Color.RED);
        c.clipOutRect(50, 0, 250, 200);
        c.drawColor(Color.BLUE);
        c.clipRect(150, 0, 300, 200);
        c.drawColor(Color.GREEN);
        FileOutputStream os = new FileOutputStream(f);
        src.compress(Bitmap.CompressFormat.JPEG, 90, os);
        os.close();

        ShadowActivity ok = crop(f.getPath());
        assertEquals(Activity.RESULT_OK, ok.getResultCode());
        assertEquals(f.getPath(), ok.getResultIntent().getStringExtra(CropImage.IMAGE_PATH));
        Bitmap out = BitmapFactory.decodeFile(f.getPath());
        assertEquals(200, out.getWidth());
        assertEquals(200, out.getHeight());
        for (int x : new int[]{20, 100, 180}) {
            int p = out.getPixel(x, 100);
            assertTrue(x + ": " + Integer.toHexString(p), Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60);
        }

        ShadowActivity none = crop(new File(f.getParent(), "missing.jpg").getPath());
        assertEquals(Activity.RESULT_CANCELED, none.getResultCode());
    }
}
