/*
 * Reads a boolean resource through the application instance, so it works only after
 * Application.onCreate has run.
 */
package com.lorsarex.musclecar;

/**
 * Feature switches that ship with the app as resources.
 */
public final class FeatureFlags
{
	private FeatureFlags()
	{
	}

	public static boolean isWallpaperDisabled()
	{
		return AndromoApplication.getInstance().getResources().getBoolean(R.bool.wallpaper_disabled);
	}
}
