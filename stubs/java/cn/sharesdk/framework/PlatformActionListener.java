/*
 * Stand-in for the ShareSDK share service, which is not served: sharing logs the platform and
 * what it was given under the tag "ShareSDK" and reports completion, with no network.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
