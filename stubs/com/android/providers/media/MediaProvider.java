package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's media store (authority "media"): it keeps image rows in memory, each
 * with an _id and whatever columns were inserted. A URI ending in an id picks that row, and a
 * selection of the form "column = ?" filters on one column. The start and the tests register it
 * with Robolectric, as the system would.
 */
public class MediaProvider extends ContentProvider {

    private final List<ContentValues> rows = new ArrayList<ContentValues>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(BaseColumns._ID, nextId);
        rows.add(row);
        return ContentUris.withAppendedId(uri, nextId++);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> found = matching(uri, selection, selectionArgs);
        String[] columns = projection;
        if (columns == null) {
            columns = found.isEmpty() ? new String[]{BaseColumns._ID} : found.get(0).keySet().toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> found = matching(uri, selection, selectionArgs);
        rows.removeAll(found);
        return found.size();
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> found = matching(uri, selection, selectionArgs);
        for (ContentValues row : found) {
            row.putAll(values);
        }
        return found.size();
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    private List<ContentValues> matching(Uri uri, String selection, String[] selectionArgs) {
        String last = uri.getLastPathSegment();
        String id = last != null && last.matches("\\d+") ? last : null;
        // Only the column name before the first "=" and selectionArgs[0] are used, and sortOrder
        // is ignored, unlike the real provider, which hands the whole selection and order to
        // SQLite.
        String column = selection == null ? null : selection.split("=")[0].trim();
        List<ContentValues> found = new ArrayList<ContentValues>();
        for (ContentValues row : rows) {
            if (id != null && !id.equals(row.getAsString(BaseColumns._ID))) {
                continue;
            }
            if (column != null && !selectionArgs[0].equals(row.getAsString(column))) {
                continue;
            }
            found.add(row);
        }
        return found;
    }
}
