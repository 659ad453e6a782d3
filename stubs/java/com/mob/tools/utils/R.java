/*
 * Stand-in for the share service's tool library, which is not served.
 */
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class R {

    /**
     * The app's files folder, or its sub-folder of that name, made if need be. It lies
     * outside the app's cache, which clearing the cache empties.
     */
    public static String getCachePath(Context context, String name) {
        File dir = name == null ? context.getFilesDir() : new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
