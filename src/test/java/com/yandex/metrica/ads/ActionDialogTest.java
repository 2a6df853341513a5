/*
 * Robolectric tests of the action dialog that a banner's page opens through performActions. They
 * check where the dialog sits relative to the banner, how its rows look, what tapping a row, the
 * close button, back or an outside touch does, and that an open dialog holds back new pages.
 * Tracking requests reach the requests queue from background threads, so each check of them polls
 * with a timeout.
 */
package com.yandex.metrica.ads;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionDialogTest extends AdHost
{
	@Test
	public void pageActionsOpenListBelowTopBanner() throws Exception
	{
		// A banner in the top half opens its list below (view type 1).
		HtmlAdWebView banner = showBanner(AdType.BANNER);
		AbstractAdDialog dialog = performActions(banner, description("show"));
		
		assertTrue(dialog instanceof BelowAdDialog);
		assertTrue(dialog.isShowing());
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		assertEquals(Gravity.TOP | Gravity.LEFT, params.gravity);
		// BelowAdDialog places the window at the anchor's bottom: the banner's screen top plus its
		// height.
		assertEquals(top(banner) + banner.getHeight(), params.y);
		assertEquals("show", requests.poll(5, SECONDS));
		
		// A url row with an icon: action colour, title beside the icon; a market link: action
		// colour; a plain row: black, centred.
		int[] colours = {AdResources.Colors.ACTION_TEXT, AdResources.Colors.ACTION_TEXT, Color.BLACK};
		int[] gravities = {Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.CENTER, Gravity.CENTER};
		String[] texts = {"Shop", "Store", "Later"};
		// Title id 8 and icon id 7 are looked up in each row; only row 0 carries an icon.
		assertEquals(3, dialog.listView.getChildCount());
		for (int i = 0; i < 3; ++i) {
			ViewGroup row = (ViewGroup) dialog.listView.getChildAt(i);
			TextView title = (TextView) row.findViewById(8);
			assertEquals(texts[i], title.getText().toString());
			assertEquals(colours[i], title.getCurrentTextColor());
			assertEquals(gravities[i], title.getGravity());
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(7).getVisibility());
		}
	}
	
	@Test
	public void bannerInLowerHalfOpensListAbove() throws Exception
	{
		// Placing the banner at the bottom makes the factory pick the dialog above it.
		show(AdType.BANNER, true, Gravity.BOTTOM);
		HtmlAdWebView banner = load("<p>ad</p>");
		AbstractAdDialog dialog = performActions(banner, description());
		
		assertTrue(dialog instanceof AboveAdDialog);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		assertEquals(Gravity.BOTTOM | Gravity.LEFT, params.gravity);
		// With bottom gravity, y is the gap under the banner's top; a 800 px screen and a banner
		// top at 750 give 50.
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels - top(banner), params.y);
		// Close button under the list
		ViewGroup content = (ViewGroup) dialog.contentView;
		assertEquals(3, content.getChildAt(content.getChildCount() - 1).getId());
	}
	
	@Test
	public void tapOnRowStartsItsLinkSendsClickAndCloses() throws Exception
	{
		AbstractAdDialog dialog = performActions(showBanner(AdType.BANNER), description("click"));
		// Row 1 carries the market link.
		dialog.listView.performItemClick(dialog.listView.getChildAt(1), 1, 1);
		idle(0);
		
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=shop", intent.getDataString());
		assertEquals("click", requests.poll(5, SECONDS));
		assertFalse(dialog.isShowing());
		
		// A row without a url opens nothing.
		dialog = performActions(showBanner(AdType.BANNER), description());
		// Row 2 has no url, so perform skips the listener and nothing starts.
		dialog.listView.performItemClick(dialog.listView.getChildAt(2), 2, 2);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
	
	@Test
	public void closeButtonBackAndOutsideTapEachCloseOnce() throws Exception
	{
		HtmlAdWebView banner = showBanner(AdType.BANNER);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Way 0 is the close button, 1 is back, 2 is a touch outside the window.
		for (int way = 0; way < 3; ++way) {
			AbstractAdDialog dialog = performActions(banner, description("close"));
			if (way == 0) {
				dialog.closeButton.performClick();
			} else if (way == 1) {
				assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, back));
			} else {
				// The point (-50, -50) lies outside the dialog, so the touch counts as an outside
				// tap.
				assertTrue(dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -50, -50, 0)));
			}
			// A second back during the hide animation must not close again; the dialog stays
			// showing until the animation time passes.
			dialog.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertTrue(dialog.isShowing());
			idle(1000);
			assertFalse(dialog.isShowing());
			assertEquals("close", requests.poll(5, SECONDS));
		}
		// No further request arrives, so each way sent "close" once.
		assertNull(requests.poll(300, MILLISECONDS));
	}
	
	@Test
	public void openDialogBlocksRefreshUntilClosed() throws Exception
	{
		HtmlAdWebView banner = showBanner(AdType.BANNER);
		AbstractAdDialog dialog = performActions(banner, description());
		// While the dialog is open the load is refused and the shown banner stays.
		assertSame(banner, load("<p>second</p>"));
		dialog.dismiss();
		idle(0);
		HtmlAdWebView third = load("<p>third</p>");
		idle(600);
		// After the dialog closes a new page is shown and the old banner leaves the slot.
		assertEquals(1, slot().getChildCount());
		assertSame(third, slot().getChildAt(0));
	}
	
	@Test
	public void disabledOrMalformedActionsOpenNone() throws Exception
	{
		HtmlAdWebView banner = showBanner(AdType.BANNER);
		AbstractAdDialog dialog = performActions(banner, description());
		// With actions disabled the call opens no new dialog, and the one that was open ends up
		// closed.
		banner.setActionsEnabled(false);
		assertSame(dialog, performActions(banner, description()));
		assertFalse(dialog.isShowing());
		
		banner.setActionsEnabled(true);
		// Text that does not parse, and a description without "items", both make the factory
		// return null.
		assertNull(performActions(banner, "{not json"));
		assertNull(performActions(banner, "{\"tracking\":{}}"));
	}
	
	@Test
	public void configurationChangeClosesDialog() throws Exception
	{
		HtmlAdWebView banner = showBanner(AdType.BANNER);
		AbstractAdDialog dialog = performActions(banner, description());
		// A configuration change on the banner closes its dialog.
		banner.onConfigurationChanged(new Configuration());
		idle(0);
		assertFalse(dialog.isShowing());
	}
	
	@Test
	public void pageSetsCloseColourAndClosesBanner() throws Exception
	{
		HtmlAdWebView banner = showBanner(AdType.BANNER);
		BaseAdWebView.AdWebViewJavascriptInterface page =
				(BaseAdWebView.AdWebViewJavascriptInterface) banner.getJavascriptInterface("AdWebViewJSI");
		// A string that does not parse as a colour is ignored, so the default close colour stays.
		page.setCloseColor("no colour");
		AbstractAdDialog dialog = performActions(banner, description());
		assertEquals(AdResources.Colors.CLOSE_BUTTON, ((ColorDrawable) dialog.closeButton.getBackground()).getColor());
		dialog.dismiss();
		page.setCloseColor("#FF8800");
		dialog = performActions(banner, description());
		// A six-digit colour parses as opaque, so #FF8800 becomes 0xFFFF8800.
		assertEquals(0xFFFF8800, ((ColorDrawable) dialog.closeButton.getBackground()).getColor());
		
		// close() posts the hide to the view, so idling is needed before checking.
		page.close();
		idle(0);
		assertEquals(View.GONE, banner.getVisibility());
	}
	
	/**
	 * The view's y on screen, the same origin as the dialog's window offset.
	 */
	private static int top(View view)
	{
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1];
	}
}
