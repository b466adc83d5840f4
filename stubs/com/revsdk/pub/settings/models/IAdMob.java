// Stand-in for the RevSDK ad library (no registry serves it): the AdMob keys Claves supplies.
package com.revsdk.pub.settings.models;

public interface IAdMob {
    String initializeKey();

    String bannerKey();

    String interstitialKey();

    String videoRewardKey();
}
