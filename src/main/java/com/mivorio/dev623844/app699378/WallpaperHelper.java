/*
 * Static wallpaper choices: useChooser is fixed to false, and the fallback is the system's
 * ACTION_SET_WALLPAPER picker. hasAlternative checks that the picker resolves before
 * startAlternative launches it. hasAlternative reads MivorioApplication's static context, so the
 * application must already be created.
 */
package com.mivorio.dev623844.app699378;

import android.app.Activity;
import android.content.Intent;

/**
 * Choices the screens make when setting a photo as wallpaper.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * Whether devices before SDK 9 use the "set as" chooser too; they set the wallpaper directly.
     */
    public static boolean useChooser() {
        return false;
    }

    /**
     * Whether the system's wallpaper picker can be started when no app takes the chooser.
     */
    public static boolean hasAlternative() {
        return pickerIntent().resolveActivity(
                MivorioApplication.getAppContext().getPackageManager()) != null;
    }

    public static void startAlternative(Activity activity) {
        activity.startActivity(pickerIntent());
    }

    private static Intent pickerIntent() {
        return new Intent(Intent.ACTION_SET_WALLPAPER);
    }
}
