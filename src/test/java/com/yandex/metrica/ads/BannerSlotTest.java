/*
 * Checks how the slot inside an AdView handles a series of banner pages. With refresh on, each
 * load stacks the new web view above the old one, and the old one is removed and destroyed once
 * the main looper has run for 600 ms. With refresh off, the first banner stays. An ad wider than
 * the screen leaves the slot empty and gone, and destroy empties both views so a later load adds
 * nothing.
 */
package com.yandex.metrica.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BannerSlotTest extends AdHost
{
	@Test
	public void refreshLaysNewBannerOverOldAndReleasesOldAfterDraw()
	{
		show(AdType.BANNER, true, Gravity.TOP);
		HtmlAdWebView first = load("<p>1</p>");
		HtmlAdWebView second = load("<p>2</p>");
		// The page goes in through loadDataWithBaseURL, so the shadow records it, and the markup
		// arrives after the banner's own tag prefix.
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(second).getLastLoadDataWithBaseURL();
		assertEquals(second.getTagPrefix() + "<p>2</p>", page.data);
		assertEquals("text/html", page.mimeType);
		assertEquals(View.VISIBLE, slot().getVisibility());
		assertEquals(2, slot().getChildCount());
		
		idle(600);
		assertEquals(1, slot().getChildCount());
		assertSame(second, slot().getChildAt(0));
		assertTrue(shadowOf(first).wasDestroyCalled());
		assertFalse(shadowOf(second).wasDestroyCalled());
	}
	
	@Test
	public void withoutRefreshFirstBannerStays()
	{
		show(AdType.BANNER, false, Gravity.TOP);
		HtmlAdWebView first = load("<p>1</p>");
		load("<p>2</p>");
		idle(600);
		assertEquals(1, slot().getChildCount());
		assertSame(first, slot().getChildAt(0));
	}
	
	@Test
	public void bannerWiderThanScreenIsNotShown()
	{
		adView = new AdView(activity, AdType.BANNER, new AdConfig(1000, 50, true));
		activity.setContentView(adView);
		load("<p>wide</p>");
		assertEquals(0, slot().getChildCount());
		assertEquals(View.GONE, slot().getVisibility());
	}
	
	@Test
	public void destroyReleasesBannersAndLaterLoadShowsNothing() throws Exception
	{
		HtmlAdWebView banner = showBanner(AdType.BANNER);
		// Kept in a local because after destroy the AdView has no child, so slot() would return
		// null.
		InternalAdView slot = slot();
		adView.destroy();
		assertEquals(0, adView.getChildCount());
		assertEquals(0, slot.getChildCount());
		assertEquals(View.GONE, slot.getVisibility());
		assertTrue(shadowOf(banner).wasDestroyCalled());
		
		adView.loadAd("<p>after</p>");
		idle(600);
		assertEquals(0, slot.getChildCount());
	}
}
