/*
 * Read-only content provider that serves files from the app's assets, using the URI path as the
 * asset name. File reads go through openFd, so they succeed only for assets that can be opened as
 * a file descriptor; every other case ends in FileNotFoundException. query returns a single row
 * with the display name, optional size, type and data value. The type is always reported as
 * image/jpeg, whatever the file is. Insert, update and delete change nothing.
 */
package com.JalteTix.bk1design;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate and used by every read.
     */
    private AssetManager assetManager;

    private static String buildErrorMessage(Uri uri) {
        // Formats the app's error string resource with the URI.
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Returns no descriptor; content reaches callers only through the asset-file methods
        // below.
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath();
        if (path != null && !path.isEmpty()) {
            try {
                // Drops the leading slash, e.g. "/img/a.jpg" becomes asset name "img/a.jpg".
                // openFd throws for assets stored compressed, which ends in FileNotFoundException
                // below.
                return this.assetManager.openFd(path.substring(1));
            } catch (IOException e) {
            }
        }
        // Reached for a null or empty path and for any asset that openFd cannot open.
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String path = uri.getPath();
        if (path != null && !path.isEmpty()) {
            try {
                // Same path-to-asset mapping and failure handling as openAssetFile.
                return this.assetManager.openFd(path.substring(1));
            } catch (IOException e) {
            }
        }
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A size of 0 means "unknown", whether the path is empty, the open failed or no descriptor
        // came back.
        long filesLength;
        String path = uri.getPath();
        if (path == null || path.isEmpty()) {
            filesLength = 0;
        } else {
            try {
                AssetFileDescriptor afd = this.assetManager.openFd(path.substring(1));
                if (afd != null) {
                    filesLength = afd.getLength();
                    try {
                        // The descriptor is opened only to read its length, so it is closed at
                        // once.
                        afd.close();
                    } catch (IOException e2) {
                    }
                } else {
                    filesLength = 0;
                }
            } catch (IOException e) {
                filesLength = 0;
            }
        }
        String[] columns;
        // With an unknown size the _size column is left out entirely rather than reported as 0.
        if (filesLength == 0) {
            columns = new String[]{"_display_name", "mime_type", "_data"};
        } else {
            columns = new String[]{"_display_name", "_size", "mime_type", "_data"};
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        // The last path segment fills both _display_name and _data. For "/img/a.jpg" both hold
        // "a.jpg".
        cursor.addRow(filesLength == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} : new Object[]{uri.getLastPathSegment(), filesLength, "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is inserted; null means no row was created.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No rows are ever deleted or updated, so both methods report 0.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
