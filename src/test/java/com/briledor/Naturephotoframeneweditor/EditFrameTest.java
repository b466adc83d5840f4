package com.briledor.Naturephotoframeneweditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.briledor.naturephotoframeneweditor.AdCounter;
import com.briledor.naturephotoframeneweditor.AgeApplication;
import com.briledor.naturephotoframeneweditor.EditFrame;
import com.briledor.naturephotoframeneweditor.NetworkUtils;
import com.briledor.naturephotoframeneweditor.R;
import com.briledor.naturephotoframeneweditor.SoicalActivity;
import com.briledor.naturephotoframeneweditor.TextActivity;
import com.briledor.naturephotoframeneweditor.ViewCustom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import sticker.ImageSticker;

@RunWith(RobolectricTestRunner.class)
public class EditFrameTest {

    /** Stands in for the media store: records the file a scan is asked for; a query finds no row. */
    public static class Media extends ContentProvider {
        static String scanned;
        @Override public Bundle call(String m, String arg, Bundle e) { scanned = arg; return new Bundle(); }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(p); }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void reset() throws Exception {
        EditFrame.currentImageSticker = null;
        EditFrame.currentTextSticker = null;
        EditFrame.textPending = false;
        NetworkUtils.imagePath = null;
        Media.scanned = null;
        for (Class<?> c : new Class<?>[]{androidx.core.content.FileProvider.class, android.support.v4.content.FileProvider.class}) {
            Field f = c.getDeclaredField("sCache");
            f.setAccessible(true);
            ((HashMap<?, ?>) f.get(null)).clear();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** DOWN at the first point, MOVE through the middle ones, UP at the last. */
    private static void touch(View v, float... p) {
        for (int i = 0; i < p.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == p.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p[i], p[i + 1], 0));
        }
        idle();
    }

    /** Two fingers on y = 100 at x0 and x1. */
    private static MotionEvent pinch(int action, float x0, float x1) {
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        p[1].id = 1;
        c[0].x = x0;
        c[1].x = x1;
        c[0].y = c[1].y = 100;
        return MotionEvent.obtain(0, 0, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void click(Object o, String name) throws Exception {
        ((View) get(o, name)).performClick();
        idle();
    }

    private static Bitmap shown(View v) {
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    private static boolean has(Bitmap b, int color) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return IntStream.of(px).anyMatch(c -> c == color);
    }

    private static EditFrame start() {
        EditFrame a = Robolectric.buildActivity(EditFrame.class).setup().get();
        idle();
        return a;
    }

    @Test
    public void frameStripShowsTappedFrameAlsoAfterDrag() {
        EditFrame a = start();
        View list = a.findViewById(R.id.framehorizontallistview);
        ImageView frame = (ImageView) ((ViewGroup) a.findViewById(R.id.layout_view)).getChildAt(1);
        // 70 px items: x 175 is item 2; after a 300 px drag x 80 is item 5
        touch(list, 175, 30, 175, 30);
        assertTrue(shown(frame).sameAs(EditFrame.loadAssetBitmap(a, "photoframe/nature_2.png")));
        touch(list, 310, 30, 200, 30, 10, 30, 10, 30);
        touch(list, 80, 30, 80, 30);
        assertTrue(shown(frame).sameAs(EditFrame.loadAssetBitmap(a, "photoframe/nature_5.png")));
    }

    @Test
    public void stickerStripAddsStickerThatMovesDuplicatesSelectsAndDeletes() throws Exception {
        EditFrame a = start();
        click(a, "stickerButton");
        touch(a.findViewById(R.id.stickershorizontallistview), 260, 30, 260, 30);
        ViewGroup canvas = a.findViewById(R.id.layout_view);
        ImageSticker first = (ImageSticker) canvas.getChildAt(2);
        assertSame(first, EditFrame.currentImageSticker);
        assertTrue(((Bitmap) get(first, "bitmap")).sameAs(EditFrame.loadAssetBitmap(a, "stickers/sticker_3.png")));
        // 128 px sticker centred on the 320 px canvas: 96..224; dragged by -60 to 36..164
        touch(canvas, 160, 160, 100, 100, 100, 100);
        touch(canvas, 164, 36, 164, 36); // its duplicate control
        ImageSticker copy = (ImageSticker) canvas.getChildAt(3);
        assertSame(copy, EditFrame.currentImageSticker);
        assertTrue(((Bitmap) get(copy, "bitmap")).sameAs((Bitmap) get(first, "bitmap")));
        // outside both stickers the touch reaches the picture beneath
        touch(canvas, 300, 300, 280, 290, 280, 290);
        ViewCustom picture = a.findViewById(R.id.viewcustomsize);
        assertEquals(-20f, (float) get(picture, "offsetX"), 0);
        // the copy sits at 96..224: a touch beside it reaches the moved first sticker
        touch(canvas, 50, 50, 50, 50);
        assertSame(first, EditFrame.currentImageSticker);
        touch(canvas, 36, 36, 36, 36); // its delete control
        assertEquals(3, canvas.getChildCount());
        assertSame(copy, canvas.getChildAt(2));
    }

    @Test
    public void galleryPicturePlacedScaledRotatedMovedAndZoomed() throws Exception {
        EditFrame a = start();
        ViewCustom v = a.findViewById(R.id.viewcustomsize);
        for (int w : new int[]{640, 100}) {
            click(a, "galleryButton");
            Intent pick = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            File f = new File(a.getCacheDir(), w + ".png");
            try (FileOutputStream o = new FileOutputStream(f)) {
                Bitmap.createBitmap(w, w / 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
            // wider than the 320 px screen: scaled to its width, keeping the ratio
            assertEquals(Math.min(w, 320), v.bitmap.getWidth());
            assertEquals(Math.min(w, 320) / 2, v.bitmap.getHeight());
        }
        // a provider that has no row for the picked picture leaves the picture as it was
        Robolectric.setupContentProvider(Media.class, "picked");
        click(a, "galleryButton");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picked/images/1")));
        assertEquals(100, v.bitmap.getWidth());
        click(a, "rotateModeButton");
        assertEquals(View.VISIBLE, ((View) get(a, "rotateLeft90Button")).getVisibility());
        click(a, "rotateRight90Button");
        click(a, "moveRightButton");
        assertEquals(92, get(v, "rotation"));
        click(a, "rotateLeft90Button");
        click(a, "moveLeftButton");
        click(a, "moveLeftButton");
        assertEquals(-2, get(v, "rotation"));
        touch(v, 100, 100, 140, 130, 140, 130);
        assertEquals(40f, (float) get(v, "offsetX"), 0);
        assertEquals(30f, (float) get(v, "offsetY"), 0);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 100, 0));
        v.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, 290));
        v.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 10, 310));
        v.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, -65, 385));
        assertEquals(1.5f, (float) get(v, "scale"), 0.001);
        assertEquals(40f, (float) get(v, "offsetX"), 0);
    }

    @Test
    public void textScreenStylesPreviewSavesAndReturnsAsSticker() throws Exception {
        ActivityController<EditFrame> ec = Robolectric.buildActivity(EditFrame.class).setup();
        EditFrame a = ec.get();
        click(a, "textButton");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), next.getComponent().getClassName());
        ec.pause().stop();
        TextActivity t = Robolectric.buildActivity(TextActivity.class, next).setup().get();
        TextView p = t.findViewById(R.id.displaymytextview);
        ((EditText) t.findViewById(R.id.mytext)).setText("Hi");
        Typeface font = p.getTypeface();
        ((Gallery) t.findViewById(R.id.listfontview)).performItemClick(null, 3, 3);
        assertNotSame(font, p.getTypeface());
        ((Gallery) t.findViewById(R.id.fontlistview)).performItemClick(null, 21, 21);
        ((SeekBar) t.findViewById(R.id.textshadowX)).setProgress(100);
        ((SeekBar) t.findViewById(R.id.textshadowY)).setProgress(25);
        assertEquals(Color.parseColor("#1B5E20"), p.getShadowColor());
        assertEquals(5f, p.getShadowRadius(), 0);
        assertEquals(10f, p.getShadowDx(), 0);
        Gallery colors = t.findViewById(R.id.listColorView);
        colors.performItemClick(null, 2, 2);
        t.findViewById(R.id.twoColorMixed).performClick();
        colors.performItemClick(null, 7, 7);
        idle();
        int red = 0xFFF44336, blue = 0xFF2196F3;
        Bitmap one = TextActivity.captureView(p);
        assertTrue(has(one, red) && !has(one, blue));
        t.findViewById(R.id.mixcolorbox).performClick();
        ((SeekBar) t.findViewById(R.id.fontsize)).setProgress(60);
        ((SeekBar) t.findViewById(R.id.colormixseek)).setProgress(50);
        idle();
        assertEquals("Hi ", p.getText().toString());
        assertEquals(60f, p.getTextSize(), 0);
        assertEquals(0.5f, p.getAlpha(), 0);
        Bitmap two = TextActivity.captureView(p);
        assertTrue(has(two, red) && has(two, blue));
        t.findViewById(R.id.ic_text_save).performClick();
        await(t::isFinishing);
        Bitmap saved = BitmapFactory.decodeFile(new File(AgeApplication.photoDir, "Font_Text.png").getPath());
        assertEquals(p.getWidth(), saved.getWidth());
        ec.restart().resume();
        ViewGroup canvas = a.findViewById(R.id.layout_view);
        ImageSticker s = (ImageSticker) canvas.getChildAt(canvas.getChildCount() - 1);
        assertTrue(((Bitmap) get(s, "bitmap")).sameAs(saved));
        assertFalse(EditFrame.textPending);
    }

    @Test
    public void saveWritesJpegThenShareScreenShowsSharesAndGoesBack() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        EditFrame a = start();
        click(a, "saveButton");
        await(a::isFinishing);
        File f = new File(NetworkUtils.imagePath);
        assertEquals(AgeApplication.photoDir, f.getParentFile());
        assertTrue(f.getName().matches(a.getString(R.string.savepicname) + "\\d+\\.jpg"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        assertEquals(320, BitmapFactory.decodeFile(f.getPath(), o).getWidth());
        assertEquals("image/jpeg", o.outMimeType);
        String path = f.getCanonicalPath();
        await(() -> path.equals(Media.scanned));
        Intent next = shadowOf(a).getNextStartedActivity();
        SoicalActivity s = Robolectric.buildActivity(SoicalActivity.class, next).setup().get();
        Bitmap picture = BitmapFactory.decodeFile(f.getPath());
        assertTrue(shown(s.findViewById(R.id.c_display_imageview)).sameAs(picture));
        s.findViewById(R.id.c_icon_more).performClick();
        Intent send = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri u = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.briledor.Naturephotoframeneweditor.provider", u.getAuthority());
        try (InputStream in = s.getContentResolver().openInputStream(u)) {
            assertTrue(BitmapFactory.decodeStream(in).sameAs(picture));
        }
        s.findViewById(R.id.c_back_soical).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void bannerLoadsOnlyWhileAdCountIsAtMostEight() {
        for (int n : new int[]{8, 9}) {
            AdCounter.setAdCount(RuntimeEnvironment.getApplication(), n);
            Activity edit = start();
            Activity text = Robolectric.buildActivity(TextActivity.class).setup().get();
            idle();
            for (Activity act : new Activity[]{edit, text}) {
                assertEquals(n <= 8 ? 1 : 0, ((ViewGroup) act.findViewById(R.id.ad_view_container)).getChildCount());
            }
        }
    }
}
