/*
 * Displays a scrollable grid of photo thumbnails whose asset paths come from string array
 * resources. Tapping a thumbnail opens a detail activity at that index, and a long press opens a
 * context menu with wallpaper and share actions. The wallpaper action goes from
 * onContextItemSelected through a storage permission check, which may end in
 * onRequestPermissionsResult, to setAsWallpaper. On older builds setAsWallpaper streams the asset
 * straight into WallpaperManager; otherwise it copies the asset into public storage, resolves a
 * MediaStore URI and offers a "set as" chooser. The wallpaperPending flag is shared between the
 * direct write and a receiver registered for the activity's lifetime, which shows the success
 * toast.
 */
package com.mivorio.dev623844.app699378;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery112807 extends MivorioActivity implements PhotoClickListener {
    /**
     * When wallpaper is disabled, it is off in both the context menu and setAsWallpaper.
     */
    private final static boolean allowsWallpaper = FeatureFlags.isWallpaperDisabled() == false;
    /**
     * Constant true, so every context menu built by PhotoViewHolder contains the share entry and
     * the share branch always runs.
     */
    private final static boolean allowsShare = true;
    /**
     * Static, so one helper is shared by all instances of this activity; here it only answers the
     * up-navigation check.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    /**
     * -1 means not yet chosen; onCreate asks CategoryHelper only while it is still -1.
     */
    int currentCategory = -1;
    private int savedIndex = -1;
    /**
     * Set true just before a direct WallpaperManager write and cleared on failure or by the
     * receiver. The success toast therefore appears only for the first wallpaper-changed broadcast
     * after a direct write attempt.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Registered in onCreate and unregistered in onDestroy. Clearing the flag after the toast
     * keeps repeated broadcasts from toasting again.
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

    //Our thumbnail override
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with columnCount columns; 0 or any other value selects a single-column
     * list. Only the grid gets the spacing decoration.
     */
    private int layoutType = 1;
    //UI Components
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    Gallery112807.PhotoAdapter adapter;

    @Override
    protected final boolean checkActivityOption() {
        return activityHelper.isUpEnabled(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery112807_activity_title);
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before any other setup, so it pairs with the unregister call
        // in onDestroy for the whole lifetime of the activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (currentCategory == -1) {
            currentCategory = CategoryHelper.getCategory(this);
        }
        initActivity();
        //Our thumbnail code
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            // The thumbnail starts at a third of the shorter screen side. For example, on
            // 1920x1080: min(640, 360) = 360, so columns = 1920 / 360 = 5.
            thumbnailSize = Math.min(display.getWidth() / 3, display
                    .getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width does not divide evenly. In the 1920x1080
            // example, 5 < 5.33, so there are 6 columns and the thumbnail shrinks to 1920 / 6 =
            // 320. The row then fills the width up to the integer remainder. On 1080x1920, 1080 /
            // 360 is exactly 3, so nothing changes.
            if (columnCount < (double)display.getWidth() / thumbnailSize) {
                ++columnCount;
            }
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new Gallery112807.PhotoAdapter(this,
                    thumbnailSize, this);
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, 4));
            }
            recyclerView.setAdapter(adapter);
        }
        //Our thumbnail code end
        //Setup adview
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
        //End Adview stup
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * These lifecycle and menu overrides only delegate to the base class and add no behavior.
     */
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

    @Override
    public final void reloadAds() {
        super.reloadAds();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    // Context menu processing
    int pendingPermissionAction;
    /**
     * Remembers the chosen photo across the asynchronous permission request, because the result
     * callback only receives the request code.
     */
    private int pendingPosition;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position stored by PhotoViewHolder.onCreateContextMenu,
        // and the group id selects the action: 1 for wallpaper, 3 for share. NO_POSITION appears
        // when the holder was not bound at the time the menu was built.
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (allowsWallpaper == true) {
                    // Stored before the permission check because the grant may arrive later, in
                    // onRequestPermissionsResult.
                    pendingPermissionAction = 2;
                    pendingPosition = position;
                    // Write access is checked because the export path copies the asset into public
                    // external storage. The check runs before setAsWallpaper decides which path to
                    // take.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // When a rationale is due, the request is made only if the user presses
                        // OK. Cancel does nothing, and the remembered position simply stays
                        // unused.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener =
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialogInterface,
                                                                  int which) {
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                ActivityCompat.requestPermissions(Gallery112807.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingPermissionAction);
                                            }
                                        }
                                    };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create().show();
                        } else {
                            // The literal 2 matches pendingPermissionAction and the case handled
                            // in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // With permission already granted, the wallpaper is set at once.
                        setAsWallpaper(pendingPosition);
                    }

                }
                break;
            // Group 2 is never added by onCreateContextMenu, so it is consumed without action.
            case 2:
                break;
            case 3:
                // Builds a send intent whose stream URI is a fixed content URI prefix followed by
                // the asset-relative photo path, wrapped in a chooser. A blank entry in the photo
                // array yields an empty path, and then nothing is started.
                if (allowsShare == true) {
                    Intent sendIntent = null;
                    if (allowsShare) {
                        sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        String path = getPhotoPath(position);
                        if (path != "") {
                            sendIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.mivorio.dev623844.app699378.provider.FileAssetProvider/" + path));
                            sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        } else {
                            sendIntent = null;
                        }
                    }
                    if (sendIntent != null) {
                        startActivity(sendIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Returning true tells the framework the selection was handled for groups 1, 2 and 3.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 2 is handled here. A denial, or an empty result array from a cancelled
        // request, returns silently without setting the wallpaper.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Maps a position to an asset path under the gallery folder. For example, entry "a.jpg"
     * becomes "Gallery112807/gallery_699378_623844_112807/a.jpg". A blank entry gives "", which
     * callers treat as no photo. Positions come from the adapter, which counts a different array
     * (the index files), so the two arrays must line up entry for entry; a position outside this
     * array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String photoPath = "";
        String[] photos = getResources().
                getStringArray(R.array.Gallery112807_photo_files);
        if (!"".equals(photos[position])) {
            photoPath = "Gallery112807" +
                    "/gallery_699378_623844_112807/" +
                    photos[position];
        }
        return photoPath;
    }

    private void setAsWallpaper(int position) {
        if (allowsWallpaper == true) {
            // The direct WallpaperManager path is taken only below Gingerbread when
            // WallpaperHelper.useChooser() is false. Every other case goes through the
            // export-and-chooser path.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
                    && !WallpaperHelper.useChooser()) {
                boolean wallpaperSet = false;
                if (allowsWallpaper == true) {
                    String path = getPhotoPath(position);
                    if (path != "") {
                        try {
                            // Set before setStream so that the wallpaper-changed broadcast
                            // triggered by the write finds the flag already raised.
                            wallpaperPending = true;
                            InputStream ims = getResources().getAssets().open(path);
                            WallpaperManager wallpaperManager =
                                    WallpaperManager.getInstance(this);
                            try {
                                // The finally block closes the asset stream whether or not
                                // setStream throws.
                                wallpaperManager.setStream(ims);
                            } finally {
                                ims.close();
                            }
                            wallpaperSet = true;
                        } catch (IOException e) {
                            // reported below
                        }
                        // On failure the flag is cleared so that a later, unrelated wallpaper
                        // change does not show the success toast.
                        if (wallpaperSet == false) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                boolean wallpaperSet = false;
                if (allowsWallpaper == true) {
                    String path = getPhotoPath(position);
                    if (path != "") {
                        Uri localUri = exportToPictures(position, allowsWallpaper);
                        Uri imageUri = null;
                        File imageFile = new File(localUri.getPath());
                        String filePath = imageFile.getAbsolutePath();
                        // Set up the projection (we only need the ID)
                        String[] projection = {MediaStore.Images.Media._ID};
                        // Match on the file path
                        String selection = MediaStore.Images.Media.DATA + " = ?";
                        // Looks up the MediaStore row whose DATA column equals the exported file's
                        // absolute path, requesting only the ID column.
                        String[] selectionArgs = new String[]{filePath};
                        // Query for the ID of the media matching the file path 
                        Cursor c = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                                selection, selectionArgs, null);
                        // A found ID becomes a content URI, for example the external images URI
                        // followed by "/42".
                        if (c != null && c.moveToFirst()) {
                            // We found the ID
                            int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // File not found in media store DB
                            if (imageFile.exists()) {
                                // Try adding the image to the media store
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, filePath);
                                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        // The cursor is closed on both the found and not-found branches.
                        if (c != null) {
                            c.close();
                        }
                        if (imageUri != null) {
                            // Use the ACTION_ATTACH_DATA instead of ACTION_SET_WALLPAPER.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // No activity can handle the chooser; fall back
                                if (WallpaperHelper.hasAlternative()) {
                                    WallpaperHelper.startAlternative(this);
                                } else {
                                    try {
                                        if (path != "") {
                                            try {
                                                wallpaperPending = true;
                                                InputStream ims = getResources().getAssets().open(path);
                                                WallpaperManager wallpaperManager =
                                                        WallpaperManager.getInstance(this);
                                                try {
                                                    wallpaperManager.setStream(ims);
                                                } finally {
                                                    ims.close();
                                                }
                                                wallpaperSet = true;
                                            } catch (IOException ee) {
                                                // reported below
                                            }
                                            if (wallpaperSet == false) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }
                        } else {
                            // No MediaStore URI could be found or created, so the failure is
                            // reported straight away.
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Derives the export name from the asset's last path segment. In wallpaper mode the base name
     * is replaced by "wallpaper" and the extension is kept, so "…/abc.jpg" is exported as
     * "wallpaper.jpg", or as "wallpaper1.jpg" when that name is taken.
     */
    private Uri exportToPictures(int position, boolean isWallpaper) {
        Uri imageUri = null;
        String path = getPhotoPath(position);
        // Create uri from string
        if (path != "") {
            Uri original = Uri.parse(path);
            if (original != null) {
                // File name
                String filename = original.getLastPathSegment();
                // Expects the asset name to contain a dot; the extension includes the dot, for
                // example ".jpg".
                String ext = filename.substring(filename.lastIndexOf("."));
                // Default to 'image'
                String defaultFilename = "image";
                if (isWallpaper) {
                    defaultFilename = "wallpaper";
                    if (filename != null && !"".equals(filename)) {
                        ext = filename.substring(filename.lastIndexOf("."));
                        filename = defaultFilename;
                    } else {
                        filename = defaultFilename;
                        ext = ".jpg";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = defaultFilename;
                        ext = ".jpg";
                    }
                }
                // Create a File in the public pictures folder
                File picDir = null;
                // From Froyo on, the public Pictures directory comes from the platform API. Older
                // builds assemble the same location from the storage root plus "Pictures". Both
                // use the same fixed subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picDir = new File(Environment
                            .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "Islamic Quotes Wallpaper");
                } else {
                    String root = Environment
                            .getExternalStorageDirectory()
                            .toString();
                    picDir = new File(root + File.separator +
                            "Pictures" + File.separator +
                            "Islamic Quotes Wallpaper");
                }
                //Just in case
                picDir.mkdirs();
                String parentPath = picDir.getAbsolutePath();
                String childPath = null;
                if (parentPath != null) {
                    childPath = uniqueFileUri(parentPath, filename, ext);
                }
                Uri uri = null;
                if (childPath != null) {
                    uri = Uri.parse(childPath);
                    if (uri != null) {
                        imageUri = uri;
                    }
                }
                File exportFile = null;
                if (imageUri != null) {
                    exportFile = new File(imageUri.getPath());
                }
                if (exportFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package, and a
                        // compressed asset throws IOException here. The URI is still returned, but
                        // the file is missing, so setAsWallpaper finds no media store row and
                        // reports the failure.
                        copyAssetToFile(this.getResources().getAssets().openFd(path), exportFile);
                        // Asks the media scanner to index the new file. The scan may not have run
                        // by the time setAsWallpaper queries MediaStore, which is why that method
                        // can fall back to inserting a row itself.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                        this.sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy removes the partial file so that no broken image remains
                        // under the exported name.
                        exportFile.delete();
                    }
                }
            }
        }
        return imageUri;
    }

    private static String uniqueFileUri(String parentPath,
                                        String filename, String ext) {
        int num = 0;
        String localFilename = filename + ext;
        File existingFile = new File(parentPath, localFilename);
        while (existingFile.exists()) {
            ++num;
            localFilename = filename + num + ext;
            existingFile = new File(parentPath, localFilename);
        }
        return "file://" + parentPath + File.separator + localFilename;
    }

    /**
     * Copies through buffered streams in 8 KB chunks until read returns -1. Errors are logged and
     * rethrown so that exportToPictures can delete the destination file.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceAsset, File destFile)
            throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            int len;
            in = new BufferedInputStream(sourceAsset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * The item count comes from the photo index array. Each bind turns an entry into an asset path
     * and asks the shared ImageCache for a drawable, passing a callback for the case where none is
     * returned at once.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;

        private PhotoClickListener listener;
        private ImageCache imageCache = null;
        /**
         * This is the index/thumbnail array, distinct from the photo array read by getPhotoPath;
         * the activity relies on both having matching positions.
         */
        int resourceId = R.array.Gallery112807_photo_index_files;
        String[] photoFiles;

        Resources resources;
        private int thumbnailSize;

        public PhotoAdapter(Context context, int thumbnailSize,
                            PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(resourceId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder receives the same square thumbnail size that onCreate computed from the
            // display.
            return new PhotoViewHolder(view, thumbnailSize, listener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                           int position) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null) {
                // Rows whose layout has no thumbnail view are left unbound.
                if (holder.thumbnail == null) {
                } else {
                    String filePath = "Gallery112807" +
                            "/gallery_699378_623844_112807/" +
                            photoFiles[position];
                    ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, filePath);
                    // The view is tagged with the requested path while a load may still be
                    // pending. The tag is cleared when the cache returns a drawable immediately.
                    holder.thumbnail.setTag(filePath);
                    BitmapDrawable drawable = imageCache.loadDrawable(filePath, callback);
                    if (drawable != null) {
                        holder.thumbnail.setImageDrawable(drawable);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final int getItemCount() {
            // The row count equals the length of the index array read once in the constructor.
            return photoFiles.length;
        }

        /**
         * Handles one grid cell: forwards taps to the listener and builds the long-press menu
         * whose ids encode the cell's position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            private PhotoClickListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int thumbnailSize,
                                   PhotoClickListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);
                // Because allowsShare is true, every holder registers the context menu listener.
                if (allowsWallpaper || allowsShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square thumbnail of the computed size.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize,
                            thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can return NO_POSITION (-1) when the row is no longer
                    // bound; the value is passed on unchanged.
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id, and the group ids 1 and 3 match the cases
                // in onContextItemSelected. A NO_POSITION id sends the selection back to the base
                // class.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (allowsWallpaper) {
                    menu.add(1, position, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (allowsShare) {
                    menu.add(3, position, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Resolves the detail activity by class name and starts it through ActivityLauncher. CLEAR_TOP
     * is set, and the tapped index is passed as "index_position". If the class cannot be found,
     * the tap does nothing.
     */
    @Override
    public final void onPhotoClick(int position) {
        try {
            Class activityClass =
                    Class.forName("com.mivorio.dev623844.app699378" + ".Gallery112807_Content");
            // Start the activity with the content view
            Intent intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);

        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected final boolean hasCustomHandling() {
        return false;
    }
}
