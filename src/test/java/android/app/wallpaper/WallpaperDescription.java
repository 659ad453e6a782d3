package android.app.wallpaper;

/**
 * Android 16's class, which Robolectric 4.18.1's wallpaper shadow names in its methods and
 * android-all 15 lacks: present only so that the shadow of WallpaperManager loads.
 */
public final class WallpaperDescription {
}
