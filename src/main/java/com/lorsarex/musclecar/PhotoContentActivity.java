/*
 * Subclasses fix the title, the file-name array and the asset folder in their constructors.
 * onCreate reads the index extra, joins the folder and the file name into an asset path, and
 * decodes that asset straight into the photo view.
 */
package com.lorsarex.musclecar;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * A gallery's detail screen: the full-size photo at the "index_position" extra, under the
 * gallery's title. Up and back return to the grid.
 */
public abstract class PhotoContentActivity extends AndromoActivity
{
	private final int titleId;
	private final int photoFilesId;
	private final String photosLocation;

	protected PhotoContentActivity(int titleId, int photoFilesId, String photosLocation)
	{
		this.titleId = titleId;
		this.photoFilesId = photoFilesId;
		this.photosLocation = photosLocation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(titleId);

		// A missing extra shows the first photo; the index must fall inside the file array.
		int index = getIntent().getIntExtra("index_position", 0);
		String path = photosLocation + getResources().getStringArray(photoFilesId)[index];
		// The photo is decoded on the main thread without ImageCache. A missing asset is only
		// logged, and the view stays empty.
		try (InputStream in = getAssets().open(path))
		{
			((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_content);
	}
}
