/*
 * Tests Gallery112807_Content: page contents and theme, ad reload on restart, and the captions
 * toggle across pages and recreation. The helpers reach a page's view through the adapter's
 * fragments list, so the page must already exist, which is why tests idle the looper before using
 * them.
 */
package com.mivorio.dev623844.app699378;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    private static View page(Gallery112807_Content viewer, int index) {
        return viewer.adapter.fragments.get(index).get().getView();
    }

    private static int captionVisibility(Gallery112807_Content viewer, int index) {
        return page(viewer, index).findViewById(R.id.caption_layout).getVisibility();
    }

    @Test
    public void pagesShowTheirPhotoTitleAndCaption() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery112807_Content.class)
                .putExtra("index_position", 1);
        final Gallery112807_Content viewer = Robolectric.buildActivity(Gallery112807_Content.class, intent).setup().get();
        String[] titles = viewer.getResources().getStringArray(R.array.Gallery112807_photo_titles);
        String[] captions = viewer.getResources().getStringArray(R.array.Gallery112807_photo_captions);
        for (final int index : new int[]{1, 2}) {
            // Without smooth scrolling the page changes at once; idling then lets the pager create
            // the page fragment.
            viewer.viewPager.setCurrentItem(index, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(index, viewer.viewPager.getCurrentItem());
            assertEquals(titles[index], ((TextView) page(viewer, index).findViewById(R.id.title)).getText().toString());
            assertEquals(captions[index], ((TextView) page(viewer, index).findViewById(R.id.caption)).getText().toString());
            // The photo arrives asynchronously through ImageCache, so the test waits before
            // reading its size.
            TestScreens.idleUntil(() -> ((ImageView) page(viewer, index).findViewById(R.id.photo)).getDrawable() != null);
            assertEquals(96, ((ImageView) page(viewer, index).findViewById(R.id.photo)).getDrawable().getIntrinsicWidth());
        }

        // The detail screen is made with the pinned DetailOverrides theme: dark, with the content
        // below the action bar.
        TypedValue value = new TypedValue();
        // With resolveRefs true the boolean lands in value.data, where 0 means false.
        viewer.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, value, true);
        assertEquals(0, value.data);
        viewer.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.windowActionBarOverlay, value, true);
        assertEquals(0, value.data);
    }

    @Test
    public void adsReloadWhenTheScreenComesBack() {
        ActivityController<Gallery112807_Content> controller =
                Robolectric.buildActivity(Gallery112807_Content.class).setup();
        LinearLayout ad = (LinearLayout) controller.get().findViewById(R.id.contentAdLayout);
        controller.pause().stop();
        // Emptying the ad layout while stopped means a child found after restart must come from
        // reloadAds in onRestart.
        ad.removeAllViews();
        // restart() triggers onRestart, which only follows a stop.
        controller.restart().start().resume();
        assertEquals(1, ad.getChildCount());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        ActivityController<Gallery112807_Content> controller =
                Robolectric.buildActivity(Gallery112807_Content.class).setup();
        Gallery112807_Content viewer = controller.get();
        // Lets the pager create its first pages before their captions are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Pages 0 and 1 both exist at start because a ViewPager keeps one neighbour of the current
        // page by default.
        assertEquals(View.VISIBLE, captionVisibility(viewer, 0));
        assertEquals(View.VISIBLE, captionVisibility(viewer, 1));

        // The captions item acts on every existing page at once.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, captionVisibility(viewer, 0));
        assertEquals(View.GONE, captionVisibility(viewer, 1));
        // A page made after the toggle starts hidden.
        viewer.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(viewer, 2));

        // Destroys and rebuilds the activity, so current page and caption state must come back
        // from saved state and fragment arguments.
        controller.recreate();
        // The controller now holds a new instance; the old reference is stale.
        viewer = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, viewer.viewPager.getCurrentItem());
        assertEquals(View.GONE, captionVisibility(viewer, 2));

        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(viewer, 2));
        // Page 1, restored as page 2's neighbour, is shown again too, so the toggle reached it.
        assertEquals(View.VISIBLE, captionVisibility(viewer, 1));
        // The toggle leaves the screen open.
        assertFalse(viewer.isFinishing());
    }
}
