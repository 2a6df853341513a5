/*
 * Drives an expandable banner through its page-side script interface and checks touch handling,
 * view reuse and tracking. While collapsed, the banner refuses a touch at x 100 but takes one at x
 * 300. onExpand makes it take every touch, sends the expand tracking request to the local server,
 * and keeps the same view through refreshes and close until onCollapse undoes all three.
 * performActions on this type opens the first item directly and shows no dialog.
 */
package com.yandex.metrica.ads;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExpandableAdTest extends AdHost
{
	// The screen is 320 px wide and the collapsed strip 50 px.
	private static boolean takes(View banner, float x)
	{
		return banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
	}
	
	private HtmlExpandableAdWebView.ExpandableAdPerformActionsJavascriptInterface expandable(View banner)
	{
		return (HtmlExpandableAdWebView.ExpandableAdPerformActionsJavascriptInterface)
				((HtmlAdWebView) banner).getJavascriptInterface("AdPerformActionsJSI");
	}
	
	@Test
	public void expandTakesEveryTouchAndHoldsTheAdUntilCollapse() throws Exception
	{
		HtmlAdWebView banner = showBanner(AdType.EXPANDABLE);
		assertTrue(banner instanceof HtmlExpandableAdWebView);
		// The listener consumes every event it gets, so when takes returns false the banner itself
		// turned the touch away before the listener saw it.
		banner.setOnTouchListener((view, event) -> true);
		assertFalse(takes(banner, 100));
		assertTrue(takes(banner, 300));
		
		expandable(banner).onExpand(description("expand"));
		// poll waits up to five seconds for the local server to record the path of the expand
		// tracking URL.
		assertEquals("expand", requests.poll(5, SECONDS));
		assertTrue(takes(banner, 100));
		assertSame(banner, load("<p>refresh</p>"));
		banner.close();
		idle(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		
		expandable(banner).onCollapse(description("collapse"));
		assertEquals("collapse", requests.poll(5, SECONDS));
		assertFalse(takes(banner, 100));
		banner.close();
		idle(0);
		assertEquals(View.GONE, banner.getVisibility());
		assertNotSame(banner, load("<p>refresh</p>"));
	}
	
	@Test
	public void malformedExpandStillExpands() throws Exception
	{
		HtmlAdWebView banner = showBanner(AdType.EXPANDABLE);
		banner.setOnTouchListener((view, event) -> true);
		// Bad JSON gives no tracking URLs, so nothing is polled here, and only the expanded touch
		// handling and view reuse are checked.
		expandable(banner).onExpand("{not json");
		assertTrue(takes(banner, 100));
		assertSame(banner, load("<p>refresh</p>"));
	}
	
	@Test
	public void performActionsStartsFirstItemWithoutDialog() throws Exception
	{
		HtmlAdWebView banner = showBanner(AdType.EXPANDABLE);
		page(banner).performActions(description());
		idle(0);
		assertEquals("https://shop.example/", shadowOf(activity).getNextStartedActivity().getDataString());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
