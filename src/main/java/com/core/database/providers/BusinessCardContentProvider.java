package com.core.database.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import unnamed.AppDatabaseHelper;
import unnamed.ContentTable;
import unnamed.UriResolver;

/**
 * The content provider every repository goes through: one directory URI per ContentTable, each backed
 * by the table of the same name in AppDatabaseHelper's database.
 */
public class BusinessCardContentProvider extends ContentProvider {
    /**
     * Must equal R.string.app_content_provider and the manifest entry.
     */
    public static final String AUTHORITY = "com.nra.postermaker.contentprovider";

    public static final Uri PURCHASE_ITEMS_URI = tableUri(ContentTable.PURCHASE_ITEM);
    public static final Uri SAMPLE_URI = tableUri(ContentTable.SAMPLE);
    public static final Uri SYNC_HISTORY_URI = tableUri(ContentTable.SYNC);
    public static final Uri RE_EDIT_URI = tableUri(ContentTable.RE_EDIT);
    public static final Uri ADVERTISE_URI = tableUri(ContentTable.ADVERTISE);

    private UriResolver uriResolver;

    private static Uri tableUri(ContentTable table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table.uriBasePath);
    }

    @Override
    public boolean onCreate() {
        // Providers are created before Application.onCreate, so the database helper is set up here too.
        AppDatabaseHelper.init(getContext());
        uriResolver = new UriResolver(getContext());
        return true;
    }

    private SQLiteDatabase database() {
        return AppDatabaseHelper.getInstance().getWritableDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = uriResolver.resolveTable(uri).uriBasePath;
        Cursor cursor = database().query(table, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return uriResolver.resolveTable(uri).contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = database().insert(uriResolver.resolveTable(uri).uriBasePath, null, values);
        return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database().delete(uriResolver.resolveTable(uri).uriBasePath, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database().update(uriResolver.resolveTable(uri).uriBasePath, values, selection, selectionArgs);
    }
}
