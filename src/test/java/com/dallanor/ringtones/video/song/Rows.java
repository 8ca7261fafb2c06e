package com.dallanor.ringtones.video.song;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's stores for the tests: a provider that answers a query on a URI with the rows a
 * test gave for it, columns in the order the code reads them.
 */
public class Rows extends ContentProvider {
    /**
     * Served rows live in a static map, so a serve lasts past the test that made it.
     */
    private static final Map<Uri, Object[][]> TABLES = new HashMap<>();

    public static void serve(Uri uri, Object[]... rows) {
        TABLES.put(uri, rows);
        // Registers the provider under the URI's authority so the app's resolver reaches it.
        Robolectric.setupContentProvider(Rows.class, uri.getAuthority());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Columns are the caller's projection, and MatrixCursor rejects a row of any other length.
        MatrixCursor cursor = new MatrixCursor(projection);
        // A URI with no served rows answers an empty cursor, not null.
        for (Object[] row : TABLES.getOrDefault(uri, new Object[0][])) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
