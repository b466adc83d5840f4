// Stand-in for the RevSDK ad library (no registry serves it): the StartApp ids Claves supplies.
package com.revsdk.pub.settings.models;

public interface IStartApp {
    String appID();

    String developerID();
}
