/*
 * Container for EXPANDABLE slots that creates expandable web views and registers itself as their
 * expand callback. Expanding and collapsing a view therefore reach its onExpanded and onCollapsed.
 */
package com.yandex.metrica.ads;

import android.content.Context;

final class ExpandableBannerAdContainer extends BannerAdContainer
{
	ExpandableBannerAdContainer(Context context, InternalAdView adView)
	{
		super(context, adView);
	}
	
	@Override
	HtmlAdWebView createWebView()
	{
		HtmlExpandableAdWebView webView = new HtmlExpandableAdWebView(context);
		webView.setExpandCallback(this);
		return webView;
	}
	
	@Override
	AdType getAdType()
	{
		return AdType.EXPANDABLE;
	}
}
