package com.yandex.metrica.ads;

/**
 * The scripts put ahead of an ad page: each gives the page a function for the interface methods
 * it may call, and each stands alone.
 */
final class AdScripts
{
	/**
	 * The interface names used here must match the names passed to addJavascriptInterface.
	 */
	static final String BASE_AD_SCRIPT = "<script>"
			+ "function adClose(){AdWebViewJSI.close();}"
			+ "function adSetCloseColor(c){AdWebViewJSI.setCloseColor(c);}"
			+ "</script>";
	
	static final String HTML_AD_SCRIPT = "<script>"
			+ "function adGetBannerInfo(){return JSON.parse(AdPerformActionsJSI.getBannerInfo());}"
			+ "</script>";
	
	/**
	 * The argument is stringified because the interface method takes a String.
	 */
	static final String PERFORM_ACTIONS_SCRIPT = "<script>"
			+ "function adPerformActions(d){AdPerformActionsJSI.performActions(JSON.stringify(d));}"
			+ "</script>";
	
	static final String EXPANDABLE_AD_SCRIPT = "<script>var adExpandable=true;</script>";
	
	/**
	 * d||{} sends "{}" when the page passes no argument.
	 */
	static final String EXPAND_ACTIONS_SCRIPT = "<script>"
			+ "function adExpand(d){AdPerformActionsJSI.onExpand(JSON.stringify(d||{}));}"
			+ "function adCollapse(d){AdPerformActionsJSI.onCollapse(JSON.stringify(d||{}));}"
			+ "</script>";
	
	private AdScripts()
	{
	}
}
