package com.lorsarex.musclecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

/** The home screen, the gallery grids, the detail screens and up navigation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest
{
	@SuppressWarnings("unchecked")
	static final Class<? extends AndromoActivity>[] GALLERIES = new Class[] { Gallery217726.class, Gallery217728.class, Gallery217730.class };

	@Test
	public void homeListsTheGalleriesAndOpensTheTappedOne()
	{
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = home.findViewById(R.id.list);
		String[] titles = { "Muscle Cars I", "Muscle Cars II", "Muscle Cars III" };
		assertEquals(3, list.getCount());
		for (int i = 0; i < 3; i++)
		{
			assertEquals(titles[i], list.getItemAtPosition(i));
			list.performItemClick(null, i, i);
			assertEquals(GALLERIES[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void galleryShowsThumbnailGridAndOpensDetail() throws Exception
	{
		for (Class<? extends AndromoActivity> gallery : GALLERIES)
		{
			AndromoActivity activity = Robolectric.buildActivity(gallery).setup().get();
			assertEquals(activity.getString(activity.getResources().getIdentifier(gallery.getSimpleName() + "_activity_title", "string", activity.getPackageName())), activity.getSupportActionBar().getTitle());
			RecyclerView recycler = activity.findViewById(R.id.recycler);
			// 320x470 screen: a third of 320 is 106, 3.02 columns round up to 4 of 80 px.
			assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
			assertEquals(4, recycler.getAdapter().getItemCount());
			waitForThumbnails(recycler);
			for (int i = 0; i < recycler.getChildCount(); i++)
			{
				ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
				assertEquals(80, thumbnail.getLayoutParams().width);
				assertNotNull(gallery.getSimpleName(), thumbnail.getDrawable());
			}

			recycler.getChildAt(2).performClick();
			Intent detail = shadowOf(activity).getNextStartedActivity();
			assertEquals(gallery.getName() + "_Content", detail.getComponent().getClassName());
			assertEquals(2, detail.getIntExtra("index_position", -1));
		}
	}

	static void waitForThumbnails(RecyclerView recycler) throws InterruptedException
	{
		for (int tries = 0; tries < 200; tries++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			boolean all = recycler.getChildCount() > 0;
			for (int i = 0; i < recycler.getChildCount(); i++)
				all &= ((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null;
			if (all)
				return;
			Thread.sleep(10);
		}
	}
}
