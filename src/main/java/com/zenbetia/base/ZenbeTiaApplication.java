/*
 * Sets up the image loader's shared instance with default settings when the app process starts,
 * before any screen loads pictures through ImageLoader.getInstance().
 */
package com.zenbetia.base;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ZenbeTiaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
