/*
 * Drives the one- and two-photo editors and the photo pickers under Robolectric, asserting on
 * views, toasts, started intents and the files the screens write. setUp points Inicio's static
 * paths at each test's fresh external storage, lets MainMenu create its folders, and resets the
 * editors' static photo counters. Tests then seed slot images with pic and open a screen. The
 * shared helpers effects, stickers, frames and ok all build on click, vis, shot and thumb. idle
 * and await advance the main looper so that posted work and background completions land before
 * each assert. Static fields carry state from one screen to the next, so a test sets them before
 * it opens a screen.
 */
package com.briledor.Naturephotoframeneweditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.revsdk.pub.settings.GlobalSettings;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// The one- and two-photo editors and the photo picker with its crop screen.
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {
    /**
     * Effect buttons that effects walks through; iv_fx12 is left out because effects uses it as
     * the "none" baseline that every other effect must differ from.
     */
    static final int[] FX = {R.id.iv_fx1, R.id.iv_fx2, R.id.iv_fx3, R.id.iv_fx6, R.id.iv_fx7, R.id.iv_fx8,
            R.id.iv_fx9, R.id.iv_fx10, R.id.iv_fx11};
    /**
     * Main toolbar buttons; with no photo loaded, each of them must only show a toast, as
     * toolsToast checks.
     */
    static final int[] TOOLS = {R.id.iv_bt1_marcos, R.id.iv_bt2_stickers, R.id.iv_bt3_deshacer, R.id.iv_bt4_fx,
            R.id.iv_bt5_ok};
    /**
     * Opaque red or blue bases for pic: OR-ing in its gradient keeps the base channel at least
     * 0xC0 (192), while the other strong channel stays at most 138.
     */
    static final int RED = 0xFFC00000, BLUE = 0xFF0000C0;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Paths of slot 1 and slot 2 images, rebuilt in setUp from RUTA_TEMP; r2 must match what
     * MainMenu stored under "ruta2".
     */
    String r1, r2;

    @Before
    public void setUp() throws Exception {
        // Each test has its own external storage, while Inicio built its paths once: point them there,
        // then let the main menu make the folders and store "ruta1", "ruta2", "rutaaux".
        String ext = Environment.getExternalStorageDirectory() + "/" + Inicio.CARPETA + "/";
        Inicio.RUTA = ext;
        Inicio.RUTA_TEMP = ext + "temp/";
        Inicio.RUTA_TEMP2 = ext + "temp2/";
        // Both FileProvider classes keep a static map of path settings per authority; clearing it
        // makes the camera's output Uri resolve under this test's storage root.
        for (Class<?> k : new Class<?>[]{FileProvider.class, androidx.core.content.FileProvider.class}) {
            Field f = k.getDeclaredField("sCache");
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        }
        GlobalSettings.ENABLE_EXTERNAL_SETTINGS = false;
        // The app's folders live on external storage, so the storage is marked mounted before
        // MainMenu runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(MainMenu.class).setup();
        r1 = Inicio.RUTA_TEMP + "imgTemporal.jpg";
        r2 = Inicio.RUTA_TEMP + "imgTemporal3.jpg";
        // Proves that MainMenu wrote its paths under this test's storage, so r2 and the app agree.
        assertEquals(r2, PreferenceManager.getDefaultSharedPreferences(app).getString("ruta2", ""));
        // These counters are static and outlive each screen, so every test starts with no photos
        // and frame 1.
        Edizzione_uno.fotos_add = 0;
        Edizzione_dos.fotos_add_v2 = 0;
        Edizzione_dos.foto_add1 = Edizzione_dos.foto_add2 = false;
        Edizzione_dos.foto_selecc = 0;
        Inicio.NUM_MARCO = 1;
    }

    static void idle(long ms) {
        // Runs main-looper tasks that fall due within ms of simulated time, so delays posted by
        // the screens count against ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // For the AsyncTasks: their work runs on a real thread, their end on the main looper.
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms real sleep plus 10 ms looper time, about 5 s of each, before
        // the final assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup runs create, start, resume and visible; the extra 400 ms covers the delayed build
        // of the photo area (about 150 ms).
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle(400);
        return a;
    }

    static void click(Activity a, int id) {
        // performClick returns false when no click listener is set, so this also proves the button
        // has a handler.
        assertTrue(a.findViewById(id).performClick());
    }

    static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    static Bitmap shot(View v) {
        // Draws the view at its laid-out size; createBitmap throws on a zero width or height, so
        // call this only after layout.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static Bitmap thumb(Activity a, int id) {
        // Casts the drawable to BitmapDrawable; a null drawable or any other kind throws here.
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    // A 60x80 picture: a gradient over a strong red or blue.
    static void pic(String path, int base) throws Exception {
        Bitmap b = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 80; y++) {
                // At x=59, y=79 the gradient is red 118, green 158, blue 138; OR-ed onto RED the
                // red channel becomes 0xF6 and blue stays 138.
                b.setPixel(x, y, base | Color.rgb(x * 2, y * 2, x + y));
            }
        }
        FileOutputStream o = new FileOutputStream(path);
        // PNG is lossless, so the pixels read back exactly; the quality argument has no effect for
        // it.
        b.compress(Bitmap.CompressFormat.PNG, 100, o);
        o.close();
    }

    String next(Activity a) {
        // Pops the next started intent, so each call consumes one; returns null when nothing was
        // started.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Each tool must only toast the given text: no dialog opens, no screen starts, the effects bar
     * stays hidden and no effect thumbnail gets loaded.
     */
    void toolsToast(Activity a, int text, int... tools) {
        for (int id : tools) {
            // Cleared before every click so that the latest toast is the one this click showed.
            ShadowToast.reset();
            click(a, id);
            assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(View.INVISIBLE, vis(a, R.id.botonera_fx));
        assertNull(((ImageView) a.findViewById(R.id.iv_fx1)).getDrawable());
    }

    // Drags each photo, then every effect: each changes every photo and has its own look and thumbnail;
    // "none" brings back the dragged photo, so the place is kept across effects.
    static void effects(Activity a, int... crops) {
        click(a, R.id.iv_bt4_fx);
        assertEquals(View.VISIBLE, vis(a, R.id.botonera_fx));
        Bitmap[] plain = new Bitmap[crops.length];
        for (int i = 0; i < crops.length; i++) {
            // The photo is the crop frame's first child; a drag from (50,50) to (80,70) moves it
            // 30 px right and 20 px down, which must change what the frame shows.
            View v = ((ViewGroup) a.findViewById(crops[i])).getChildAt(0);
            Bitmap centred = shot(v);
            long t = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 80, 70, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 80, 70, 0));
            plain[i] = shot(a.findViewById(crops[i]));
            assertFalse(centred.sameAs(plain[i]));
        }
        Bitmap none = thumb(a, R.id.iv_fx12);
        List<Bitmap> seen = new ArrayList<>();
        for (int fx : FX) {
            click(a, fx);
            idle(200);
            // Every slot under every effect must differ from its dragged plain look and from every
            // shot taken before, whether of another effect or of another slot.
            for (int i = 0; i < crops.length; i++) {
                Bitmap s = shot(a.findViewById(crops[i]));
                assertFalse(s.sameAs(plain[i]));
                for (Bitmap o : seen) {
                    assertFalse(o.sameAs(s));
                }
                seen.add(s);
            }
            // Each effect's thumbnail must also differ from the "none" thumbnail, so thumbnails
            // are built per effect.
            assertFalse(thumb(a, fx).sameAs(none));
        }
        // Choosing "none" last must give back exactly the dragged plain shots, proving the drag
        // offset survived every effect.
        click(a, R.id.iv_fx12);
        idle(200);
        for (int i = 0; i < crops.length; i++) {
            assertTrue(shot(a.findViewById(crops[i])).sameAs(plain[i]));
        }
    }

    // Places quote 1 and answers yes or no.
    static void sticker(Activity a, boolean yes) throws Exception {
        // The layer that holds a quote while it is placed; it must hold one child while the
        // question is open and none afterwards.
        ViewGroup peg = a.findViewById(R.id.fr_lienzo_peg);
        click(a, R.id.iv_bt2_stickers);
        assertEquals(View.VISIBLE, vis(a, R.id.fr_emer_peg));
        click(a, R.id.iv_minipeg1);
        idle(100);
        assertEquals(1, peg.getChildCount());
        assertEquals(View.VISIBLE, vis(a, R.id.botonera_ppal_Yes_No));
        assertEquals(View.GONE, vis(a, R.id.botonera_ppal));
        click(a, yes ? R.id.iv_bt_yes : R.id.iv_bt_no);
        // Both answers must bring back the main toolbar; await allows for an accepted quote being
        // saved off the main thread.
        await(() -> vis(a, R.id.botonera_ppal) == View.VISIBLE);
        assertEquals(0, peg.getChildCount());
    }

    // Undo with no layer, a refused quote, an accepted one (layer 0.png), its undo, and a second accepted one.
    static void stickers(Activity a) throws Exception {
        // An accepted quote is saved as a numbered layer in RUTA_TEMP2 and counted in NUM_RESULT;
        // undo deletes the last layer and lowers the count.
        File layer = new File(Inicio.RUTA_TEMP2, "0.png");
        // Undo with no layers must leave the count at 0 and not take it below zero.
        click(a, R.id.iv_bt3_deshacer);
        assertEquals(0, Inicio.NUM_RESULT);
        sticker(a, false);
        assertEquals(0, Inicio.NUM_RESULT);
        assertFalse(layer.exists());
        sticker(a, true);
        assertEquals(1, Inicio.NUM_RESULT);
        assertTrue(layer.exists());
        click(a, R.id.iv_bt3_deshacer);
        assertEquals(0, Inicio.NUM_RESULT);
        assertFalse(layer.exists());
        sticker(a, true);
        assertTrue(layer.exists());
    }

    // Frames asks first: cancel stays; OK deletes the layers and goes back to the frame list.
    void frames(Activity a) {
        click(a, R.id.iv_bt1_marcos);
        // The negative button must leave the editor open and keep its layers.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(a.isFinishing());
        click(a, R.id.iv_bt1_marcos);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle(0) runs only the tasks already due, such as the finish and start posted by the
        // positive button.
        idle(0);
        assertEquals(0, Inicio.NUM_RESULT);
        assertFalse(new File(Inicio.RUTA_TEMP2, "0.png").exists());
        assertEquals(Frames_Screen.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    // OK writes the whole picture to temp/image.jpg and opens the result screen.
    void ok(Activity a, int chicha) throws Exception {
        click(a, R.id.iv_bt5_ok);
        // The editor finishes only after the picture is saved; the saved width must equal the
        // width of the given chicha view.
        await(a::isFinishing);
        Bitmap b = BitmapFactory.decodeFile(Inicio.RUTA_TEMP + "image.jpg");
        assertEquals(a.findViewById(chicha).getWidth(), b.getWidth());
        assertEquals(Resultator.class.getName(), next(a));
    }

    // Both windows show their photo up to their edges in temp/image.jpg: red in slot 1, blue in slot 2.
    static void filled(Activity a) {
        Bitmap b = BitmapFactory.decodeFile(Inicio.RUTA_TEMP + "image.jpg");
        // c is the picture area's window position and s each slot's, so s minus c is the slot's
        // offset within the saved picture; a slot at (100,200) over an area at (0,150) with width
        // 300 puts the 20% sample at x=160.
        int[] c = new int[2], s = new int[2];
        a.findViewById(R.id.capa_chicha1).getLocationInWindow(c);
        for (int slot : new int[]{R.id.fr_crope1, R.id.fr_crope2}) {
            View v = a.findViewById(slot);
            v.getLocationInWindow(s);
            for (float fx : new float[]{.2f, .8f}) {
                for (float fy : new float[]{.2f, .8f}) {
                    int p = b.getPixel(s[0] - c[0] + (int) (fx * v.getWidth()), s[1] - c[1] + (int) (fy * v.getHeight()));
                    int mine = slot == R.id.fr_crope1 ? Color.red(p) : Color.blue(p);
                    int other = slot == R.id.fr_crope1 ? Color.blue(p) : Color.red(p);
                    // The 50 margin holds for pic's colours: a red photo has red at least 192 and
                    // blue at most 138, and 192 > 188 leaves room for JPEG loss.
                    assertTrue(Integer.toHexString(p), mine > other + 50);
                }
            }
        }
    }

    @Test
    public void onePhotoEditorWithoutPhoto() {
        // With fotos_add at 0, the editor has no photo and shows the add layer.
        Edizzione_uno a = open(Edizzione_uno.class, null);
        assertEquals(View.VISIBLE, vis(a, R.id.capa_add));
        toolsToast(a, R.string.addfoto1, TOOLS);
        click(a, R.id.addphoto);
        assertEquals(PhotoNova.class.getName(), next(a));
    }

    @Test
    public void onePhotoEditor() throws Exception {
        pic(r1, RED);
        // One photo counted, so the editor loads r1 instead of showing the add layer.
        Edizzione_uno.fotos_add = 1;
        Edizzione_uno a = open(Edizzione_uno.class, null);
        assertEquals(View.GONE, vis(a, R.id.capa_add));
        assertTrue(a.findViewById(R.id.fr_crope).getWidth() > 0);
        effects(a, R.id.fr_crope);
        stickers(a);
        frames(a);
        // frames resets the count, so it is set again before the editor is reopened.
        assertEquals(0, Edizzione_uno.fotos_add);
        Edizzione_uno.fotos_add = 1;
        Edizzione_uno b = open(Edizzione_uno.class, null);
        sticker(b, true);
        ok(b, R.id.capa_chicha);
        // OK ends the session with its layers, so Undo in the next one goes back to the new frame.
        assertEquals(0, Inicio.NUM_RESULT);
        assertFalse(new File(Inicio.RUTA_TEMP2, "0.png").exists());
    }

    @Test
    public void twoPhotoEditorWantsBoth() {
        // Slot 1 is marked filled and slot 2 is not: only slot 2's add button shows, lined up on
        // the left with fr_crope2.
        Edizzione_dos.foto_add1 = true;
        Edizzione_dos.fotos_add_v2 = 1;
        Edizzione_dos a = open(Edizzione_dos.class, null);
        assertEquals(View.GONE, vis(a, R.id.addphoto1));
        assertEquals(View.VISIBLE, vis(a, R.id.capa_add_v2));
        int[] add = new int[2], slot = new int[2];
        a.findViewById(R.id.addphoto2).getLocationInWindow(add);
        a.findViewById(R.id.fr_crope2).getLocationInWindow(slot);
        assertEquals(slot[0], add[0]);
        toolsToast(a, R.string.addfoto2, TOOLS);
        // The swap button must also only toast, and must leave the photos unswapped.
        toolsToast(a, R.string.addfoto2, R.id.iv_bt0_cambio);
        assertFalse(Inicio.IMAGES_INVERTIDAS);
        click(a, R.id.addphoto2);
        // foto_selecc records which slot the picker will fill.
        assertEquals(2, Edizzione_dos.foto_selecc);
        assertEquals(PhotoNova2.class.getName(), next(a));
    }

    @Test
    public void twoPhotoEditor() throws Exception {
        pic(r1, RED);
        pic(r2, BLUE);
        Edizzione_dos.foto_add1 = Edizzione_dos.foto_add2 = true;
        Edizzione_dos.fotos_add_v2 = 2;
        Inicio.NUM_MARCO = 9;
        Edizzione_dos a = open(Edizzione_dos.class, null);
        assertEquals(View.GONE, vis(a, R.id.capa_add_v2));
        for (int swap = 0; swap < 2; swap++) {
            for (int s = 0; s < 2; s++) {
                View v = a.findViewById(s == 0 ? R.id.fr_crope1 : R.id.fr_crope2);
                // Samples each slot's centre column at a height of half its width; on pass 0 slot
                // 1 is red and slot 2 blue, and after the swap the other way round.
                int p = shot(v).getPixel(v.getWidth() / 2, v.getWidth() / 2);
                assertEquals(s == swap, Color.red(p) > Color.blue(p));
            }
            click(a, R.id.iv_bt0_cambio);
            idle(200);
        }
        effects(a, R.id.fr_crope1, R.id.fr_crope2);
        stickers(a);
        frames(a);
        assertEquals(0, Edizzione_dos.fotos_add_v2);
        Edizzione_dos.foto_add1 = Edizzione_dos.foto_add2 = true;
        Edizzione_dos.fotos_add_v2 = 2;
        Edizzione_dos b = open(Edizzione_dos.class, null);
        // A fresh session with both photos: OK saves the picture, and filled checks that each
        // slot's colour reaches the sampled points.
        ok(b, R.id.capa_chicha1);
        filled(b);
    }

    // Before the photo area is built (its first 150 ms), Yes or No takes away the quote just placed; an
    // editor not laid out yet builds its photo area all the same.
    @Test
    public void editorsBeforeThePhotoAreaIsBuilt() throws Exception {
        pic(r1, RED);
        pic(r2, BLUE);
        Edizzione_uno.fotos_add = 1;
        Edizzione_dos.foto_add1 = Edizzione_dos.foto_add2 = true;
        Edizzione_dos.fotos_add_v2 = 2;
        for (Class<? extends Activity> c : Arrays.asList(Edizzione_uno.class, Edizzione_dos.class)) {
            for (boolean yes : new boolean[]{true, false}) {
                // setup and the quote clicks run with no idle between them, so the Yes or No comes
                // before the 150 ms build.
                sticker(Robolectric.buildActivity(c).setup().get(), yes);
            }
            // Without visible() the activity is never laid out, yet the crop frame must still end
            // up with exactly one child.
            Activity a = Robolectric.buildActivity(c).create().start().resume().get();
            idle(400);
            int crop = c == Edizzione_uno.class ? R.id.fr_crope : R.id.fr_crope1;
            assertEquals(1, ((ViewGroup) a.findViewById(crop)).getChildCount());
        }
    }

    // Add photo -> picker -> camera or gallery into the slot's file -> crop -> the editor reopens.
    <T extends Activity> T pick(Activity ed, int add, Class<?> picker, boolean camera, String slot, Class<T> edc)
            throws Exception {
        click(ed, add);
        // Pops the picker intent that the editor started for a result; the picker is then opened
        // with that same intent.
        Intent in = shadowOf(ed).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), in.getComponent().getClassName());
        Activity p = open(picker.asSubclass(Activity.class), in);
        click(p, camera ? R.id.bt_de_camara : R.id.bt_de_galeria);
        IntentForResult r = shadowOf(p).getNextStartedActivityForResult();
        // The source lies in RUTA, apart from the slot file, so the byte check after the result
        // proves a copy into the slot.
        File src = new File(Inicio.RUTA, "picked.png");
        pic(src.getPath(), BLUE);
        Intent data = null;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
            // The camera intent carries an output Uri from the app's FileProvider; the test writes
            // the picture through that Uri itself.
            Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals(app.getPackageName() + ".fileprovider", out.getAuthority());
            OutputStream o = app.getContentResolver().openOutputStream(out);
            o.write(Files.readAllBytes(src.toPath()));
            o.close();
        } else {
            assertEquals(Intent.ACTION_PICK, r.intent.getAction());
            // The gallery answer carries a file Uri to the source in its data.
            data = new Intent().setData(Uri.fromFile(src));
        }
        shadowOf(p).receiveResult(r.intent, Activity.RESULT_OK, data);
        // After the result, the slot file must hold exactly the picked bytes.
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(new File(slot).toPath()));
        // The picker waits before it starts the crop screen; 3000 ms of looper time covers that
        // wait.
        idle(3000);
        r = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(slot, r.intent.getStringExtra(CropImage.IMAGE_PATH));
        CropImage c = Robolectric.buildActivity(CropImage.class, r.intent).setup().get();
        // The crop screen is run and its result fed back to the picker; the cropped slot file must
        // come out square.
        shadowOf(p).receiveResult(r.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        Bitmap b = BitmapFactory.decodeFile(slot);
        assertEquals(b.getWidth(), b.getHeight());
        idle(2000);
        // The picker and the old editor both finish, and the picker starts a new editor, which is
        // returned opened.
        assertTrue(p.isFinishing());
        assertTrue(ed.isFinishing());
        in = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(edc.getName(), in.getComponent().getClassName());
        return open(edc, in);
    }

    @Test
    public void pickers() throws Exception {
        Edizzione_uno u = open(Edizzione_uno.class, null);
        // A gallery pick into r1 leaves one photo; its effect thumbnails are built from it.
        u = pick(u, R.id.addphoto, PhotoNova.class, false, r1, Edizzione_uno.class);
        assertEquals(1, Edizzione_uno.fotos_add);
        assertEquals(View.GONE, vis(u, R.id.capa_add));
        assertNotNull(thumb(u, R.id.iv_fx1));
        // A second pick, by camera, raises the count to 2 rather than staying at 1.
        pick(u, R.id.addphoto, PhotoNova.class, true, r1, Edizzione_uno.class);
        assertEquals(2, Edizzione_uno.fotos_add);

        Edizzione_dos d = open(Edizzione_dos.class, null);
        d = pick(d, R.id.addphoto1, PhotoNova2.class, true, r1, Edizzione_dos.class);
        assertTrue(Edizzione_dos.foto_add1);
        assertEquals(View.GONE, vis(d, R.id.addphoto1));
        assertEquals(View.VISIBLE, vis(d, R.id.capa_add_v2));
        // After slot 2 is filled, the counter reaches 2 and the add layer hides.
        d = pick(d, R.id.addphoto2, PhotoNova2.class, false, r2, Edizzione_dos.class);
        assertTrue(Edizzione_dos.foto_add2);
        assertEquals(2, Edizzione_dos.fotos_add_v2);
        assertEquals(View.GONE, vis(d, R.id.capa_add_v2));
    }

    @Test
    public void cancelledPickStartsNothing() throws Exception {
        // r1 must already exist after setUp's MainMenu run, or this read throws.
        byte[] before = Files.readAllBytes(new File(r1).toPath());
        PhotoNova p = open(PhotoNova.class, null);
        for (int bt : new int[]{R.id.bt_de_galeria, R.id.bt_de_camara}) {
            click(p, bt);
            // fr_tapa covers the picker while the other app is open, and a cancel must hide it
            // again.
            assertEquals(View.VISIBLE, vis(p, R.id.fr_tapa));
            shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
            assertEquals(View.GONE, vis(p, R.id.fr_tapa));
        }
        // Long enough for any delayed crop start; none may happen, and the picker, counter and
        // slot file must stay as they were.
        idle(6000);
        assertNull(shadowOf(p).getNextStartedActivityForResult());
        assertFalse(p.isFinishing());
        assertEquals(0, Edizzione_uno.fotos_add);
        assertArrayEquals(before, Files.readAllBytes(new File(r1).toPath()));
    }
}
