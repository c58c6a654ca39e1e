/*
 * Gives the detail screen this gallery's title, its photo file names and its slash-ended folder.
 */
package com.lorsarex.musclecar;

/**
 * Detail screen of Gallery217728.
 */
public class Gallery217728_Content extends PhotoContentActivity
{
	public Gallery217728_Content()
	{
		super(R.string.Gallery217728_activity_title, R.array.Gallery217728_photo_files, "Gallery217728/gallery_1034383_893159_217728/");
	}
}
