package com.evrotia.goscreenlock.theme.tk725.getjar.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Keeps the theme's one row of state: the background, the two flags and the twelve gesture codes.
 * Values are kept as text, so flags read back as "true" or "false".
 */
public final class MyBillingProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.evrotia.goscreenlock.theme.tk725.getjar.provider/state");

	/** The order ControlPanelLayout reads and writes: value, two flags, twelve codes. */
	public static final String[] COLUMNS = { "value", "enabled", "disabled", "point0", "point1",
			"point2", "point3", "point4", "point5", "point6", "point7", "point8", "point9",
			"point10", "point11" };

	private SharedPreferences prefs;

	@Override
	public boolean onCreate() {
		prefs = getContext().getSharedPreferences("state", Context.MODE_PRIVATE);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		if (prefs.contains(COLUMNS[0])) {
			Object[] row = new Object[COLUMNS.length];
			for (int i = 0; i < COLUMNS.length; i++) {
				row[i] = prefs.getString(COLUMNS[i], null);
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	/** Replaces the saved row. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SharedPreferences.Editor editor = prefs.edit().clear();
		for (String column : COLUMNS) {
			editor.putString(column, values.getAsString(column));
		}
		editor.commit();
		return CONTENT_URI;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
