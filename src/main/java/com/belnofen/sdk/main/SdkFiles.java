package com.belnofen.sdk.main;

import android.os.Environment;

import java.io.File;

/**
 * Where the SDK keeps its files.
 */
public class SdkFiles {
    /** A downloaded SDK update. */
    public static File apk = new File(Environment.getExternalStorageDirectory(), "sdk_update.apk");
}
