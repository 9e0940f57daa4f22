package com.lb.library.image;

public class ImageConfigure
{
	private boolean useDiskCacheSize;

	public ImageConfigure setUseDiskCacheSize(boolean useDiskCacheSize)
	{
		this.useDiskCacheSize = useDiskCacheSize;
		return this;
	}
}
