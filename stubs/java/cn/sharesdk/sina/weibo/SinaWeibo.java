/*
 * Stand-in for the ShareSDK share service, which is not served: sharing logs the platform and
 * what it was given under the tag "ShareSDK" and reports completion, with no network.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
