/*
 * Covers setting a gallery photo as wallpaper from two entry points: the grid's context menu and
 * the viewer's options menu. Each path requests the storage permission with request code 2,
 * optionally behind a rationale dialog. On a grant it copies the asset to the public Pictures
 * folder, broadcasts a media scan, inserts a media store row and starts a "set as" chooser. When
 * no chooser can start, it falls back to the system wallpaper picker or to WallpaperManager. The
 * static FeatureFlags.wallpaperDisabled is shared state that one test sets and the @After method
 * clears.
 */
package com.mivorio.dev623844.app699378;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Asset folder that holds photo_1.jpg, photo_2.jpg and so on; the expected bytes and pixels
     * are read from it.
     */
    private static final String FOLDER = "Gallery112807/gallery_699378_623844_112807/";
    /**
     * The same array is granted, passed to onRequestPermissionsResult and compared with what the
     * app requested.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The flag is static, so without this reset the value set in restrictedGateOffersNoWallpaper
     * could reach tests that run after it.
     */
    @After
    public void shipGate() {
        FeatureFlags.wallpaperDisabled = false;
    }

    private static File exported(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Islamic Quotes Wallpaper/" + name);
    }

    /**
     * The photo was copied to name, scanned, added to the media store, and offered in the "set as"
     * chooser.
     */
    private static void assertSetAs(Activity activity, String photo, String name) throws Exception {
        // Equal bytes show the asset was copied unchanged to the exported name.
        File file = exported(name);
        assertArrayEquals(Files.readAllBytes(file.toPath()),
                activity.getAssets().open(FOLDER + photo).readAllBytes());
        // get(0) assumes the scan is the first broadcast this test sent; any earlier broadcast
        // would shift it.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(file.getAbsolutePath(), scan.getData().getPath());
        assertEquals(file.getAbsolutePath(), shadowOf(activity.getContentResolver()).getInsertStatements()
                .get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));

        // getNextStartedActivity removes what it returns, which is why tests clear earlier starts
        // before calling this helper.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The item URI is the collection URI plus "/id", so cutting at the last slash turns
        // ".../images/media/5" into ".../images/media" for the comparison.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
                attach.getData().toString().substring(0, attach.getData().toString().lastIndexOf('/')));
        // The mask keeps only the two grant bits, so both must be set while any other flags are
        // ignored.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, attach.getFlags() & grants);
    }

    /**
     * The index is zero-based while the asset names start at 1: index 2 shows photo_3.jpg. Idling
     * after setup lets the loads the screen posts finish.
     */
    private static Gallery112807_Content viewerAt(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery112807_Content.class)
                .putExtra("index_position", index);
        Gallery112807_Content viewer = Robolectric.buildActivity(Gallery112807_Content.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    /**
     * getChildAt counts laid-out children, which equals the adapter position only while the grid
     * is unscrolled.
     */
    private static View gridCell(Gallery112807 gallery, int position) {
        return ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position);
    }

    @Test
    public void gridSetsTheChosenPhotoWhenStorageIsGranted() throws Exception {
        // With storage granted beforehand, no request is made and the export runs straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery112807 gallery = Robolectric.buildActivity(Gallery112807.class).setup().get();
        TestScreens.chooseFromContextMenu(gridCell(gallery, 1), gallery.getString(R.string.photo_context_menu_wallpaper));
        assertSetAs(gallery, "photo_2.jpg", "wallpaper.jpg");
    }

    @Test
    public void viewerRequestsStorageThenSetsTheCurrentPhoto() throws Exception {
        Gallery112807_Content viewer = viewerAt(2);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Removes activities started while the viewer opened, so assertSetAs finds the chooser
        // first.
        shadowOf(viewer).clearNextStartedActivities();

        viewer.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAs(viewer, "photo_3.jpg", "wallpaper.jpg");
        // A name that is taken gets a number.
        viewer.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        // wallpaper.jpg already exists from the first grant, so the second export is numbered
        // wallpaper1.jpg.
        assertTrue(exported("wallpaper1.jpg").exists());
    }

    @Test
    public void rationaleDialogAsksFirstAndOnlyAGrantSetsThePhoto() throws Exception {
        // With a rationale due, the app shows its dialog and makes no request yet, as the null
        // check below confirms.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery112807 gallery = Robolectric.buildActivity(Gallery112807.class).setup().get();
        TestScreens.chooseFromContextMenu(gridCell(gallery, 0), gallery.getString(R.string.photo_context_menu_wallpaper));
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        shadowOf(gallery).clearNextStartedActivities();

        // A denial and an empty result array both start nothing and write no file; only the later
        // grant exports photo_1.jpg.
        gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        gallery.onRequestPermissionsResult(2, STORAGE, new int[0]);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(exported("wallpaper.jpg").exists());
        gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAs(gallery, "photo_1.jpg", "wallpaper.jpg");
    }

    @Test
    public void withoutAChooserTheAlternativeOrTheWallpaperManagerSetsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // checkActivities makes startActivity throw when nothing resolves the intent, so the
        // chooser fails and the fallback runs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery112807_Content viewer = viewerAt(0);
        // A wallpaper change that the app did not start shows no toast.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // No activity started; the photo went through WallpaperManager instead, checked by one
        // pixel at (10, 10) against the decoded asset.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(viewer);
        Bitmap photo = BitmapFactory.decodeStream(viewer.getAssets().open(FOLDER + "photo_1.jpg"));
        assertEquals(photo.getPixel(10, 10), shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(10, 10));
        // Two change broadcasts after the app's own set give only one toast.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // The system's wallpaper picker is the alternative where there is one.
        ResolveInfo picker = new ResolveInfo();
        // Registering a resolver for ACTION_SET_WALLPAPER lets the picker resolve, so it is
        // started in place of WallpaperManager.
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "Picker";
        shadowOf(viewer.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Gallery112807 gallery = Robolectric.buildActivity(Gallery112807.class).setup().get();
        TestScreens.chooseFromContextMenu(gridCell(gallery, 0), gallery.getString(R.string.photo_context_menu_wallpaper));
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_SET_WALLPAPER, started.getAction());
    }

    @Test
    public void restrictedGateOffersNoWallpaper() {
        // Set before the viewer is built, because its options menu is created during setup.
        FeatureFlags.wallpaperDisabled = true;
        Gallery112807_Content viewer = viewerAt(0);
        assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        // Only the wallpaper item is removed; the captions item stays.
        assertNotNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.captions));
    }
}
