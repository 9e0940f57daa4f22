/*
 * A mutable request for one image; its fields together form the cache key and the view tag.
 */
package com.lb.library.image;

/**
 * What ImageLoader is asked to show.
 */
public class ImageInfo
{
	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_AUDIO = 1;
	public static final int TYPE_VIDEO = 2;

	/**
	 * Only local files ("file") are read.
	 */
	public String scheme = "file";
	/**
	 * Passed straight to the decoder; when it is null the load produces nothing.
	 */
	public String path;
	/**
	 * Target size in pixels; 0 takes the view's size, or the full size when the view has none yet.
	 */
	public int width;
	public int height;
	/**
	 * Scales the decoded bitmap down to fit within width × height, rather than only subsampling it.
	 */
	public boolean isAdjustSource;
	/**
	 * Drawable shown when nothing could be decoded; 0 for none.
	 */
	public int defaultImageId;
	/**
	 * Drawable shown while loading; 0 leaves the view empty.
	 */
	public int occupyingImageId;
	/**
	 * TYPE_IMAGE decodes the file, TYPE_AUDIO its embedded album art, TYPE_VIDEO a frame.
	 */
	public int type = TYPE_IMAGE;

	/**
	 * Two requests share a cache entry only when path, requested size, scaling flag and type all
	 * match, for example "/a.jpg|100x100|false|0". The placeholder and fallback images are not
	 * part of the key.
	 */
	String getKey()
	{
		return path + "|" + width + "x" + height + "|" + isAdjustSource + "|" + type;
	}
}
