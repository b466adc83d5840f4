/*
 * Supplies the ad keys that the SDK reads through the IAdMob and IStartApp interfaces. Each method
 * returns a fixed string. The first four serve the IAdMob side and the last two the IStartApp
 * side.
 */
package com.briledor.Naturephotoframeneweditor;

import com.revsdk.pub.settings.models.IAdMob;
import com.revsdk.pub.settings.models.IStartApp;

public class Claves implements IAdMob, IStartApp {
    @Override
    public String initializeKey() {
        return "YOUR_ADMOB_APP_ID";
    }

    @Override
    public String bannerKey()
    {
        return "YOUR_ADMOB_BANNER_UNIT_ID";
    }

    @Override
    public String interstitialKey()
    {
        return "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    }

    @Override
    public String videoRewardKey()
    {
        return "YOUR_ADMOB_REWARDED_UNIT_ID";
    }

    @Override
    public String appID()
    {
        return "YOUR_STARTAPP_APP_ID";
    }

    @Override
    public String developerID()
    {
        return "YOUR_STARTAPP_DEVELOPER_ID";
    }
}
