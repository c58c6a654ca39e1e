/*
 * Runs the app's screens under Robolectric with native graphics, so bitmaps decode and compare for
 * real. The tests walk from the launcher list into each gallery, from a grid cell into its detail
 * screen, and back up; they also check ImageCache's delivery order and its memory hits. Grids fill
 * their thumbnails through ImageCache's loader thread, so tests that need them call
 * waitForThumbnails, which idles the main looper to run the posted callbacks.
 */
package com.lorsarex.musclecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.InputStream;

/** The home screen, the gallery grids, the detail screens and up navigation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest
{
	@SuppressWarnings("unchecked")
	static final Class<? extends AndromoActivity>[] GALLERIES = new Class[] { Gallery217726.class, Gallery217728.class, Gallery217730.class };

	/**
	 * Polls up to 200 times, 10 ms apart, for about two seconds, running posted main-thread work
	 * each round. It returns once there is at least one cell and every cell's thumbnail is set. On
	 * timeout it returns without failing, and the caller's asserts then report the problem.
	 */
	static void waitForThumbnails(RecyclerView recycler) throws InterruptedException
	{
		for (int tries = 0; tries < 200; tries++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			// An empty grid never counts as done; otherwise the check below would pass with
			// nothing to check.
			boolean all = recycler.getChildCount() > 0;
			for (int i = 0; i < recycler.getChildCount(); i++)
				all &= ((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null;
			if (all)
				return;
			Thread.sleep(10);
		}
	}

	static String title(Activity activity)
	{
		return ((AndromoActivity) activity).getSupportActionBar().getTitle().toString();
	}

	@Test
	public void launcherListsTheGalleriesAndOpensTheTappedOne() throws Exception
	{
		Activity home = StartApp.launch();
		ListView list = home.findViewById(R.id.list);
		String[] titles = { "Muscle Cars I", "Muscle Cars II", "Muscle Cars III" };
		assertEquals(3, list.getCount());
		for (int i = 0; i < 3; i++)
		{
			assertEquals(titles[i], list.getItemAtPosition(i));
			// The view argument may be null; the position and the id are both the row index.
			list.performItemClick(null, i, i);
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(GALLERIES[i].getName(), started.getComponent().getClassName());
			// Building the gallery from the started intent checks that it opens under the same
			// title the row showed.
			assertEquals(titles[i], title(Robolectric.buildActivity(GALLERIES[i], started).setup().get()));
		}
	}

	@Test
	public void galleryGridOpensTheTappedPhoto() throws Exception
	{
		for (Class<? extends AndromoActivity> gallery : GALLERIES)
		{
			AndromoActivity activity = Robolectric.buildActivity(gallery).setup().get();
			RecyclerView recycler = activity.findViewById(R.id.recycler);
			// 320x470 screen: a third of 320 is 106, 3.02 columns round up to 4 of 80 px.
			assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
			// Each gallery has four photos, so all of them fit in one row of four.
			assertEquals(4, recycler.getAdapter().getItemCount());
			waitForThumbnails(recycler);
			assertEquals(4, recycler.getChildCount());
			for (int i = 0; i < 4; i++)
			{
				ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
				assertEquals(80, thumbnail.getLayoutParams().width);
				assertNotNull(gallery.getSimpleName(), thumbnail.getDrawable());
			}

			recycler.getChildAt(2).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(gallery.getName() + "_Content", intent.getComponent().getClassName());
			// Child 2 is the third cell, and the extra carries that index unchanged.
			assertEquals(2, intent.getIntExtra("index_position", -1));

			Activity detail = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			assertEquals(title(activity), title(detail));
			ImageView photo = detail.findViewById(R.id.photo);
			try (InputStream in = detail.getAssets().open(WallpaperShareTest.photoPath(gallery, 2)))
			{
				// sameAs compares pixels, so the detail screen shows exactly the asset at index 2.
				assertTrue(BitmapFactory.decodeStream(in).sameAs(((BitmapDrawable) photo.getDrawable()).getBitmap()));
			}
		}
	}

	@Test
	public void imageCacheDeliversToTheWaitingViewThenFromMemory() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Gallery217730.class).setup().get();
		ImageCache cache = ImageCache.getInstance(activity);
		// Full-size photos never pass through the cache in the grids, so these start uncached.
		String path = WallpaperShareTest.photoPath(Gallery217730.class, 0);
		String other = WallpaperShareTest.photoPath(Gallery217730.class, 1);
		ImageView waiting = new ImageView(activity);
		ImageView rebound = new ImageView(activity);
		waiting.setTag(path);
		rebound.setTag("another path");
		// One loader thread and the main looper keep the order: "other" is delivered first.
		assertNull(cache.loadDrawable(other, new ImageLoadCallback(rebound, other)));
		assertNull(cache.loadDrawable(path, new ImageLoadCallback(waiting, path)));
		for (int tries = 0; tries < 200 && waiting.getDrawable() == null; tries++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The callback cleared the tag once it set the drawable.
		assertNull(waiting.getTag());
		// Identity, not equality: the second call is a memory hit, which returns before the null
		// callback would be used.
		assertTrue(cache.loadDrawable(path, null) == waiting.getDrawable());
		// The rebound view's tag no longer matched, so its delivery was dropped.
		assertNull(rebound.getDrawable());
	}

	@Test
	public void upLeadsFromGalleryToHomeAndBackFromDetail() throws Exception
	{
		for (Class<? extends AndromoActivity> gallery : GALLERIES)
		{
			AndromoActivity activity = Robolectric.buildActivity(gallery).setup().get();
			assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
			assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
			Intent up = shadowOf(activity).getNextStartedActivity();
			assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
			assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

			// No component is set here; buildActivity fills in the detail class.
			Intent intent = new Intent().putExtra("index_position", 0);
			AndromoActivity detail = Robolectric.buildActivity(Class.forName(gallery.getName() + "_Content").asSubclass(AndromoActivity.class), intent).setup().get();
			assertTrue((detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
			assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
			// A detail screen finishes on up instead of starting its parent.
			assertTrue(detail.isFinishing());
			assertNull(shadowOf(detail).getNextStartedActivity());
		}
	}

	@Test
	public void destroyedGalleryReleasesItsAdapter()
	{
		for (Class<? extends AndromoActivity> gallery : GALLERIES)
		{
			ActivityController<? extends AndromoActivity> controller = Robolectric.buildActivity(gallery).setup();
			RecyclerView recycler = controller.get().findViewById(R.id.recycler);
			assertNotNull(recycler.getAdapter());
			controller.pause().stop().destroy();
			// Destroying the gallery detaches its adapter from the recycler.
			assertNull(recycler.getAdapter());
		}
	}
}
