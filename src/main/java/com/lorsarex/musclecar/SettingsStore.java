/*
 * Reads the application theme that the manifest sets and resolves its colorPrimary through a
 * styled-attribute lookup.
 */
package com.lorsarex.musclecar;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * The look that the manifest gives the app.
 */
public final class SettingsStore
{
	private SettingsStore()
	{
	}

	/** The resource id of the theme that the manifest sets on the application. */
	public static int getThemeId(Context context)
	{
		return context.getApplicationInfo().theme;
	}

	/** The primary colour of that theme. */
	public static int getThemeColor(Context context)
	{
		TypedArray values = context.obtainStyledAttributes(getThemeId(context), new int[] { R.attr.colorPrimary });
		// Returns 0 when the theme sets no colorPrimary.
		int color = values.getColor(0, 0);
		// The TypedArray must be recycled after the read and must not be used again.
		values.recycle();
		return color;
	}
}
