/*
 * Static helper with no state that reads a launch value from the intent that started a screen; it
 * cannot be instantiated.
 */
package com.mivorio.dev623844.app699378;

import android.app.Activity;

public final class CategoryHelper {
    private CategoryHelper() {
    }

    /**
     * The category the screen was started with, or -1 when none was given.
     */
    public static int getCategory(Activity activity) {
        return activity.getIntent().getIntExtra("category", -1);
    }
}
