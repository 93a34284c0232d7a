/*
 * Holds a process-wide switch that screens can read before offering to set a photo as wallpaper,
 * and builds the app's share chooser. The switch is a mutable package-private static, so code in
 * this package can flip it for every screen at once.
 */
package com.mivorio.dev623844.app699378;

import android.content.Context;
import android.content.Intent;

public final class FeatureFlags {
    /**
     * Turns setting photos as wallpaper off; off in the app as shipped.
     */
    static boolean wallpaperDisabled = false;

    private FeatureFlags() {
    }

    public static boolean isWallpaperDisabled() {
        return wallpaperDisabled;
    }

    /**
     * A chooser that shares the app's name as text.
     */
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
        // The plain-text SEND intent rides inside the chooser as EXTRA_INTENT, and
        // R.string.share_using is its title.
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
