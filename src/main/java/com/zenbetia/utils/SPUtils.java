/*
 * Reads and writes boolean settings in the app's private "config" preferences file. Writes use
 * apply, so they are saved in the background, and a read made right after already sees the new
 * value.
 */
package com.zenbetia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private static final String NAME = "config";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }
}
