// Stand-in for the RevSDK ad library (no registry serves it): banner and interstitial calls show
// no ad; onBackActivity and exitApp do the screen changes the callers rely on.
package com.revsdk.pub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

public class RevSDK {
    public static void banner(Activity activity, LinearLayout layout) {
    }

    public static void interstitialWithCount(Activity activity) {
    }

    public static void cleanCounter(Activity activity) {
    }

    // Opens the given screen (the bundle, when given, as its extras) and closes the current one.
    public static void onBackActivity(Activity activity, Class<?> screen, Bundle bundle) {
        Intent intent = new Intent(activity, screen);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    public static void exitApp(Activity activity) {
        activity.finish();
    }
}
