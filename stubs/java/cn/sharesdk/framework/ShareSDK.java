/*
 * Stand-in for the ShareSDK share service, which is not served: sharing logs the platform and
 * what it was given under the tag "ShareSDK" and reports completion, with no network.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    /** The real service reads its keys here; the stand-in needs none. */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
