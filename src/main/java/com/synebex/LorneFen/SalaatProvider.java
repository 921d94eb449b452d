/*
 * Serves the daily table read-only under AUTHORITY. onCreate makes the database helper once. query
 * passes the caller's projection, selection and sort order straight to the daily table, whatever
 * the uri. The write methods change nothing.
 */
package com.synebex.LorneFen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.synebex.LorneFen.database.DatabaseHelper;

/**
 * The provider of the sync authority com.synebex.LorneFen.SalaatProvider. The sync adapter works
 * on the daily table through DBOperation; this provider only reads that table.
 */
public class SalaatProvider extends ContentProvider {

	/**
	 * This is the same string that the sync tests schedule and request syncs for.
	 */
	public static final String AUTHORITY = "com.synebex.LorneFen.SalaatProvider";

	private DatabaseHelper databaseHelper;

	@Override
	public boolean onCreate() {
		databaseHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return databaseHelper.getReadableDatabase().query("daily", projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any uri.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Nothing is inserted, and null tells the caller that no row uri was made.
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
