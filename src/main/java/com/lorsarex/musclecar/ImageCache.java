/*
 * Keeps decoded asset bitmaps in a process-wide LRU cache sized in bytes, and decodes misses one
 * at a time on a single background thread. A hit returns at once. A miss returns null, then
 * decodes the asset, stores it and posts it through a main-looper handler, so the callback can
 * touch views.
 */
package com.lorsarex.musclecar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's memory cache of images decoded from its assets, keyed by asset path.
 */
public class ImageCache
{
	private static ImageCache instance;

	private final Resources resources;
	private final LruCache<String, BitmapDrawable> cache;
	/**
	 * With one thread, decodes, and therefore deliveries, happen in request order.
	 */
	private final ExecutorService loader = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageCache(Context context)
	{
		resources = context.getResources();
		// An eighth of the heap, counted in bytes of bitmap.
		cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8))
		{
			@Override
			protected int sizeOf(String key, BitmapDrawable value)
			{
				// Entries are weighed by bitmap bytes. For example, a 1000x800 ARGB_8888 bitmap
				// weighs 3,200,000 bytes, and a 64 MiB heap gives an 8 MiB cap, so two such
				// bitmaps fit but not three.
				return value.getBitmap().getByteCount();
			}
		};
	}

	public static synchronized ImageCache getInstance(Context context)
	{
		// The cache is built once from the application context, so it holds no activity.
		if (instance == null)
			instance = new ImageCache(context.getApplicationContext());
		return instance;
	}

	/**
	 * Returns the cached drawable of the asset, or null; then the asset is decoded off the main
	 * thread and handed to the callback on the main thread.
	 */
	public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback)
	{
		// A second request for an asset that is still decoding misses again and queues another
		// decode.
		BitmapDrawable cached = cache.get(assetPath);
		if (cached != null)
			return cached;

		loader.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final BitmapDrawable drawable;
				try (InputStream in = resources.getAssets().open(assetPath))
				{
					drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
				}
				catch (IOException e)
				{
					e.printStackTrace();
					// On a read failure nothing is cached and the callback never runs.
					return;
				}
				// The drawable is cached before it is delivered, so a request that comes after
				// this point is a hit.
				cache.put(assetPath, drawable);
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						callback.onImageLoaded(drawable);
					}
				});
			}
		});
		return null;
	}
}
