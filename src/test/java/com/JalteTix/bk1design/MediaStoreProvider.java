/*
 * Stores inserted file paths in a list whose index plus one serves as the row id. A query answers
 * with a one-column _ID cursor for the path given in the first selection argument. Delete and
 * update change nothing and report 0 rows.
 */
package com.JalteTix.bk1design;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the device's MediaStore as the app's API levels have it: it takes rows by
 * file path (_data) and finds them again, in memory. Robolectric's own media provider refuses
 * _data and keeps its rows in SQLite.
 */
public class MediaStoreProvider extends ContentProvider {
    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
        // Only selectionArgs[0] is matched, and the selection text is not parsed. indexOf finds
        // the first match, so a path inserted twice reports its earlier id, and an unknown path
        // gives an empty cursor.
        int id = paths.indexOf(selectionArgs[0]);
        if (id >= 0) {
            cursor.addRow(new Object[]{id + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        // The id is the list size after adding, so the first insert gives id 1 and the second
        // gives id 2, matching the query's index plus one.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
