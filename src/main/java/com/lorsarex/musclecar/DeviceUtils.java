/*
 * Answers which wallpaper routes the device offers by asking the application's package manager
 * whether any activity resolves a given intent. It also opens the system chooser for setting a
 * wallpaper.
 */
package com.lorsarex.musclecar;

import android.app.Activity;
import android.content.Intent;

/**
 * What the device offers for setting a wallpaper.
 */
public final class DeviceUtils
{
	private DeviceUtils()
	{
	}

	/** Whether some activity takes an image through the "set as" (ATTACH_DATA) action. */
	public static boolean prefersSetAsChooser()
	{
		return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
	}

	/** Whether some activity handles ACTION_SET_WALLPAPER. */
	public static boolean hasWallpaperFallback()
	{
		return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	public static void showWallpaperFallback(Activity activity)
	{
		// The chooser lets the user pick among the handlers and takes its title from the app's
		// strings.
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
	}

	private static boolean isHandled(Intent intent)
	{
		// Flag 0 applies no filtering, and a single match counts as handled.
		return !AndromoApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
