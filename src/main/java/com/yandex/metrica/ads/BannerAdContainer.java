/*
 * Hosts HTML banner ads inside an InternalAdView, swapping in each new banner above the old ones.
 * onAdDisplayed makes the host visible and passes the view to addBannerView, which turns off
 * actions on every HTML view and then adds the new one through the handler with a pre-draw
 * listener. On pre-draw the newest child gets its actions back, and 500 ms later every child
 * except the last is removed and released. destroy removes all banners and detaches the host,
 * after which getAdView returns null.
 */
package com.yandex.metrica.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.yandex.metrica.ads.utils.DisplayUtils;
import com.yandex.metrica.ads.utils.logger.AdLogger;

import java.util.ArrayList;
import java.util.List;

class BannerAdContainer extends BaseAdView
{
	/**
	 * Reused by getVisibleArea so that no Rect is allocated per call.
	 */
	private final Rect visibleRect = new Rect();
	private InternalAdView adView;
	
	public BannerAdContainer(final Context context, final InternalAdView adView)
	{
		super(context);
		this.adView = adView;
		// The host starts hidden, transparent and without scrollbars until onAdDisplayed shows it.
		initAdView();
	}
	
	@SuppressWarnings("deprecation")
	void initAdView()
	{
		adView.setHorizontalScrollBarEnabled(false);
		adView.setVerticalScrollBarEnabled(false);
		adView.setVisibility(View.GONE);
		adView.setBackgroundColor(Color.TRANSPARENT);
	}
	
	InternalAdView getAdView()
	{
		return adView;
	}
	
	/**
	 * Ignores any view that is not an HtmlAdWebView. No HTML banner, old or new, accepts actions
	 * until the new one has drawn.
	 */
	void addBannerView(final View view)
	{
		if (view instanceof HtmlAdWebView) {
			InternalAdView adView = getAdView();
			if (null != adView) {
				for (int i = 0; i < adView.getChildCount(); ++i) {
					View child = adView.getChildAt(i);
					if (child instanceof HtmlAdWebView) {
						HtmlAdWebView htmlAdWebView = (HtmlAdWebView) child;
						htmlAdWebView.setActionsEnabled(false);
					}
				}
			}
			HtmlAdWebView htmlAdWebView = (HtmlAdWebView) view;
			htmlAdWebView.setActionsEnabled(false);
			
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					final InternalAdView adContainer = getAdView();
					// Checked again inside the posted task because destroy may have cleared adView
					// before the task runs.
					if (null != adContainer) {
						RelativeLayout.LayoutParams layoutParams = AdResources.Params.bannerParams(context, adConfig);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						adContainer.addView(view, layoutParams);
						DisplayUtils.addOnPreDrawListener(view, preDrawListener);
					}
				}
			});
		}
	}
	
	private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener()
	{
		@Override
		public boolean onPreDraw()
		{
			AdLogger.debug();
			onAdDrawn();
			InternalAdView adView = getAdView();
			if (null != adView) {
				// The last child is the most recently added banner, which is the one re-enabled.
				View view = adView.getChildAt(adView.getChildCount() - 1);
				if (view instanceof HtmlAdWebView) {
					HtmlAdWebView webView = (HtmlAdWebView) view;
					webView.setActionsEnabled(true);
				}
			}
			// The old banners stay in place for 500 ms after the new one draws before they are
			// removed.
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					removeOldBanners(false);
				}
			}, 500);
			return true;
		}
	};
	
	/**
	 * With removeAll false the newest (last) child is kept. For example, 3 children give a count
	 * of 2, so indices 0 and 1 are removed and released. With removeAll true every child goes.
	 */
	private void removeOldBanners(boolean removeAll)
	{
		InternalAdView adView = getAdView();
		if (null != adView && adView.getChildCount() > 0) {
			int count = adView.getChildCount() - (removeAll ? 0 : 1);
			if (count > 0) {
				List<AdBannerView> childrenList = new ArrayList<AdBannerView>(count);
				for (int i = 0; i < count; ++i) {
					View child = adView.getChildAt(i);
					if (child instanceof AdBannerView) {
						AdBannerView banner = (AdBannerView) child;
						childrenList.add(banner);
					}
				}
				// The views are detached from the host before release is called on them.
				adView.removeViews(0, count);
				for (int i = 0; i < count; ++i) {
					AdBannerView banner = childrenList.get(i);
					banner.release();
				}
				childrenList.clear();
			}
		}
	}
	
	@Override
	public void onAdDisplayed(View v)
	{
		if (canDisplay()) {
			adView.setVisibility(View.VISIBLE);
			addBannerView(v);
			super.onAdDisplayed(v);
		}
	}
	
	@Override
	boolean isAdVisible()
	{
		boolean visible = false;
		if (null != adView) {
			// Visibility is judged by the child with id 2, and is false once destroy has cleared
			// adView.
			View adContainer = adView.findViewById(2);
			visible = DisplayUtils.isViewVisible(context, adContainer);
		}
		return visible;
	}
	
	@Override
	boolean canDisplay()
	{
		return super.canDisplay() && adConfig.isSupported(context) && !blocked;
	}
	
	@Override
	protected int getVisibleArea()
	{
		return DisplayUtils.getVisibleArea(adView, visibleRect);
	}
	
	@Override
	AdType getAdType()
	{
		return AdType.BANNER;
	}
	
	@Override
	protected boolean canRefresh()
	{
		return super.canRefresh() && adConfig.isRefreshEnabled();
	}
	
	@Override
	public void destroy()
	{
		super.destroy();
		if (null != adView) {
			removeOldBanners(true);
			adView.setVisibility(View.GONE);
			DisplayUtils.detach(adView);
			adView = null;
		}
	}
	
	/**
	 * Unlike canDisplay, ignores the blocked flag.
	 */
	boolean canShow()
	{
		return super.canDisplay() && adConfig.isSupported(context);
	}
	
	@Override
	HtmlAdWebView createWebView()
	{
		return new HtmlAdWebView(context);
	}
	
	@Override
	AdViewRenderer createRenderer(String content)
	{
		return new AdWebViewLoader(content, this);
	}
}
