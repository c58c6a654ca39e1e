/*
 * Shared behaviour of every screen. onCreate has the subclass set its layout, then installs the
 * toolbar as the action bar and shows an up arrow for a detail screen or for a screen with a
 * reachable parent. Subclasses steer all of this by overriding the boolean and array hooks. A tap
 * on up either finishes a detail screen or starts the first parent that ParentChecker finds
 * declared in the package, closing the screens above it.
 */
package com.lorsarex.musclecar;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen: lays out the screen, sets its toolbar as the action bar and leads its up
 * arrow back to the parent screen.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
	/** The screen's title and type for analytics; none unless a screen names them. */
	protected String getActivityTitleForAnalytics()
	{
		return null;
	}

	protected String getActivityTypeForAnalytics()
	{
		return null;
	}

	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	/** Class names of the screens that up leads to, the first reachable one taken. */
	public String[] getParentClassNamesArray()
	{
		return new String[0];
	}

	/** A detail screen's up arrow goes back instead of to a parent. */
	protected boolean isDetailActivity()
	{
		return false;
	}

	protected boolean isParentReachable()
	{
		return false;
	}

	protected boolean isToolbarEnabled()
	{
		return true;
	}

	/** Sets the screen's layout; called by onCreate before anything looks up its views. */
	protected abstract void setContentView();

	/** Called when an ad may be loaded later than onCreate. */
	public void onDelayedAdLoad()
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must run before the toolbar lookup below, which would otherwise search an empty
		// window.
		setContentView();
		if (isToolbarEnabled())
		{
			setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
			if (isDetailActivity() || isParentReachable())
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	protected void setToolbarTitle(int titleId)
	{
		setTitle(titleId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() != android.R.id.home)
			return super.onOptionsItemSelected(item);

		if (isDetailActivity())
		{
			finish();
			return true;
		}
		String parent = ParentChecker.findReachable(this);
		if (parent != null)
		{
			Intent intent = new Intent().setClassName(this, parent);
			// CLEAR_TOP closes the screens above an existing parent in the task instead of
			// stacking another copy of it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// Returns true even when no parent was found, so the up tap is consumed and nothing
		// happens.
		return true;
	}

	/**
	 * Tells whether a screen's parent is one of this app's activities, other than the screen
	 * itself.
	 */
	public static class ParentChecker
	{
		public boolean isReachable(AndromoActivity activity, String navigation)
		{
			return findReachable(activity) != null;
		}

		static String findReachable(AndromoActivity activity)
		{
			// Candidates are tried in array order; an empty array yields null.
			for (String name : activity.getParentClassNamesArray())
			{
				// A screen never counts as its own parent.
				if (name.equals(activity.getClass().getName()))
					continue;
				try
				{
					// getActivityInfo throws NameNotFoundException when the name is not an
					// activity declared in this package, and the loop then moves on to the next
					// name.
					activity.getPackageManager().getActivityInfo(new ComponentName(activity, name), 0);
					return name;
				}
				catch (PackageManager.NameNotFoundException e)
				{
				}
			}
			return null;
		}
	}
}
