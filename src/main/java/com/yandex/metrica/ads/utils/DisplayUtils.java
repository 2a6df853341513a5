/*
 * Helpers shared by the ad views that convert dp to pixels, read the screen's height and the
 * on-screen rect and visible area of views, run a pre-draw listener once, detach a view from its
 * parent and dismiss a dialog that is showing.
 */
package com.yandex.metrica.ads.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class DisplayUtils
{
	private DisplayUtils()
	{
	}
	
	public static int dpToPx(Context context, float dp)
	{
		// Rounds to the nearest pixel; 3 dp at density 1.5 is 4.5 and becomes 5.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}
	
	public static int getScreenHeight(Context context)
	{
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	// The listener runs on the view's first pre-draw only.
	public static void addOnPreDrawListener(final View view, final ViewTreeObserver.OnPreDrawListener listener)
	{
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			@Override
			public boolean onPreDraw()
			{
				// Removed before the wrapped listener runs, so it fires once; its return value
				// still decides whether this frame is drawn.
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				return listener.onPreDraw();
			}
		});
	}
	
	public static boolean isViewVisible(Context context, View view)
	{
		return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
	}
	
	public static int getVisibleArea(View view, Rect rect)
	{
		// Zero when the view is null or wholly off screen; a 640x100 px visible part gives 64000.
		return view != null && view.getGlobalVisibleRect(rect) ? rect.width() * rect.height() : 0;
	}
	
	// The view's rect on screen.
	public static Rect getVisibleRect(View view)
	{
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Uses the view's full size from its screen position, not a clipped part.
		return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
	}
	
	public static void detach(View view)
	{
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
	
	public static void dismissDialog(Dialog dialog)
	{
		// Dismisses only a dialog that is showing; null or hidden dialogs are left as they are.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
