package com.yandex.metrica.ads;

/**
 * Renders an ad page: a new web view of the ad view's kind loads the page behind the scripts of
 * its interfaces and is handed to the ad view at once.
 */
final class AdWebViewLoader implements AdViewRenderer
{
	private final String content;
	private final BaseAdView adView;
	
	AdWebViewLoader(String content, BaseAdView adView)
	{
		this.content = content;
		this.adView = adView;
	}
	
	@Override
	public void render()
	{
		HtmlAdWebView webView = adView.createWebView();
		webView.setActionListener(adView);
		// The prefix scripts come ahead of the page, so their functions are defined before the
		// page's own code runs.
		webView.loadDataWithBaseURL(null, webView.getTagPrefix() + content, "text/html", "UTF-8", null);
		// The web view is handed over as soon as loading starts, before the page has been drawn.
		adView.onAdDisplayed(webView);
	}
}
