/*
 * Serves MediaStore's authority from an in-memory list of paths, where a row's id is its list
 * position plus one. install registers it with Robolectric, so resolver calls on MediaStore URIs
 * reach it.
 */
package com.mivorio.dev649829.app717475;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's MediaStore as Android before 10 keeps it, where an app indexes its own file by its
 * path (_data); Robolectric's SDK 35 MediaStore refuses that column. Rows are found by
 * "_data=?" and inserted with _data alone.
 */
public class LegacyMediaStore extends ContentProvider {

    final List<String> paths = new ArrayList<>();

    static LegacyMediaStore install() {
        return Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns._ID });
        // indexOf returns -1 for an unknown path, so an id of 0 means none. For example, after
        // inserting a and then b, b gives 2 and c gives an empty cursor.
        int id = paths.indexOf(selectionArgs[0]) + 1;
        if (id > 0) {
            rows.addRow(new Object[] { id });
        }
        return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        // The new id is the list size, which matches query's position plus one. A path inserted
        // twice gets two ids, but query finds only the first.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is ever removed or changed, so 0 rows are reported.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
