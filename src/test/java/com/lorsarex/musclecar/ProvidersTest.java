/*
 * Drives the app's two content providers through the application's ContentResolver, reaching them
 * by authority as another app would. The asset provider is checked for its metadata columns, its
 * MIME type and content that matches the asset byte for byte, and for how it reports a missing
 * asset. The file provider is checked for serving a file written into the public wallpaper folder.
 */
package com.lorsarex.musclecar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** FileAssetProvider and FileProviderWrapper, as other apps reach them through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest
{
	/**
	 * The authority prefix; the asset path follows it unchanged.
	 */
	static final String ASSETS = "content://com.lorsarex.musclecar.provider.FileAssetProvider/";
	final Application app = RuntimeEnvironment.getApplication();
	final ContentResolver resolver = app.getContentResolver();

	@Test
	public void assetProviderDescribesAndServesAnAsset() throws Exception
	{
		String path = "Gallery217728/gallery_1034383_893159_217728/photo_2.jpg";
		Uri uri = Uri.parse(ASSETS + path);
		byte[] expected;
		try (InputStream in = app.getAssets().open(path))
		{
			// Read straight from the assets, so the provider's size and bytes have something to
			// match.
			expected = in.readAllBytes();
		}
		try (Cursor cursor = resolver.query(uri, null, null, null, null))
		{
			cursor.moveToFirst();
			// The display name is the URI's last segment.
			assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(expected.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
			assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE)));
		}
		assertEquals("image/jpeg", resolver.getType(uri));
		// Reading through openAssetFileDescriptor exercises the provider's descriptor route, not
		// just its query.
		try (InputStream in = resolver.openAssetFileDescriptor(uri, "r").createInputStream())
		{
			assertArrayEquals(expected, in.readAllBytes());
		}
	}

	@Test
	public void missingAssetHasNoSizeAndFailsToOpen() throws Exception
	{
		Uri uri = Uri.parse(ASSETS + "Gallery217726/missing.jpg");
		try (Cursor cursor = resolver.query(uri, null, null, null, null))
		{
			// A missing asset drops the SIZE column entirely instead of reporting zero, yet still
			// names the file.
			assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
			cursor.moveToFirst();
			assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		}
		try
		{
			resolver.openInputStream(uri);
			fail();
		}
		catch (FileNotFoundException e)
		{
			assertEquals("Unable to open file: " + uri, e.getMessage());
		}
	}

	@Test
	public void fileProviderServesTheWallpaperFolder() throws Exception
	{
		// On a device Pictures lies in the external storage root; Robolectric keeps the two apart.
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Muscle Car Wallpapers");
		folder.mkdirs();
		File file = new File(folder, "wallpaper.jpg");
		try (OutputStream out = new FileOutputStream(file))
		{
			out.write(new byte[] { 1, 2, 3 });
		}
		// getUriForFile throws IllegalArgumentException unless the file lies under a path the
		// provider declares, so this step also checks that the wallpaper folder is covered.
		Uri uri = FileProvider.getUriForFile(app, "com.lorsarex.musclecar.fileprovider", file);
		try (InputStream in = resolver.openInputStream(uri))
		{
			assertArrayEquals(new byte[] { 1, 2, 3 }, in.readAllBytes());
		}
	}
}
