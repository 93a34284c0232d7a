/*
 * Loads images from the app's assets through Glide and keeps each result in a map keyed by asset
 * path, so later requests for that path get the same drawable. getInstance creates the single
 * instance on its first call and holds the application context, never the caller's activity.
 * loadDrawable either answers from the map at once or returns null and delivers later through the
 * callback, so callers must handle both outcomes.
 */
package com.mivorio.dev623844.app699378;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * One per application: asset images loaded through Glide, kept by asset path.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Context context;
    /**
     * Entries are added only after a load succeeds, and nothing here removes them.
     */
    private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();

    private ImageCache(Context context) {
        this.context = context;
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable for assetPath, or null after starting an asynchronous load whose
     * result is cached and handed to callback.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable != null) {
            return drawable;
        }
        final Resources resources = context.getResources();
        Glide.with(context).load("file:///android_asset/" + assetPath).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable loaded = new BitmapDrawable(resources, bitmap);
                        // Cached before the callback runs, so any later loadDrawable for this path
                        // returns this very drawable.
                        drawables.put(assetPath, loaded);
                        callback.imageLoaded(loaded);
                    }
                });
        return null;
    }
}
