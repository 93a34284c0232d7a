/*
 * Stand-in for an Android SDK 36 class. Robolectric 4.18.1's WallpaperManager shadow names it in
 * its method signatures, so on SDK 35, whose framework lacks it, WallpaperManager could not load
 * in the tests without it. The tests never make one.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
    /**
     * The only constructor is private, so signatures can name the type but nothing can create one.
     */
    private WallpaperDescription() {
    }
}
