package com.briledor.naturephotoframeneweditor;

import android.content.Context;
import android.preference.PreferenceManager;

/** The count of ads shown, kept across launches in the default SharedPreferences. */
public class AdCounter {

    private static final String KEY = "ad_count";

    public static int getAdCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY, 0);
    }

    public static void setAdCount(Context context, int count) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY, count).apply();
    }
}
