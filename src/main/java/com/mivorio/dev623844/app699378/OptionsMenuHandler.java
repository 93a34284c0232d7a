/*
 * Returns true only for android.R.id.home, after finishing the activity. Any other item returns
 * false so the caller can pass it on.
 */
package com.mivorio.dev623844.app699378;

import android.app.Activity;
import android.view.MenuItem;

/**
 * The options handling that the screens share: the up arrow closes the screen.
 */
public final class OptionsMenuHandler {
    private OptionsMenuHandler() {
    }

    public static boolean onItemSelected(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
