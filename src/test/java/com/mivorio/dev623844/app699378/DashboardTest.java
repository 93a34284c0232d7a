/*
 * Drives MainActivity under Robolectric. The first test checks one ad load per screen and the
 * content ad. It checks that the first grid entry carries the gallery's title and starts
 * Gallery112807, and that the toolbar's share item launches a chooser with a plain-text SEND of
 * the app name. The second test checks ColumnGridLayoutManager's column count on a 1600-pixel-wide
 * screen, before and after layout.
 */
package com.mivorio.dev623844.app699378;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Test
    public void dashboardShowsItsScreensOpensTheGalleryAndSharesTheApp() {
        int shownBefore = AdLoader.screensShown;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted main-thread work before the counter is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // screensShown is a static counter shared across tests, so it is compared with the value
        // read before, not with a fixed number.
        assertEquals(shownBefore + 1, AdLoader.screensShown);

        LinearLayout ad = (LinearLayout) activity.findViewById(R.id.contentAdLayout);
        // The ad layout's first child must be a TextView reading "Ad".
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        assertTrue(grid.getLayoutManager() instanceof ColumnGridLayoutManager);
        TextView entry = (TextView) grid.getChildAt(0);
        // The label comes from the gallery's manifest title through the package manager.
        assertEquals(activity.getString(R.string.Gallery112807_activity_title), entry.getText().toString());
        entry.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery112807.class.getName(), started.getComponent().getClassName());

        // AppCompat's action bar is a Toolbar under its own action_bar id.
        Toolbar toolbar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        MenuItem share = toolbar.getMenu().findItem(R.id.share);
        assertTrue(share.isVisible());
        // Runs the share item as a tap would, through the activity's option handling.
        toolbar.getMenu().performIdentifierAction(R.id.share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The SEND intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * w1600dp at mdpi, where 1 dp is 1 px, gives the 1600-pixel width asserted below.
     */
    @Test
    @Config(qualifiers = "w1600dp-h900dp-mdpi")
    public void spanCountFollowsTheViewWidthOnceItIsKnown() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // A laid-out view 1600 wide: reference 1080 over base 3 gives columns near 360, so 4.
        RecyclerView laidOut = (RecyclerView) activity.findViewById(R.id.recycler);
        assertEquals(1600, laidOut.getWidth());
        // The view already has a width, so the new manager adapts its count at once.
        laidOut.setLayoutManager(new ColumnGridLayoutManager(activity, 3));
        assertEquals(4, ((GridLayoutManager) laidOut.getLayoutManager()).getSpanCount());
        // Attached again, it adapts from the base count once more, not from the adapted one.
        ViewGroup parent = (ViewGroup) laidOut.getParent();
        parent.removeView(laidOut);
        parent.addView(laidOut);
        assertEquals(4, ((GridLayoutManager) laidOut.getLayoutManager()).getSpanCount());

        // Not laid out yet: the base count, then the adapted one after the next layout.
        RecyclerView fresh = new RecyclerView(activity);
        // Replacing the content leaves this view without a width until the next layout pass.
        activity.setContentView(fresh);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
        fresh.setLayoutManager(manager);
        assertEquals(3, manager.getSpanCount());
        // Idling runs the pending layout; the manager then sees 1600 pixels and moves from 3 to 4.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(4, manager.getSpanCount());
    }
}
