/*
 * A builder-style configuration whose setter returns this for chaining.
 */
package com.lb.library.image;

public class ImageConfigure
{
	public ImageConfigure setUseDiskCacheSize(boolean useDiskCacheSize)
	{
		return this;
	}
}
