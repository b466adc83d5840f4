package com.briledor.naturephotoframeneweditor;

import android.content.Context;

public class NetworkUtils {

    /** The picture EditFrame saved last, shown and shared by SoicalActivity. */
    public static String imagePath;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
