// Stand-in for the simple-crop-image library (no registry serves it): no crop UI; it crops the
// picture at IMAGE_PATH to the largest centred ASPECT_X:ASPECT_Y area and writes it back there.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {
    public static final String IMAGE_PATH = "image-path";
    public static final String SCALE = "scale"; // read by nothing: the crop keeps full resolution
    public static final String ASPECT_X = "aspectX";
    public static final String ASPECT_Y = "aspectY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(IMAGE_PATH);
        int ax = getIntent().getIntExtra(ASPECT_X, 1);
        int ay = getIntent().getIntExtra(ASPECT_Y, 1);
        Bitmap src = new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
        // The result stays RESULT_CANCELED (an Activity's default) unless the cropped picture is written.
        if (src != null) {
            int w = src.getWidth(), h = src.getHeight();
            // Too wide for the ratio: full height, narrower width; otherwise full width, lower height.
            int cw = w, ch = h;
            if ((long) w * ay > (long) h * ax) {
                cw = (int) ((long) h * ax / ay);
            } else {
                ch = (int) ((long) w * ay / ax);
            }
            Bitmap out = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
            boolean png = path.toLowerCase().endsWith(".png");
            try {
                FileOutputStream os = new FileOutputStream(path);
                out.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
                os.close();
                setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Finishes at once without showing any screen, whereas the library's CropImage waits for
        // the user to move the crop box and confirm.
        finish();
    }
}
