/*
 * Gives the detail screen this gallery's title, its file names and its slash-ended asset folder.
 */
package com.lorsarex.musclecar;

/**
 * Detail screen of Gallery217730.
 */
public class Gallery217730_Content extends PhotoContentActivity
{
	public Gallery217730_Content()
	{
		super(R.string.Gallery217730_activity_title, R.array.Gallery217730_photo_files, "Gallery217730/gallery_1034383_893159_217730/");
	}
}
