/*
 * Test helpers that drive the UI from outside: one polls a condition while draining the main
 * looper, the other long-presses a view and clicks a context menu entry by its text.
 */
package com.mivorio.dev623844.app699378;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * What the tests do as a person would: wait for asynchronous loads, pick from a context menu.
 */
final class TestScreens {
    private TestScreens() {
    }

    /**
     * The condition is checked before any idling, so one that is already true returns at once;
     * otherwise each round drains the main looper and sleeps 20 ms until the condition holds or
     * the 10 s deadline passes.
     */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = SystemClock.uptimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", SystemClock.uptimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Long-presses view and picks the context menu item titled title.
     */
    static void chooseFromContextMenu(View view, String title) {
        assertTrue(view.performLongClick());
        // The latest dialog is taken to be the menu the long press opened, and the cast fails if
        // it is not a platform AlertDialog.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = menu.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared by their string form and the first match wins, so with duplicate
            // titles the earlier item is clicked.
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                shadowOf(list).performItemClick(i);
                // Runs the work the click posted before returning, so callers see its effects at
                // once.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no context menu item " + title);
    }
}
