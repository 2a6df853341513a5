package com.yandex.metrica.ads;

import android.content.Context;

import com.yandex.metrica.ads.utils.DisplayUtils;

final class AdSizeUtils
{
	// Width of the strip at the screen's right edge that a collapsed expandable ad keeps.
	private static final float COLLAPSED_WIDTH_DP = 50.0F;
	
	private AdSizeUtils()
	{
	}
	
	static int getScreenWidth(Context context)
	{
		// The display metrics' width in pixels follows the current orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	static int getCollapsedWidth(Context context)
	{
		// 50 dp is 150 px at density 3.
		return DisplayUtils.dpToPx(context, COLLAPSED_WIDTH_DP);
	}
}
