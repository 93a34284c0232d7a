/*
 * Reads two grid settings from the app's resources, which can differ by device configuration. One
 * says whether grids adapt their column count; the other is the reference width.
 */
package com.mivorio.dev623844.app699378;

import android.content.Context;

public final class DisplayHelper {
    private DisplayHelper() {
    }

    public static boolean isAdaptiveGrid(Context context) {
        // Resolved on each call, so the value follows the context's current configuration.
        return context.getResources().getBoolean(R.bool.adaptive_grid);
    }

    /**
     * The width in pixels for which a grid's base span count is chosen.
     */
    public static int getReferenceWidth(Context context) {
        return context.getResources().getInteger(R.integer.reference_width);
    }
}
