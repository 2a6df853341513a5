/*
 * Lets a banner's view be released; BaseAdWebView implements it by destroying its WebView.
 */
package com.yandex.metrica.ads;

interface AdBannerView
{
	void release();
}
