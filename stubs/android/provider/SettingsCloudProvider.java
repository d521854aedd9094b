/*
 * Stand-in for the host's cloud settings provider (content://settingscloud/<module>): keeps the
 * text inserted under each module and returns it, in order, in column "data".
 */
package android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsCloudProvider extends ContentProvider {
    private static final String COLUMN_DATA = "data";
    private final Map<String, List<String>> mModules = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        mModules.computeIfAbsent(uri.getLastPathSegment(), m -> new ArrayList<>()).add(values.getAsString(COLUMN_DATA));
        return uri;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {COLUMN_DATA});
        for (String data : mModules.getOrDefault(uri.getLastPathSegment(), List.of())) {
            cursor.addRow(new Object[] {data});
        }
        return cursor;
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
