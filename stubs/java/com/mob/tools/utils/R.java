/*
 * Stand-in for the share service's tool library, which is not served.
 */
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class R {

    /** The app's cache folder, or its sub-folder of that name, made if need be. */
    public static String getCachePath(Context context, String name) {
        File dir = name == null ? context.getCacheDir() : new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
