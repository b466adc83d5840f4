package com.briledor.naturephotoframeneweditor;

import android.app.Application;
import android.os.Environment;

import java.io.File;

/**
 * The app's Application. photoDir is where EditFrame saves its pictures and TextActivity its
 * Font_Text.png; it lies in external storage, which the share screen's FileProvider covers.
 */
public class AgeApplication extends Application {

    public static File photoDir;

    @Override
    public void onCreate() {
        super.onCreate();
        photoDir = new File(Environment.getExternalStorageDirectory(), "NatureFrames");
        photoDir.mkdirs();
    }
}
