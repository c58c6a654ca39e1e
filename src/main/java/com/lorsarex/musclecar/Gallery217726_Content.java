/*
 * Gives the detail screen this gallery's title, file list and slash-ended asset folder.
 */
package com.lorsarex.musclecar;

/**
 * Detail screen of Gallery217726.
 */
public class Gallery217726_Content extends PhotoContentActivity
{
	public Gallery217726_Content()
	{
		super(R.string.Gallery217726_activity_title, R.array.Gallery217726_photo_files, "Gallery217726/gallery_1034383_893159_217726/");
	}
}
