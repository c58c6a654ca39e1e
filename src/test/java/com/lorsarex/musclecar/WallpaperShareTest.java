/*
 * Exercises the long-press menu of each gallery cell. Setting a wallpaper copies the photo into
 * the public Pictures folder and offers the copy's MediaStore row to a set-as chooser; the tests
 * also cover the storage permission flow around that, the direct WallpaperManager route when no
 * chooser exists, and sharing through the asset provider. Each test opens a gallery, waits for
 * thumbnails so that cells exist, long-presses a cell and picks a menu item, then inspects the
 * started intents, files, toasts and media rows.
 */
package com.lorsarex.musclecar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The photo context menu: set as wallpaper and share, on every gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperShareTest
{
	static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The folder where the app writes its wallpaper copies; tests read the copies here and plant a
	 * blocking file here.
	 */
	final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Muscle Car Wallpapers");
	LegacyMediaProvider mediaStore;

	@Before
	public void useLegacyMediaStore()
	{
		// Registered under the MediaStore authority before each test, so the app's inserts and
		// queries reach it and every test starts with an empty path list.
		mediaStore = Robolectric.setupContentProvider(LegacyMediaProvider.class, MediaStore.AUTHORITY);
	}

	static AndromoActivity open(Class<? extends AndromoActivity> gallery) throws InterruptedException
	{
		AndromoActivity activity = Robolectric.buildActivity(gallery).setup().get();
		// Waiting for thumbnails also ensures that the grid has cells to long-press.
		ScreensTest.waitForThumbnails((RecyclerView) activity.findViewById(R.id.recycler));
		return activity;
	}

	/** Long-presses the cell at the position and returns the context menu that it shows. */
	static android.app.AlertDialog longPress(AndromoActivity activity, int position)
	{
		// performLongClick returns true only when a listener took the press, so this also checks
		// that the menu is hooked up.
		assertTrue(((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position).performLongClick());
		// Runs any pending main-thread work before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Chooses the menu's item at the index: 0 sets the wallpaper, 1 shares. */
	static void choose(AndromoActivity activity, int position, int item)
	{
		// performItemClick picks the menu item as a tap would, and the idle afterwards runs the
		// work that the tap posts.
		longPress(activity, position).getListView().performItemClick(null, item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void setWallpaper(AndromoActivity activity, int position)
	{
		choose(activity, position, 0);
	}

	static String photoPath(Class<?> gallery, int position)
	{
		// For Gallery217728 at position 1 this yields
		// "Gallery217728/gallery_1034383_893159_217728/photo_2.jpg": the id is the class name
		// after "Gallery", and file numbers count from 1.
		String id = gallery.getSimpleName().substring("Gallery".length());
		return gallery.getSimpleName() + "/gallery_1034383_893159_" + id + "/photo_" + (position + 1) + ".jpg";
	}

	/** The n-th copy in the wallpaper folder, counted from 0: wallpaper.jpg, wallpaper1.jpg, ... */
	File copy(int n)
	{
		return new File(folder, n == 0 ? "wallpaper.jpg" : "wallpaper" + n + ".jpg");
	}

	byte[] assetBytes(String path) throws IOException
	{
		try (InputStream in = app.getAssets().open(path))
		{
			return in.readAllBytes();
		}
	}

	/** The chooser's ATTACH_DATA intent must point at the MediaStore row of the copied file. */
	void assertSetAsChooserFor(AndromoActivity activity, File copy) throws IOException
	{
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// Looks up the copy's media row by its absolute path; the attach intent must carry exactly
		// that row's content URI.
		try (Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?", new String[] { copy.getAbsolutePath() }, null))
		{
			assertTrue(row.moveToFirst());
			// Concatenating with an empty string turns the row id into a path segment, so id 3 is
			// appended as "/3".
			assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + row.getLong(0)), attach.getData());
		}
	}

	@Test
	public void longPressOffersWallpaperAndShare() throws Exception
	{
		for (Class<? extends AndromoActivity> gallery : ScreensTest.GALLERIES)
		{
			android.app.AlertDialog menu = longPress(open(gallery), 2);
			assertEquals("Photo", shadowOf(menu).getTitle().toString());
			// Exactly two items, set as wallpaper and then share, in that order.
			assertEquals(2, menu.getListView().getCount());
			assertEquals("Set as wallpaper", menu.getListView().getItemAtPosition(0).toString());
			assertEquals("Share", menu.getListView().getItemAtPosition(1).toString());
		}
	}

	@Test
	public void withPermissionTheCopyIsOfferedToSetAsChooser() throws Exception
	{
		// With the permission granted up front, the copy happens at once.
		shadowOf(app).grantPermissions(WRITE);
		// Copies are counted across galleries: three galleries times two sets give wallpaper.jpg
		// through wallpaper5.jpg, and each new set takes the next free name.
		int copies = 0;
		for (Class<? extends AndromoActivity> gallery : ScreensTest.GALLERIES)
		{
			AndromoActivity activity = open(gallery);
			for (int i = 0; i < 2; i++, copies++)
			{
				setWallpaper(activity, 1);
				File copy = copy(copies);
				try (InputStream in = new FileInputStream(copy))
				{
					assertArrayEquals(assetBytes(photoPath(gallery, 1)), in.readAllBytes());
				}
				assertSetAsChooserFor(activity, copy);
			}
		}
		// Every cursor that the app obtained from the media provider must have been closed.
		for (Cursor cursor : mediaStore.cursors)
			assertTrue(cursor.isClosed());
	}

	@Test
	public void whenTheCopyFailsNothingIsOfferedAndTheFailureIsShown() throws Exception
	{
		shadowOf(app).grantPermissions(WRITE);
		// A file where the wallpaper folder belongs, so no copy can be written into it.
		folder.getParentFile().mkdirs();
		// createNewFile returns false if something already exists there, which would spoil the
		// setup.
		assertTrue(folder.createNewFile());
		for (Class<? extends AndromoActivity> gallery : ScreensTest.GALLERIES)
		{
			AndromoActivity activity = open(gallery);
			setWallpaper(activity, 0);
			assertNull(shadowOf(activity).getNextStartedActivity());
			assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
			// Reset, so that the next gallery's toast is checked afresh.
			ShadowToast.reset();
		}
	}

	@Test
	public void withoutPermissionItIsRequestedAndOnlyAGrantSetsTheWallpaper() throws Exception
	{
		for (Class<? extends AndromoActivity> gallery : ScreensTest.GALLERIES)
		{
			AndromoActivity activity = open(gallery);
			setWallpaper(activity, 3);
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			// Request code 2 marks the storage request, and the result must come back with it.
			assertEquals(2, request.requestCode);
			assertArrayEquals(new String[] { WRITE }, request.requestedPermissions);
			// Robolectric records the permission prompt as a started activity with this action.
			assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

			activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
			assertNull(shadowOf(activity).getNextStartedActivity());
			// The folder may not exist at all, since nothing has been written yet.
			assertTrue(!folder.exists() || folder.list().length == 0);
		}
		// The denials wrote nothing, so numbering starts again at wallpaper.jpg.
		int copies = 0;
		for (Class<? extends AndromoActivity> gallery : ScreensTest.GALLERIES)
		{
			ActivityController<? extends AndromoActivity> screen = Robolectric.buildActivity(gallery).setup();
			ScreensTest.waitForThumbnails((RecyclerView) screen.get().findViewById(R.id.recycler));
			setWallpaper(screen.get(), 3);
			// Turned while the permission prompt is open: the grant reaches the new screen.
			AndromoActivity activity = screen.recreate().get();
			// The position chosen before recreation must survive it, because the copy has to match
			// the photo at position 3, photo_4.jpg.
			activity.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_GRANTED });
			try (InputStream in = new FileInputStream(copy(copies)))
			{
				assertArrayEquals(assetBytes(photoPath(gallery, 3)), in.readAllBytes());
			}
			assertSetAsChooserFor(activity, copy(copies++));
		}
	}

	@Test
	public void rationaleDialogRequestsThePermissionFromItsPositiveButton() throws Exception
	{
		for (Class<? extends AndromoActivity> gallery : ScreensTest.GALLERIES)
		{
			AndromoActivity activity = open(gallery);
			// Set for each gallery before the press, so the app shows its rationale instead of
			// requesting.
			shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
			setWallpaper(activity, 0);
			// Nothing is requested until the user agrees in the dialog.
			assertNull(shadowOf(activity).getLastRequestedPermission());
			// The rationale is a support-library AlertDialog, unlike the framework dialog used for
			// the menu.
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		}
	}

	@Test
	public void withNoChooserTheAssetIsSetAndOnlyThatChangeIsToasted() throws Exception
	{
		shadowOf(app).grantPermissions(WRITE);
		// Turns on Robolectric's activity resolution checks; with no set-as handler known, the app
		// sets the wallpaper itself.
		shadowOf(app).checkActivities(true);
		for (Class<? extends AndromoActivity> gallery : ScreensTest.GALLERIES)
		{
			AndromoActivity activity = open(gallery);
			int toasts = ShadowToast.shownToastCount();
			// A wallpaper change that the app did not start must not produce a toast.
			app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(toasts, ShadowToast.shownToastCount());

			setWallpaper(activity, 2);
			assertNull(shadowOf(activity).getNextStartedActivity());
			try (InputStream in = app.getAssets().open(photoPath(gallery, 2)))
			{
				// The system wallpaper holds the same pixels as the gallery's photo at position 2.
				assertTrue(BitmapFactory.decodeStream(in).sameAs(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)));
			}

			app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			// Two change broadcasts after one set give a single toast, so each set is confirmed
			// once.
			app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
			assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
			activity.finish();
		}
	}

	@Test
	public void shareSendsTheAssetThroughTheAppsProvider() throws Exception
	{
		for (Class<? extends AndromoActivity> gallery : ScreensTest.GALLERIES)
		{
			AndromoActivity activity = open(gallery);
			// Position 3, item 1: shares the fourth photo.
			choose(activity, 3, 1);
			// The share intent sits inside a chooser as its EXTRA_INTENT.
			Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/jpeg", send.getType());
			Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
			// The stream URI is the asset provider's authority followed by the asset path, and
			// reading it yields the asset's bytes.
			assertEquals("content://com.lorsarex.musclecar.provider.FileAssetProvider/" + photoPath(gallery, 3), stream.toString());
			try (InputStream in = app.getContentResolver().openInputStream(stream))
			{
				assertArrayEquals(assetBytes(photoPath(gallery, 3)), in.readAllBytes());
			}
		}
	}
}
