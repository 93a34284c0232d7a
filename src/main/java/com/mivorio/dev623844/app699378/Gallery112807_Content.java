/*
 * Shows a swipeable, full-screen gallery of photos bundled as app assets and lets the user share
 * the current photo, set it as wallpaper or toggle its captions. The photos come from a string
 * array of file names, with matching title and caption arrays. The pager adapter builds one viewer
 * fragment per array entry and keeps weak references to the fragments it has instantiated, so the
 * caption toggle can reach pages that are still alive. Setting a wallpaper first checks the
 * external-storage write permission. It then either copies the asset into the public Pictures
 * folder, registers it with the media store and offers it to a "set as" chooser, or streams the
 * asset straight into WallpaperManager. A receiver that lives from onCreate to onDestroy shows a
 * success toast when a wallpaper change follows one this screen started.
 */
package com.mivorio.dev623844.app699378;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery112807_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static helper shared by every instance; here it is only used for the up-navigation check.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    PhotoViewPager viewPager;
    PhotoPagerAdapter adapter;

    /**
     * Holds the permission request code; it is set to 2 before asking, and the rationale dialog
     * passes it on, matching case 2 in onRequestPermissionsResult.
     */
    private int pendingPermissionAction;

    int currentCategory = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra.
     */
    private boolean restoreIndex = true;

    /**
     * Wallpaper options are offered only when the feature flag is not set; the options menu, the
     * context menu and applyWallpaper all check it.
     */
    private boolean allowsWallpaper = !FeatureFlags.isWallpaperDisabled();

    private boolean allowsShare = true;

    private boolean captionsAllowed = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before WallpaperManager.setStream and cleared on IOException or when the receiver
     * fires, so the success toast only follows a wallpaper change this activity started.
     */
    private boolean wallpaperPending = false;

    /**
     * Current caption visibility: toggled from the menu, saved under "CaptionState", and handed to
     * every newly built fragment.
     */
    private boolean captionState = captionsAllowed;

    /**
     * Obtained in onCreate before the adapter exists, then passed to each PhotoViewerFragment from
     * getItem.
     */
    private ImageCache imageCache = null;

    @Override
    public final int getThemeResId() {
        // Swaps each unpinned detail theme for its pinned counterpart, e.g. UnpinnedNoImage
        // becomes PinnedNoImage; any other theme is returned unchanged.
        int theme = super.getThemeResId();
        switch (theme) {
            case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
                theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
                break;
            case R.style.DetailOverrides_UnpinnedNoImage:
                theme = R.style.DetailOverrides_PinnedNoImage;
                break;
        }
        return theme;
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery112807_activity_title);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean isUpNavigationEnabled() {
        return activityHelper.isUpEnabled(this, "none");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();

        if (savedInstanceState != null) {
            // A missing key defaults to visible captions.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionState = captionsAllowed;
        }

        // Must come before the adapter is built, because getItem passes this cache to each
        // fragment.
        imageCache = ImageCache.getInstance(this);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages, e.g. 32 px at density 2.0; the cast
        // truncates any fraction.
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin((int) margin);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);

        if (restoreIndex) {
            final Bundle extras = getIntent().getExtras();
            // -1 means the extra is absent or there are no extras, which leaves the pager on its
            // first page; false below jumps without the scroll animation.
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                viewPager.setCurrentItem(index, false);
            }
        }

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate so the receiver does not outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void reloadAds() {
        super.reloadAds();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    /**
     * Wraps an ACTION_SEND for image/jpeg in a chooser. Its stream is a content URI made of the
     * provider authority plus the asset path, e.g.
     * ".../FileAssetProvider/Gallery112807/gallery_699378_623844_112807/" followed by the file
     * name. Returns null when sharing is off or the item has no file.
     */
    private Intent shareIntent(int currentItem) {
        if (allowsShare) {
            Intent intent = null;

            if (allowsShare) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String photoPath = getPhotoPath(currentItem);
                if (photoPath != "") {
                    Uri uri = Uri.parse("content://com.mivorio.dev623844.app699378.provider.FileAssetProvider/" + photoPath);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    intent = null;
                }
            }

            if (intent != null) {
                intent = Intent.createChooser(intent, getString(R.string.share_using));
                return intent;
            }
        }
        return null;
    }

    /**
     * Maps a pager index to its asset-relative path. It returns "" when the index is outside the
     * array or the entry is empty; e.g. with 5 entries, index 5 or -1 gives "".
     */
    private String getPhotoPath(int currentItem) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery112807_photo_files);
        if (currentItem >= 0 && currentItem < photoFiles.length && !"".equals(photoFiles[currentItem])) {
            return "Gallery112807/gallery_699378_623844_112807/" + photoFiles[currentItem];
        } else {
            return "";
        }
    }

    /**
     * Goes through adapter.instantiateItem so an existing fragment is reused and its weak
     * reference refreshed. The range check skips positions past the last page.
     */
    private void updateFragmentCaptions(int index, boolean captionState, boolean animate) {
        if (index >= 0 && index < adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(viewPager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionState, animate);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, the page being left and the one coming in both get the current caption
        // state without animation. On the last page, position + 1 equals the count and is ignored.
        updateFragmentCaptions(position, captionState, false);
        updateFragmentCaptions(position + 1, captionState, false);
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.currentPageView = null;
        updateFragmentCaptions(position, captionState, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The captions and wallpaper items are removed when disabled. The share item is added in
        // code with id R.id.share, so onOptionsItemSelected can match it, and pinned to the action
        // bar.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsAllowed) {
                menu.removeItem(R.id.captions);
            }
            if (!allowsWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (allowsShare) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                return true;
            case R.id.share:
                startActivity(shareIntent(viewPager.getCurrentItem()));
                return true;
            case R.id.captions:
                // The current page animates its caption change while every other live page
                // switches instantly. The loop reads the adapter's weak references, so pages never
                // built or already collected yield null and are skipped.
                captionState = !captionState;

                final int current = viewPager.getCurrentItem();
                updateFragmentCaptions(current, captionState, true);
                for (int i = 0; i < adapter.getCount(); i++) {
                    Fragment page = null;
                    WeakReference<Fragment> reference = adapter.fragments.get(i);
                    if (reference != null) {
                        page = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) page;
                    if (i != current && fragment != null) {
                        fragment.setCaptionsVisible(captionState, false);
                    }
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void requestWallpaperPermission() {
        // 2 is the request code that onRequestPermissionsResult matches. With the permission
        // already granted, the wallpaper is applied at once. Otherwise either a rationale dialog
        // or the system prompt comes first.
        pendingPermissionAction = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface d, int what) {
                        // Both dialog buttons share this listener; only the positive one requests
                        // the permission, and cancel does nothing further.
                        if (what == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery112807_Content.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    pendingPermissionAction);
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            applyWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // Only the first result is checked because exactly one permission is requested. A
                // denial or an empty result, as on a cancelled prompt, leaves the wallpaper
                // unchanged.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(viewPager.getCurrentItem());
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // The group id marks the action (1 wallpaper, 3 share) while every item id is 0, so
        // onContextItemSelected dispatches on getGroupId.
        if (allowsWallpaper) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (allowsShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int currentItem = viewPager.getCurrentItem();
        switch (item.getGroupId()) {
            case 1:
                if (currentItem != -1) {
                    if (allowsWallpaper) {
                        requestWallpaperPermission();
                    }
                    return true;
                }
                break;
            case 2:
                if (currentItem != -1) {
                    return true;
                }
                break;
            case 3:
                // When currentItem is -1, case 3 falls through to default and the superclass
                // handles the item.
                if (currentItem != -1) {
                    if (allowsShare) {
                        Intent intent = shareIntent(currentItem);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                }
            default:
                return super.onContextItemSelected(item);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * In the chooser path the asset is exported to Pictures, matched to or inserted as a
     * MediaStore row, and sent as ACTION_ATTACH_DATA. If no activity accepts it, a helper
     * alternative is started or the asset is streamed into WallpaperManager. In the other path the
     * asset goes straight to WallpaperManager without any export.
     */
    private void applyWallpaper(int currentItem) {
        if (allowsWallpaper) {
            // Newer devices hand the exported image to a "set as" chooser; older ones set it directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                if (allowsWallpaper) {
                    String photoPath = getPhotoPath(currentItem);
                    if (photoPath != "") {
                        Uri photoURI = exportToPictures(currentItem, allowsWallpaper);
                        File file = new File(photoURI.getPath());
                        String filePath = file.getAbsolutePath();
                        ContentResolver cr = getContentResolver();
                        // Looks the exported file up by its DATA path so repeated exports reuse
                        // one row, e.g. id 42 gives EXTERNAL_CONTENT_URI/42. Without a match, a
                        // new row is inserted for the existing file.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
                        Uri uri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            if (file.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, filePath);
                                uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        // Closed only after the id has been read, and in both the found and the
                        // not-found case.
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            Intent chooserIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            chooserIntent.setDataAndType(uri, "image/*");
                            chooserIntent.putExtra("mimeType", "image/*");
                            // The grant flags let the chosen app open the media URI. NEW_TASK is
                            // added to the chooser intent itself.
                            chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(chooserIntent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException anfe) {
                                if (WallpaperHelper.hasAlternative()) {
                                    WallpaperHelper.startAlternative(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Set before setStream because the change broadcast
                                                // it triggers must find the flag true to show the
                                                // success toast.
                                                wallpaperPending = true;
                                                InputStream inputStream = getResources().getAssets().open(photoPath);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                try {
                                                    wallpaperManager.setStream(inputStream);
                                                } finally {
                                                    inputStream.close();
                                                }
                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e) {
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                String photoPath = getPhotoPath(currentItem);
                if (photoPath != "") {
                    try {
                        // Same direct path as the chooser fallback: the flag is raised first, and
                        // the stream is closed even if setStream throws.
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(photoPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private Uri exportToPictures(int currentItem, boolean forWallpaper) {
        Uri newUri = null;
        String photoPath = getPhotoPath(currentItem);
        if (photoPath != "") {
            Uri photoURI = Uri.parse(photoPath);
            if (photoURI != null) {
                String fileName = photoURI.getLastPathSegment();
                // lastIndexOf keeps the dot, so the extension reads ".png" rather than "png".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if (forWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
                File directory = null;
                // FROYO and later ask the platform for the public Pictures directory; older
                // versions build the same location under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Islamic Quotes Wallpaper");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Islamic Quotes Wallpaper");
                }

                // Make sure the directory exists.
                if (!directory.exists()) {
                    // Make it, if it doesn't exist
                    directory.mkdirs();
                }
                String path = directory.getAbsolutePath();
                if (path != null) {
                    path = uniqueFileUri(path, fileName, extension);
                }

                File newFile = null;
                if (path != null) {
                    newUri = Uri.parse(path);
                    if (newUri != null) {
                        String newPath = newUri.getPath();
                        newFile = new File(newPath);
                    }
                }

                if (newFile != null) {
                    try {
                        AssetFileDescriptor inp = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(inp, newFile);
                        // Asks the media scanner to index the new file so gallery apps and
                        // MediaStore queries can see it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        newFile.delete();
                    }
                }
            }
        }
        return newUri;
    }

    private static String uniqueFileUri(String dest, String file, String extension) {
        String name = file + extension;

        File f = new File(dest, name);
        int i = 0;
        while (f.exists()) {
            name = file + (++i) + extension;
            f = new File(dest, name);
        }
        return "file://" + dest + File.separator + name;
    }

    /**
     * Copies through an 8 KB buffer until read returns -1, then closes input before output in
     * finally. Any IOException is logged and rethrown so exportToPictures can delete the partial
     * file.
     */
    private static void copyAssetToFile(AssetFileDescriptor inp, File newFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(inp.createInputStream());
            byte[] buffer = new byte[8192];
            outputStream = new BufferedOutputStream(new FileOutputStream(newFile));

            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The same key is read back in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key defaults to visible captions, as in onCreate.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fires on every wallpaper change, but it only toasts and resets the flag when this activity
     * raised wallpaperPending.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Re-reads the photo file array from resources on each getCount call, so the page count always
     * equals that array's length.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keyed by position: replaced in instantiateItem and cleared in
         * destroyItem, so the caption toggle never keeps a destroyed page alive.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            final String[] photos = getResources().getStringArray(R.array.Gallery112807_photo_files);
            return photos.length;
        }

        @Override
        public final Fragment getItem(int position) {
            // Builds a page from the file, title and caption arrays at the same position, so the
            // three arrays must be parallel. The caption state is captured at creation time.
            final Resources resources = getResources();
            if (resources != null) {
                final String[] photos = resources.getStringArray(R.array.Gallery112807_photo_files);
                final String[] titles = resources.getStringArray(R.array.Gallery112807_photo_titles);
                final String[] captions = resources.getStringArray(R.array.Gallery112807_photo_captions);
                if (photos != null && titles != null && captions != null) {
                    String photoPath = "Gallery112807/gallery_699378_623844_112807/" + photos[position];
                    return PhotoViewerFragment.newInstance(photoPath, titles[position], captions[position], captionState, imageCache);
                }
            }
            return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays, but its cleared reference now yields null, which the caption
            // loop treats as an absent page.
            WeakReference<Fragment> f = fragments.get(position);
            if (f != null) {
                f.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment it already holds for this position or creates
            // one. The previous weak reference is cleared before being replaced.
            Object result = super.instantiateItem(container, position);
            if (result != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) result;
                WeakReference<Fragment> f = fragments.get(position);
                if (f != null) {
                    f.clear();
                }
                fragments.put(position,new WeakReference<Fragment>(fragment));
            }

            return result;
        }
    }
}
