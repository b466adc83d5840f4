// Stand-in for the RevSDK ad library (no registry serves it): its one settings flag, off.
package com.revsdk.pub.settings;

public class GlobalSettings {
    public static boolean ENABLE_EXTERNAL_SETTINGS = false;
}
