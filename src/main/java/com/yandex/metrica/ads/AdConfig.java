package com.yandex.metrica.ads;

import android.content.Context;

import com.yandex.metrica.ads.utils.DisplayUtils;

/**
 * The slot's settings that the app gives: the banner's size in dp and whether a later page may
 * replace the shown one.
 */
public final class AdConfig
{
	private final int width;
	private final int height;
	private final boolean refreshEnabled;
	
	public AdConfig(int width, int height, boolean refreshEnabled)
	{
		this.width = width;
		this.height = height;
		this.refreshEnabled = refreshEnabled;
	}
	
	int getWidth()
	{
		return width;
	}
	
	int getHeight()
	{
		return height;
	}
	
	boolean isRefreshEnabled()
	{
		return refreshEnabled;
	}
	
	/**
	 * The banner fits only if its width in pixels is at most the screen's. For example, 320 dp at
	 * density 3 is 960 px, which fits a 1080 px screen.
	 */
	boolean isSupported(Context context)
	{
		return DisplayUtils.dpToPx(context, width) <= AdSizeUtils.getScreenWidth(context);
	}
}
