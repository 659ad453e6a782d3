package com.zenbetia.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /** A file of that name in the app's folder on external storage, the folder made if need be. */
    public static File getEmptyFile(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "zenbetia");
        dir.mkdirs();
        return new File(dir, name);
    }
}
