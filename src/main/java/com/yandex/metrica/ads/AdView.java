package com.yandex.metrica.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The banner slot that an app puts in its layout and hands its ad pages to.
 */
public class AdView extends FrameLayout
{
	private final BannerAdContainer container;
	
	public AdView(Context context, AdType adType, AdConfig adConfig)
	{
		super(context);
		// Added first, the slot is the AdView's child 0.
		InternalAdView adView = new InternalAdView(context);
		addView(adView);
		container = AdType.EXPANDABLE == adType
				? new ExpandableBannerAdContainer(context, adView)
				: new BannerAdContainer(context, adView);
		// Until this line the container's adConfig is null, so its constructor must not use it.
		container.adConfig = adConfig;
	}
	
	// Shows the page as a banner; once one is shown, a later page replaces it only when the
	// config allows refresh.
	public void loadAd(String content)
	{
		container.loadAd(content);
	}
	
	public void destroy()
	{
		container.destroy();
	}
}
