/*
 * Builds every screen the manifest declares and checks that each sets a content view, after
 * checking that AgeApplication is the running Application. CropImage is skipped, and Galera.mList
 * is seeded before each build so the preview has an entry to show.
 */
package com.briledor.Naturephotoframeneweditor;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.briledor.naturephotoframeneweditor.AgeApplication;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    // Every screen the manifest declares starts and shows its layout; the manifest's Application runs first.
    @Test
    public void everyDeclaredScreenStartsWithItsLayout() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AgeApplication);
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Sixteen activities are declared, CropImage included, so adding or removing a screen in
        // the manifest changes this count.
        assertEquals(16, screens.length);
        for (ActivityInfo screen : screens) {
            if (screen.name.endsWith("CropImage")) {
                continue; // a stand-in, started only with a picture (EditorsTest.pickers)
            }
            // the preview shows the gallery's chosen entry
            Galera.mList = new ArrayList<String>(Collections.singletonList("none.jpg"));
            Activity activity = Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class)).setup().get();
            // A non-empty content root shows that setContentView ran; the failure message is the
            // screen's class name.
            assertTrue(screen.name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
        }
    }
}
