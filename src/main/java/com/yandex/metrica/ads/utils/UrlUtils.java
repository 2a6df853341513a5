package com.yandex.metrica.ads.utils;

public final class UrlUtils
{
	private UrlUtils()
	{
	}
	
	// A market: link or a link into the store's web pages.
	public static boolean isMarketUrl(String url)
	{
		// (?is) makes the match case-insensitive and lets . cross newlines. matches() must cover
		// the whole string, hence the trailing .*.
		return url != null && url.matches("(?is)(market:|https?://play\\.google\\.com/store/).*");
	}
	
	public static boolean isHtmlUrl(String url)
	{
		// Only http and https links match.
		return url != null && url.matches("(?is)https?://.*");
	}
}
