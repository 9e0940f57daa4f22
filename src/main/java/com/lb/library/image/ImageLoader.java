/*
 * A singleton that serves ImageView requests from an LRU memory cache or, on a miss, decodes on a
 * three-thread pool and posts the result back to the main thread. Decoding takes one of three
 * routes by request type: a sampled decode of an image file, the embedded art of an audio file, or
 * a frame of a video. The result is then scaled down to fit if needed. The view's tag carries the
 * request key between the two threads.
 */
package com.lb.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Decodes images, album art and video frames on worker threads and sets them on ImageViews,
 * keeping recent results in a memory cache keyed by the request.
 */
public class ImageLoader
{
	private static ImageLoader instance;

	/**
	 * Bound to the main looper, so results posted from worker threads run on the thread where
	 * views may be changed.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * At most three decodes run at once; further loads wait in the queue.
	 */
	private final ExecutorManager mExecutor = new ExecutorManager(3);
	private final LruCache<String, Bitmap> mCache;

	public static synchronized ImageLoader getInstance()
	{
		if (instance == null)
		{
			instance = new ImageLoader();
		}
		return instance;
	}

	private ImageLoader()
	{
		// The cache budget is an eighth of the VM's maximum heap in bytes, because sizeOf counts
		// bytes; a 256 MB limit gives 32 MB.
		mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8))
		{
			@Override
			protected int sizeOf(String key, Bitmap value)
			{
				// Row bytes times height is the size of the pixel buffer: a 100×100 ARGB_8888
				// bitmap has 400-byte rows, so it counts 40000.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public void init(Context context, ImageConfigure configure)
	{
	}

	/**
	 * Must be called on the main thread. The view is tagged with the request, and a result that
	 * arrives after the view was given another request is dropped.
	 */
	public void loadImage(final ImageView view, final ImageInfo info)
	{
		final String key = info.getKey();
		// The tag is set before the cache check, so an earlier load still running for this view
		// finds a different tag and is dropped.
		view.setTag(key);
		Bitmap cached = mCache.get(key);
		if (cached != null)
		{
			view.setImageBitmap(cached);
			return;
		}
		// Clearing the view on a miss keeps a reused view from showing its old image while the new
		// one loads.
		if (info.occupyingImageId != 0)
			view.setImageResource(info.occupyingImageId);
		else
			view.setImageDrawable(null);

		// Read now, on the main thread; a view that is not laid out yet reports 0, which leads to
		// a full-size decode.
		final int width = info.width > 0 ? info.width : view.getWidth();
		final int height = info.height > 0 ? info.height : view.getHeight();
		mExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final Bitmap bitmap = decode(info, width, height);
				// A failed decode is not cached, so the next request with the same key tries
				// again.
				if (bitmap != null)
					mCache.put(key, bitmap);
				// The result is cached even when the view has moved on, so a later request with
				// the same key is a hit.
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Checked on the main thread, where setTag also runs, so the comparison
						// sees the latest request.
						if (!key.equals(view.getTag()))
							return;
						if (bitmap != null)
							view.setImageBitmap(bitmap);
						else if (info.defaultImageId != 0)
							view.setImageResource(info.defaultImageId);
					}
				});
			}
		});
	}

	/**
	 * Forgets the cached bitmap of a request. The bitmap is not recycled, since a view may still
	 * show it.
	 */
	public void release(ImageInfo info)
	{
		mCache.remove(info.getKey());
	}

	/**
	 * Never throws: any exception while reading or decoding leaves the result null.
	 */
	private static Bitmap decode(ImageInfo info, int width, int height)
	{
		if (info.path == null)
			return null;
		Bitmap bitmap = null;
		try
		{
			// Audio and video both go through MediaMetadataRetriever; audio art is decoded with
			// sampling, while a video frame comes back at full size.
			if (info.type == ImageInfo.TYPE_AUDIO || info.type == ImageInfo.TYPE_VIDEO)
			{
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try
				{
					retriever.setDataSource(info.path);
					if (info.type == ImageInfo.TYPE_AUDIO)
					{
						byte[] art = retriever.getEmbeddedPicture();
						if (art != null)
							bitmap = decodeSampled(art, null, width, height);
					}
					else
					{
						bitmap = retriever.getFrameAtTime();
					}
				}
				finally
				{
					// In a finally block, so the retriever is released even when setDataSource
					// throws.
					retriever.release();
				}
				// Media results are always fitted when a size is known; for image files
				// isAdjustSource decides.
				if (bitmap != null && width > 0 && height > 0)
					bitmap = scaleToFit(bitmap, width, height);
			}
			else
			{
				bitmap = decodeSampled(null, info.path, width, height);
				if (bitmap != null && info.isAdjustSource && width > 0 && height > 0)
					bitmap = scaleToFit(bitmap, width, height);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Decodes from data, or from the file at path when data is null, subsampled by the largest
	 * power of two that keeps the image at least width × height.
	 */
	private static Bitmap decodeSampled(byte[] data, String path, int width, int height)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Without both target sides the file is decoded at full resolution.
		if (width > 0 && height > 0)
		{
			// The first pass fills only outWidth and outHeight and allocates no pixels.
			options.inJustDecodeBounds = true;
			decode(data, path, options);
			int sample = 1;
			// Doubles the sample while halving again still meets both targets. For 4000×3000 into
			// 500×500 it tries 2000×1500, then 1000×750, then 500×375, which fails on height; the
			// sample is 4 and the result 1000×750.
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
				sample *= 2;
			options.inSampleSize = sample;
			// Must be reset, or the second decode would again return no bitmap.
			options.inJustDecodeBounds = false;
		}
		return decode(data, path, options);
	}

	private static Bitmap decode(byte[] data, String path, BitmapFactory.Options options)
	{
		if (data != null)
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Scales down, keeping the aspect ratio, so the bitmap fits within width × height.
	 */
	private static Bitmap scaleToFit(Bitmap bitmap, int width, int height)
	{
		// The smaller ratio makes both sides fit: 1000×750 into 500×500 gives min(0.5, 0.667) =
		// 0.5, so 500×375.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// Never scales up.
		if (scale >= 1)
			return bitmap;
		// Math.max(1, …) keeps a very thin image from rounding to a side of 0, which
		// createScaledBitmap rejects.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		// createScaledBitmap can return the same object, and recycling it then would destroy the
		// result; in every other case the source is local to the decode and can be freed.
		if (scaled != bitmap)
			bitmap.recycle();
		return scaled;
	}
}
