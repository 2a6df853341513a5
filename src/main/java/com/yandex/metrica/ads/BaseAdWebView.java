package com.yandex.metrica.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView of one banner. Its page may ask, through "AdWebViewJSI", to close the banner and to
 * colour the close button of the banner's action dialog.
 */
class BaseAdWebView extends WebView implements AdBannerView
{
	final AdState adState = new AdState();
	/**
	 * Null until the page sets a colour that parses. Volatile because interface calls arrive on a
	 * WebView background thread.
	 */
	volatile Integer extraCloseColor;
	/**
	 * WebView has no getter for its interfaces, so they are recorded here by name.
	 */
	private final Map<String, Object> javascriptInterfaces = new HashMap<String, Object>();
	
	BaseAdWebView(Context context)
	{
		super(context);
		initialize(context);
	}
	
	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	void initialize(Context context)
	{
		// The scripts in AdScripts need JavaScript enabled.
		getSettings().setJavaScriptEnabled(true);
		// Transparent, so the slot shows through wherever the page draws nothing.
		setBackgroundColor(Color.TRANSPARENT);
		// This call goes through the override below, so the interface is also recorded. The map
		// already exists because initialize runs after super().
		addJavascriptInterface(new AdWebViewJavascriptInterface(), "AdWebViewJSI");
	}
	
	protected String getTagPrefix()
	{
		return AdScripts.BASE_AD_SCRIPT;
	}
	
	@Override
	public void addJavascriptInterface(Object object, String name)
	{
		super.addJavascriptInterface(object, name);
		javascriptInterfaces.put(name, object);
	}
	
	Object getJavascriptInterface(String name)
	{
		return javascriptInterfaces.get(name);
	}
	
	// Hides the banner the first time the page asks, until the ad state is reset.
	void close()
	{
		if (!adState.closed) {
			adState.closed = true;
			// Posted, so the visibility change runs on the view's thread, not on the interface's
			// calling thread.
			post(new Runnable()
			{
				@Override
				public void run()
				{
					setVisibility(View.GONE);
				}
			});
		}
	}
	
	// The colour the page set stays for the dialog that the page opens next.
	void clearCloseColor()
	{
	}
	
	@Override
	public void release()
	{
		destroy();
	}
	
	static final class AdState
	{
		volatile boolean closed;
		
		void reset()
		{
			closed = false;
		}
	}
	
	final class AdWebViewJavascriptInterface
	{
		@JavascriptInterface
		public void close()
		{
			BaseAdWebView.this.close();
		}
		
		// A colour string such as "#FF8800"; one that does not parse is ignored.
		@JavascriptInterface
		public void setCloseColor(String color)
		{
			try {
				// parseColor throws for an unknown string, and then the earlier colour stays.
				extraCloseColor = Color.parseColor(color);
			} catch (Exception ignored) {
			}
		}
	}
}
