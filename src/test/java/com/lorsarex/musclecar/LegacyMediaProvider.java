/*
 * Stores inserted paths in a list, and a path's position plus one is its row id. insert returns
 * the URI with that id appended, and query answers with a one-column _ID cursor holding it. query
 * matches only the first selection argument and ignores the URI, selection and projection.
 */
package com.lorsarex.musclecar;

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
 * Test stand-in for the device's media provider as an app on legacy storage (target SDK 28) sees
 * it: rows keep the _data path that the app inserts, and a query for "_data=?" finds them.
 * Robolectric's own fake refuses an inserted _data.
 */
public class LegacyMediaProvider extends ContentProvider
{
	private final List<String> paths = new ArrayList<>();
	/** Every cursor that a query handed out, so a test can see that each was closed. */
	final List<Cursor> cursors = new ArrayList<>();

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID });
		// For example, inserting "/a" and then "/b" gives ids 1 and 2, and a query for "/b" finds
		// index 1, so id 2. An unknown path gives index -1, id 0 and an empty cursor. A repeated
		// path resolves to its first id.
		int id = paths.indexOf(selectionArgs[0]) + 1;
		if (id > 0)
			cursor.addRow(new Object[] { id });
		cursors.add(cursor);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
		return ContentUris.withAppendedId(uri, paths.size());
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
