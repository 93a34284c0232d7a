/*
 * Goes from the dashboard into Gallery112807 and on to its photo viewer. It waits until every grid
 * thumbnail has a drawable, then compares each with the asset decoded directly: config, size and
 * one pixel must match. The loading tag must also be cleared, and a second request must come from
 * ImageCache. Finally it taps the second thumbnail and checks that the viewer opens at index 1.
 */
package com.mivorio.dev623844.app699378;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @Test
    public void gridShowsEachThumbnailAndOpensTheViewerAtTheTappedPhoto() throws Exception {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RecyclerView) dashboard.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // Uses the intent the dashboard actually started, so the gallery is built as a user would
        // reach it.
        Intent galleryIntent = shadowOf(dashboard).getNextStartedActivity();
        final Gallery112807 gallery = Robolectric.buildActivity(Gallery112807.class, galleryIntent).setup().get();
        final RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        final String[] thumbnails = gallery.getResources().getStringArray(R.array.Gallery112807_photo_index_files);
        assertEquals(thumbnails.length, grid.getAdapter().getItemCount());
        // Glide loads asynchronously, so the test waits through TestScreens.idleUntil until every
        // thumbnail has a drawable.
        TestScreens.idleUntil(() -> {
            for (int i = 0; i < thumbnails.length; i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        for (int i = 0; i < thumbnails.length; i++) {
            // Folder plus file name from the index array; this must be the key the gallery used,
            // or the cache check below fails.
            String path = "Gallery112807/gallery_699378_623844_112807/" + thumbnails[i];
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            Bitmap asset = BitmapFactory.decodeStream(gallery.getAssets().open(path));
            // GlideConfiguration asks for ARGB_8888, where Glide's default gives RGB_565 for a JPEG.
            assertEquals(Bitmap.Config.ARGB_8888, shown.getConfig());
            assertEquals(asset.getWidth(), shown.getWidth());
            assertEquals(asset.getHeight(), shown.getHeight());
            // One pixel at (4, 4) is compared to tell the decoded photo from some other image of
            // the same size.
            assertEquals(asset.getPixel(4, 4), shown.getPixel(4, 4));
            // A null tag means the load finished and was applied. The null callback on the next
            // line is never touched, because a cached path returns first.
            assertNull(thumbnail.getTag());
            // A second load of the same path comes from the cache.
            assertSame(thumbnail.getDrawable(), ImageCache.getInstance(gallery).loadDrawable(path, null));
        }

        grid.getChildAt(1).performClick();
        Intent viewerIntent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery112807_Content.class.getName(), viewerIntent.getComponent().getClassName());
        // Position 1 is the second photo, matching the tapped child.
        assertEquals(1, viewerIntent.getIntExtra("index_position", -1));
        Gallery112807_Content viewer = Robolectric.buildActivity(Gallery112807_Content.class, viewerIntent).setup().get();
        // The viewer opens its pager at the index_position extra.
        assertEquals(1, ((PhotoViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
    }
}
