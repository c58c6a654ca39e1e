/*
 * Pairs a view with the path it was tagged for, and applies a delivery only while the view's tag
 * still equals that path.
 */
package com.lorsarex.musclecar;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Delivers a loaded image to the view that asked for it, unless the view has since been bound to
 * another path.
 */
public class ImageLoadCallback
{
	private final ImageView imageView;
	private final String assetPath;

	public ImageLoadCallback(ImageView imageView, String assetPath)
	{
		this.imageView = imageView;
		this.assetPath = assetPath;
	}

	public void onImageLoaded(BitmapDrawable drawable)
	{
		if (assetPath.equals(imageView.getTag()))
		{
			imageView.setImageDrawable(drawable);
			// Clearing the tag marks the view as served, so a later delivery for the same path
			// leaves it alone.
			imageView.setTag(null);
		}
	}
}
