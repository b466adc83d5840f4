/*
 * Launches the app as a chain of screens under Robolectric. start builds the launcher activity, or
 * the one named by the screen property, and prints its visible views. It then waits for that
 * screen to finish and follows the next intent it started, for at most five screens. screenClass
 * turns a short name into a class name by trying known packages. The two print methods walk the
 * content view depth first.
 */
package com.briledor.Naturephotoframeneweditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;


/**
 * Starts the app under Robolectric as its launcher does (README): the launcher screen, then each screen it hands
 * over to, printing the screen reached and what it shows. -Dscreen=NAME starts that declared screen instead.
 * Not part of the test run: mvn test -Dtest=Launch [-Dscreen=EditFrame]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // An empty property, which is the default, selects the launcher intent.
        String screen = System.getProperty("screen", "");
        Intent intent = screen.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), screenClass(screen));
        // Stops after five screens or when a screen starts nothing, so screens that keep handing
        // over to each other cannot loop forever.
        for (int i = 0; intent != null && i < 5; i++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            print(activity);
            // Let the screen's own timers run (the splash waits two seconds on a thread of its own).
            for (int wait = 0; wait < 30 && !activity.isFinishing(); wait++) {
                // Up to 30 rounds of 100 ms real and looper time, about 3 s, which outlasts a
                // two-second splash.
                Thread.sleep(100);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // The next intent started, or null when the screen started none, which ends the loop.
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                System.out.println("  -> hands over to " + intent.getComponent().getShortClassName());
            }
        }
    }

    private static String screenClass(String name) throws Exception {
        // Tries both spellings of the app's package and then the crop library; for example
        // EditFrame resolves in the first package where that class exists.
        for (String pkg : new String[]{"com.briledor.Naturephotoframeneweditor.", "com.briledor.naturephotoframeneweditor.",
                "eu.janmuller.android.simplecropimage."}) {
            try {
                return Class.forName(pkg + name).getName();
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        // An unresolved name is returned as given, so a fully qualified name still works; an
        // unknown one fails later in Class.forName in start.
        return name;
    }

    private static void print(Activity activity) {
        System.out.println("Screen reached: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // Views that are not visible are skipped along with all their children.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            // Ids of zero or less, NO_ID included, are treated as unnamed.
            id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            // an id set in code has no name
        }
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView) {
            System.out.println(indent + "ImageView " + id + (((ImageView) view).getDrawable() != null ? " (shows a picture)" : ""));
        } else if (!id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
