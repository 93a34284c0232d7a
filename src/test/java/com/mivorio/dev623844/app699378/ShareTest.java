/*
 * Checks that photos are shared as content URIs of the app's FileAssetProvider and that the
 * provider serves them. assertSharesPhoto unwraps the last started chooser. It checks the
 * chooser's title, the inner SEND action, the JPEG type, and a stream URI made from provider
 * prefix, asset folder and file name. The other tests query the provider's columns, type and
 * streams for an existing asset, and its error for a missing one.
 */
package com.mivorio.dev623844.app699378;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Provider prefix; appending an asset's path gives that asset's URI.
     */
    private static final String PROVIDER = "content://com.mivorio.dev623844.app699378.provider.FileAssetProvider/";
    private static final String FOLDER = "Gallery112807/gallery_699378_623844_112807/";

    private static void assertSharesPhoto(Activity activity, String file) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(PROVIDER + FOLDER + file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void gridAndViewerShareThePhotoThroughTheProvider() {
        Gallery112807 gallery = Robolectric.buildActivity(Gallery112807.class).setup().get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        // Child 2 is the third photo, hence photo_3.jpg: positions count from 0, file names from
        // 1.
        TestScreens.chooseFromContextMenu(grid.getChildAt(2), gallery.getString(R.string.photo_context_menu_share));
        assertSharesPhoto(gallery, "photo_3.jpg");

        // Index 1 opens the viewer on photo_2.jpg.
        Intent intent = new Intent(gallery, Gallery112807_Content.class).putExtra("index_position", 1);
        Gallery112807_Content viewer = Robolectric.buildActivity(Gallery112807_Content.class, intent).setup().get();
        // Lets the pager create its pages before the share item and the page's photo are used.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertSharesPhoto(viewer, "photo_2.jpg");
        // The long-press menu on the page's photo must share the same photo as the menu item.
        TestScreens.chooseFromContextMenu(viewer.adapter.fragments.get(1).get().getView().findViewById(R.id.photo),
                viewer.getString(R.string.photo_context_menu_share));
        assertSharesPhoto(viewer, "photo_2.jpg");
    }

    @Test
    public void providerServesTheAssetsBytesSizeAndType() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + FOLDER + "photo_1.jpg");
        // The expected bytes are read straight from the assets, bypassing the provider.
        byte[] asset = RuntimeEnvironment.getApplication().getAssets().open(FOLDER + "photo_1.jpg").readAllBytes();

        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // _display_name and _size are the standard openable columns; _data here holds the bare
        // file name.
        assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
        assertEquals(asset.length, cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
        assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_data")));
        cursor.close();

        assertEquals("image/jpeg", resolver.getType(uri));
        // try-with-resources closes both the stream and the descriptor even when an assertion
        // fails.
        try (InputStream in = resolver.openInputStream(uri);
             AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r")) {
            assertArrayEquals(asset, in.readAllBytes());
            // Both ways of opening the URI must give the exact asset bytes.
            assertArrayEquals(asset, fd.createInputStream().readAllBytes());
        }
    }

    @Test
    public void providerReportsAMissingAsset() throws Exception {
        Uri uri = Uri.parse(PROVIDER + FOLDER + "missing.jpg");
        try {
            RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri);
            // Reached only if no exception was thrown.
            fail();
        } catch (FileNotFoundException e) {
            // The message is the app's unable_to_open_file string formatted with the URI.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
    }
}
