/*
 * A read-only content provider that serves files from the app's assets; the URI path minus its
 * leading slash names the asset. query returns one row of file metadata. The two open methods
 * return an asset file descriptor or throw FileNotFoundException. Every type is reported as
 * image/jpeg, insert, update and delete change nothing, and openFile returns null. The asset
 * manager is fetched in onCreate, which must run before any query or open.
 */
package com.mivorio.dev623844.app699378;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    public FileAssetProvider() {
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        return null;
    }

    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        long length = 0L;
        // "/photo.jpg" becomes "photo.jpg"; a null or empty path gives null and skips the size
        // lookup.
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (path != null) {
            try {
                // Any IOException, for example a missing asset, leaves length at 0.
                AssetFileDescriptor assetFileDescriptor = this.assetManager.openFd(path);
                if (assetFileDescriptor != null) {
                    length = assetFileDescriptor.getLength();
                    assetFileDescriptor.close();
                }
            } catch (IOException ignored) {
            }
        }
        String[] columns = new String[4];
        columns[0] = "_display_name";
        columns[1] = "_size";
        columns[2] = "mime_type";
        columns[3] = "_data";
        // A zero length drops the _size column, so an unmeasured asset is reported without a size
        // rather than with size 0.
        if (length == 0L) {
            columns = new String[3];
            columns[0] = "_display_name";
            columns[1] = "mime_type";
            columns[2] = "_data";
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        if (length == 0L) {
            // The display name and _data both take the URI's last path segment.
            cursor.addRow(new Object[]{uri.getLastPathSegment(),
                    "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(),
                    length, "image/jpeg", uri.getLastPathSegment()});
        }

        return cursor;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        // A null path and a failed open both end in FileNotFoundException with the same message.
        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
        try {
            return this.assetManager.openFd(path);
        } catch (IOException e) {
        }
        throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }

    /**
     * mimeTypeFilter and opts are ignored, so this resolves the asset exactly as openAssetFile
     * does.
     */
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
        try {
            return this.assetManager.openFd(path);
        } catch (IOException e) {
        }
        throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }

    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    /**
     * Formats a string resource with the URI as its argument, through the application context
     * because the method is static.
     */
    private static String buildOpenErrorMessage(Uri uri) {
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }
}
