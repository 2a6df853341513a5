package com.yandex.metrica.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Loads ad pages into an ad view and acts for their banners: it opens the links of their
 * actions, and it is blocked from showing a new page while a banner's dialog is open or an
 * expandable banner is expanded.
 */
abstract class BaseAdView implements AbstractAdDialog.DialogListener, ExpandCallback
{
	final Context context;
	final Handler handler = new Handler(Looper.getMainLooper());
	AdConfig adConfig;
	/**
	 * Volatile because dialog and expand callbacks may set it on a thread other than the one that
	 * reads it.
	 */
	volatile boolean blocked;
	private boolean destroyed;
	private boolean displayed;
	
	BaseAdView(Context context)
	{
		this.context = context;
	}
	
	void loadAd(String content)
	{
		// The first page needs canDisplay and every later page needs canRefresh, which subclasses
		// may narrow.
		if (displayed ? canRefresh() : canDisplay()) {
			createRenderer(content).render();
		}
	}
	
	boolean canDisplay()
	{
		return !destroyed;
	}
	
	protected boolean canRefresh()
	{
		return !destroyed;
	}
	
	public void destroy()
	{
		destroyed = true;
		// A null token removes every callback and message posted to this handler.
		handler.removeCallbacksAndMessages(null);
	}
	
	public void onAdDisplayed(View view)
	{
		// From here on, any new page counts as a refresh.
		displayed = true;
	}
	
	// Nothing to keep: a page counts as a refresh once one was displayed, drawn or not.
	void onAdDrawn()
	{
	}
	
	abstract boolean isAdVisible();
	
	protected abstract int getVisibleArea();
	
	abstract AdType getAdType();
	
	abstract HtmlAdWebView createWebView();
	
	abstract AdViewRenderer createRenderer(String content);
	
	@Override
	public void onAction(String actionValue, Context context)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionValue));
		// Starting an activity from a context that is not an activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	@Override
	public void onShown()
	{
		blocked = true;
	}
	
	@Override
	public void onDismissed()
	{
		blocked = false;
	}
	
	@Override
	public void onExpanded()
	{
		blocked = true;
	}
	
	@Override
	public void onCollapsed()
	{
		blocked = false;
	}
}
