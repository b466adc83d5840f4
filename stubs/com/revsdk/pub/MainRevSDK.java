// Stand-in for the RevSDK ad library (no registry serves it): the start screen's Activity base.
// setBanner shows no ad.
package com.revsdk.pub;

import android.app.Activity;

public class MainRevSDK extends Activity {
    public void setBanner(int id) {
    }
}
