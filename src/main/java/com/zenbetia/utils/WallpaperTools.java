/*
 * Holds one image display setup that every caller shares: default_bg while loading, for an empty
 * address and on failure, caching in memory and on disk, rotation from EXIF data, and 16-bit
 * RGB_565 pixels.
 */
package com.zenbetia.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenbetia.R;

public class WallpaperTools {

    private static final DisplayImageOptions OPTION = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.default_bg)
            .showImageForEmptyUri(R.mipmap.default_bg)
            .showImageOnFail(R.mipmap.default_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /** The display options shared by the wallpaper grids. */
    public static DisplayImageOptions getOption() {
        return OPTION;
    }
}
