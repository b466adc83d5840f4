/*
 * Walks the app's screens in Robolectric (splash, start, menu, type choice, frame list, result,
 * gallery and preview) and checks which screen each button or back press starts, which files and
 * preferences each leaves, and how permission results steer them. The screens pass data through
 * static fields on Inicio, Galera and Edizzione_uno. setUp resets the ones every flow depends on,
 * and each test sets any others it needs before it builds a screen. Results are read the same way
 * throughout: click runs a view's listener and drains the main looper, next pops the following
 * started screen, and shared unpacks a share chooser.
 */
package com.briledor.Naturephotoframeneweditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.briledor.naturephotoframeneweditor.SplashScreenActivity;
import com.revsdk.pub.settings.GlobalSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {
    /**
     * Short names for the two permissions that the tests grant or deny through the shadow
     * application.
     */
    private static final String W = Manifest.permission.WRITE_EXTERNAL_STORAGE, C = Manifest.permission.CAMERA;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Inicio.RUTA* are fixed at class load; point them at this test's storage folder.
        Inicio.RUTA = Environment.getExternalStorageDirectory() + "/" + Inicio.CARPETA + "/";
        Inicio.RUTA_TEMP = Inicio.RUTA + "temp/";
        Inicio.RUTA_TEMP2 = Inicio.RUTA + "temp2/";
        // Cleared so that a type or frame chosen in an earlier test cannot decide which editor or
        // thumbnails a later test sees.
        Inicio.TYPETE = 0;
        Inicio.NUM_MARCO = 0;
        GlobalSettings.ENABLE_EXTERNAL_SETTINGS = false;
        // FileProvider keeps a static per-authority cache of path roots, and the external storage
        // folder moves with each test. A stale entry would map the new files against the old root,
        // and getUriForFile fails for files outside its roots, so the cache is emptied through
        // reflection.
        Field f = FileProvider.class.getDeclaredField("sCache");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    /**
     * Gives the class name of the next started screen, or null when nothing was started, which is
     * how the tests show that a screen stayed put. Each call pops one intent from the shadow's
     * queue, so calling it twice checks two separate starts.
     */
    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        while (i != null && i.getComponent() == null) {
            i = shadowOf(a).getNextStartedActivity(); // skip permission requests
        }
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * The looper is drained after the click so that any work the listener posted, such as a start
     * or a toast, has happened before the test asserts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a solid w×h JPEG at path, creating parent folders first, so the screens under test
     * find a real picture to decode.
     */
    private static File picture(String path, int w, int h) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static Uri shared(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(a.getPackageName() + ".fileprovider", uri.getAuthority());
        return uri;
    }

    @Test
    public void splashShowsThenOpensInicio() throws Exception {
        // Wall-clock start, used below to require at least 1.9 s (1_900_000_000 ns) before the
        // splash moves on.
        long start = System.nanoTime();
        SplashScreenActivity a = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertNotNull(a.findViewById(R.id.splashtext));
        assertNull(next(a));
        // Polls in real time, at most 200 × 50 ms = 10 s, and stops as soon as the splash reports
        // it is finishing.
        for (int i = 0; i < 200 && !a.isFinishing(); i++) {
            Thread.sleep(50);
        }
        // Drains whatever the splash posted to the main looper so that its start of Inicio is
        // queued before next reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(System.nanoTime() - start >= 1_900_000_000L);
        assertTrue(a.isFinishing());
        assertEquals(Inicio.class.getName(), next(a));
    }

    @Test
    public void startScreenOpensMenuWithStoragePermission() {
        // With storage granted, Start goes straight to MainMenu and closes the start screen.
        shadowOf(app).grantPermissions(W);
        Inicio a = Robolectric.buildActivity(Inicio.class).setup().get();
        click(a, R.id.bt_start);
        assertEquals(MainMenu.class.getName(), next(a));
        assertTrue(a.isFinishing());

        // With storage denied, Start only requests the permission. Granting it through the result
        // callback must then reach MainMenu.
        shadowOf(app).denyPermissions(W);
        a = Robolectric.buildActivity(Inicio.class).setup().get();
        click(a, R.id.bt_start);
        assertNull(next(a));
        assertEquals(W, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(W);
        // The request code is read back from the recorded request, so the test does not depend on
        // which code Inicio chose.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, new String[]{W},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainMenu.class.getName(), next(a));

        // Back on the start screen closes it without opening anything.
        a = Robolectric.buildActivity(Inicio.class).setup().get();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertNull(next(a));
    }

    @Test
    public void permissionDeniedStaysOnStartAndTypeScreens() {
        shadowOf(app).denyPermissions(W, C);
        Inicio a = Robolectric.buildActivity(Inicio.class).setup().get();
        click(a, R.id.bt_start);
        // A denial must leave the start screen open with nothing started. The type screen is
        // checked the same way with the camera permission on its first button.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, new String[]{W},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(next(a));
        assertFalse(a.isFinishing());

        Type t = Robolectric.buildActivity(Type.class).setup().get();
        click(t, R.id.bt_one);
        assertEquals(C, shadowOf(t).getLastRequestedPermission().requestedPermissions[0]);
        t.onRequestPermissionsResult(shadowOf(t).getLastRequestedPermission().requestCode, new String[]{C},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(next(t));
        assertFalse(t.isFinishing());
    }

    @Test
    public void mainMenuPreparesTempFoldersAndOpensTypeOrGallery() throws Exception {
        shadowOf(app).grantPermissions(W);
        // Set to a non-zero value so the assertion below shows that building MainMenu resets it to
        // 0.
        Inicio.NUM_RESULT = 3;
        MainMenu m = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertEquals(0, Inicio.NUM_RESULT);
        File t1 = new File(Inicio.RUTA_TEMP), t2 = new File(Inicio.RUTA_TEMP2);
        assertTrue(new File(t1, ".nomedia").exists());
        assertTrue(new File(t2, ".nomedia").exists());
        // MainMenu writes two temp pictures, the second half as wide as the first. Their paths go
        // into the default preferences under ruta1 and ruta2, and the second temp folder goes
        // under rutaaux with a trailing slash.
        Bitmap p1 = BitmapFactory.decodeFile(new File(t1, "imgTemporal.jpg").getPath());
        Bitmap p3 = BitmapFactory.decodeFile(new File(t1, "imgTemporal3.jpg").getPath());
        assertEquals(p1.getWidth() / 2, p3.getWidth());
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(new File(t1, "imgTemporal.jpg").getPath(), p.getString("ruta1", null));
        assertEquals(new File(t1, "imgTemporal3.jpg").getPath(), p.getString("ruta2", null));
        assertEquals(t2.getAbsolutePath() + "/", p.getString("rutaaux", null));
        // The first menu button opens the type screen and closes the menu.
        click(m, R.id.bt_main1);
        assertEquals(Type.class.getName(), next(m));
        assertTrue(m.isFinishing());

        // A new menu clears the layers left in the temp folders but keeps .nomedia.
        File layer = picture(Inicio.RUTA_TEMP2 + "layer1.png", 4, 4);
        m = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertFalse(layer.exists());
        assertTrue(new File(t2, ".nomedia").exists());
        assertTrue(new File(t1, "imgTemporal.jpg").exists());
        // The second menu button opens the gallery.
        click(m, R.id.bt_main2);
        assertEquals(Galera.class.getName(), next(m));
    }

    @Test
    public void typeChoiceSetsTypeteAndOpensFrameList() {
        shadowOf(app).grantPermissions(C);
        Type t = Robolectric.buildActivity(Type.class).setup().get();
        // The second type button sets TYPETE to 2 before it opens the frame list.
        click(t, R.id.bt_two);
        assertEquals(2, Inicio.TYPETE);
        assertEquals(Frames_Screen.class.getName(), next(t));
        assertTrue(t.isFinishing());

        shadowOf(app).denyPermissions(C);
        t = Robolectric.buildActivity(Type.class).setup().get();
        // The first type button sets TYPETE to 1 even while the camera is denied. The frame list
        // opens only after the granted result arrives.
        click(t, R.id.bt_one);
        assertEquals(1, Inicio.TYPETE);
        assertNull(next(t));
        shadowOf(app).grantPermissions(C);
        t.onRequestPermissionsResult(shadowOf(t).getLastRequestedPermission().requestCode, new String[]{C},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Frames_Screen.class.getName(), next(t));
    }

    @Test
    public void frameListShowsThumbnailsAndOpensEditorWithFrame() {
        // Frame number for each button bt_frame1..8, with buttons 4 and 8 swapped. Type 2 adds 8,
        // so for example type 1 button 4 gives 8, and type 2 button 8 gives 4 + 8 = 12.
        int[] frame = {1, 2, 3, 8, 5, 6, 7, 4};
        for (int type = 1; type <= 2; type++) {
            Inicio.TYPETE = type;
            Frames_Screen s = Robolectric.buildActivity(Frames_Screen.class).setup().get();
            for (int i = 1; i <= 8; i++) {
                // Button ids and thumbnail resources are looked up by name so the loop can cover
                // all eight buttons.
                int id = s.getResources().getIdentifier("bt_frame" + i, "id", s.getPackageName());
                Bitmap shown = ((BitmapDrawable) ((ImageView) s.findViewById(id)).getDrawable()).getBitmap();
                // The expected thumbnail is mipmap mini_marcoN_uno for type 1 and mini_marcoN_dos
                // for type 2, compared pixel for pixel with the button's bitmap.
                Bitmap want = ((BitmapDrawable) s.getDrawable(s.getResources().getIdentifier(
                        "mini_marco" + i + (type == 1 ? "_uno" : "_dos"), "mipmap", s.getPackageName()))).getBitmap();
                assertTrue(want.sameAs(shown));
                click(s, id);
                assertEquals(frame[i - 1] + (type - 1) * 8, Inicio.NUM_MARCO);
                // Type 1 frames open Edizzione_uno and type 2 frames open Edizzione_dos.
                assertEquals((type == 1 ? Edizzione_uno.class : Edizzione_dos.class).getName(), next(s));
            }
            assertTrue(s.isFinishing());
        }
        Frames_Screen s = Robolectric.buildActivity(Frames_Screen.class).setup().get();
        // Back on the frame list returns to the type screen.
        s.onBackPressed();
        assertEquals(Type.class.getName(), next(s));
    }

    @Test
    public void resultScreenSavesOnceSharesAndNavigates() throws Exception {
        // Resultator displays RUTA_TEMP/image.jpg; its 40-pixel width is checked against the shown
        // bitmap.
        picture(Inicio.RUTA_TEMP + "image.jpg", 40, 30);
        File nature = new File(Inicio.RUTA);
        Resultator r = Robolectric.buildActivity(Resultator.class).setup().get();
        assertEquals(40, ((BitmapDrawable) ((ImageView) r.findViewById(R.id.iv_foto_res)).getDrawable()).getBitmap().getWidth());

        // Sharing sends the temp file itself, not a saved copy.
        click(r, R.id.bt_comparte_res);
        assertTrue(shared(r).getPath().endsWith("/temp/image.jpg"));

        click(r, R.id.bt_save_res);
        // Only files are counted, so the temp folders inside RUTA are left out.
        File[] saved = nature.listFiles(File::isFile);
        assertEquals(1, saved.length);
        // The saved copy is named image…jpg and keeps the 40-pixel width.
        assertTrue(saved[0].getName().matches("image.+\\.jpg"));
        assertEquals(40, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        assertEquals(app.getString(R.string.guardado), ShadowToast.getTextOfLatestToast());
        click(r, R.id.bt_save_res);
        click(r, R.id.bt_galeria_res);
        // The second Save and the Gallery button neither save again nor toast again, so the count
        // stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(Galera.class.getName(), next(r));

        // Gallery without a save saves first.
        saved[0].delete();
        r = Robolectric.buildActivity(Resultator.class).setup().get();
        click(r, R.id.bt_galeria_res);
        assertEquals(1, nature.listFiles(File::isFile).length);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(Galera.class.getName(), next(r));

        // With no picture to save, Save does not say it saved.
        new File(Inicio.RUTA_TEMP, "image.jpg").delete();
        r = Robolectric.buildActivity(Resultator.class).setup().get();
        click(r, R.id.bt_save_res);
        assertEquals(2, ShadowToast.shownToastCount());

        r = Robolectric.buildActivity(Resultator.class).setup().get();
        click(r, R.id.bt_home_res);
        assertEquals(Inicio.class.getName(), next(r));
        // Cleared so the assertion shows that back from the result screen sets it to true as it
        // returns to the frame list.
        Edizzione_uno.inicia = false;
        r.onBackPressed();
        assertEquals(Frames_Screen.class.getName(), next(r));
        assertTrue(Edizzione_uno.inicia);
    }

    @Test
    public void emptyGalleryShowsNoFiles() {
        // With no pictures saved, the gallery toasts no_files and its grid adapter is empty.
        Galera g = Robolectric.buildActivity(Galera.class).setup().get();
        assertEquals(app.getString(R.string.no_files), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((GridView) g.findViewById(R.id.grvFiles_ghost)).getAdapter().getCount());
    }

    /**
     * Builds a gallery over two saved JPEGs plus an empty temp folder, then drains the looper so
     * anything the gallery posted has run. The count of 2 checked by the caller shows that folders
     * are not listed.
     */
    private Galera gallery() throws Exception {
        picture(Inicio.RUTA + "a.jpg", 20, 20);
        picture(Inicio.RUTA + "b.jpg", 30, 20);
        new File(Inicio.RUTA_TEMP).mkdirs();
        Galera g = Robolectric.buildActivity(Galera.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return g;
    }

    @Test
    public void galleryListsPicturesAndOpensPreview() throws Exception {
        Galera g = gallery();
        GridView grid = g.findViewById(R.id.grvFiles_ghost);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(Galera.mList.contains("a.jpg") && Galera.mList.contains("b.jpg"));
        // Each grid cell is a FrameLayout whose first child is the clickable image. Clicking cell
        // 1 stores 1 in Galera.POSICION and opens the preview.
        ImageView cell = (ImageView) ((FrameLayout) grid.getChildAt(1)).getChildAt(0);
        assertNotNull(cell.getDrawable());
        cell.performClick();
        assertEquals(1, Galera.POSICION);
        assertEquals(PreviewIma.class.getName(), next(g));
        assertTrue(g.isFinishing());
    }

    @Test
    public void previewSharesDeletesAndNavigates() throws Exception {
        Galera g = gallery();
        ((FrameLayout) ((GridView) g.findViewById(R.id.grvFiles_ghost)).getChildAt(1)).getChildAt(0).performClick();
        assertEquals(PreviewIma.class.getName(), next(g));
        // The preview is expected to show the entry of Galera.mList chosen by the click, so the
        // same entry gives the file whose width it must display.
        File file = new File(Inicio.RUTA + Galera.mList.get(1));
        PreviewIma p = Robolectric.buildActivity(PreviewIma.class).setup().get();
        assertEquals(BitmapFactory.decodeFile(file.getPath()).getWidth(),
                ((BitmapDrawable) ((ImageView) p.findViewById(R.id.iv_foto_prev)).getDrawable()).getBitmap().getWidth());

        click(p, R.id.bt_comparte_prev);
        assertTrue(shared(p).getPath().endsWith("/" + file.getName()));

        // Delete asks for confirmation first. The negative button keeps the file and stays on the
        // preview, and the positive button deletes it and returns to the gallery.
        click(p, R.id.bt_delete_prev);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(file.exists());
        assertNull(next(p));
        click(p, R.id.bt_delete_prev);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertEquals(Galera.class.getName(), next(p));
        assertTrue(p.isFinishing());

        // The file is written again so a new preview has a picture to open.
        picture(file.getPath(), 8, 8);
        p = Robolectric.buildActivity(PreviewIma.class).setup().get();
        click(p, R.id.bt_home_prev);
        assertEquals(Inicio.class.getName(), next(p));
        // Back from the preview returns to the gallery.
        p.onBackPressed();
        assertEquals(Galera.class.getName(), next(p));
    }
}
