/*
 * Uses the view's tag as a ticket. The caller sets the tag to the path before loading, and the
 * drawable is applied only if the tag still holds that path. Clearing the tag then marks the load
 * as done.
 */
package com.mivorio.dev623844.app699378;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets an arriving image on its view, unless the view was rebound to another path meanwhile.
 */
public final class ImageLoadCallback {
    private final ImageView imageView;
    private final String path;

    public ImageLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void imageLoaded(BitmapDrawable drawable) {
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
