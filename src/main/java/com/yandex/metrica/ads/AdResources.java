/*
 * Builds in code the close button, the colours, the drawables and the layout params that the ad
 * views use. The ad dialogs take from it their list, their rows and the pointer towards the
 * banner, and the banner slot takes its size. Sizes given in dp go through DisplayUtils.dpToPx, so
 * they scale with the screen's density.
 */
package com.yandex.metrica.ads;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yandex.metrica.ads.utils.DisplayUtils;

/**
 * The views, drawables, colours and layout params that the ad views build in code.
 */
final class AdResources
{
	private AdResources()
	{
	}
	
	// Adds the close button, id 3, centred in the layout.
	static void addCloseButton(Context context, LinearLayout layout)
	{
		Button button = new Button(context);
		// The id lets a layout find the button again; the tests check that id 3 is the last child
		// of the dialog above the banner.
		button.setId(3);
		button.setText("Close");
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(Colors.CLOSE_BUTTON);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		layout.addView(button, params);
	}
	
	static final class Colors
	{
		static final int ACTION_TEXT = 0xFF1565C0;
		static final int ROW = Color.WHITE;
		static final int PRESSED_ROW = 0xFFBDBDBD;
		static final int DIVIDER = 0xFFE0E0E0;
		static final int CLOSE_BUTTON = 0xFF424242;
	}
	
	static final class Drawables
	{
		/**
		 * One flat colour for the line between rows.
		 */
		static Drawable divider(Resources resources)
		{
			return new ColorDrawable(Colors.DIVIDER);
		}
		
		static Drawable listBackground(Context context)
		{
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(Colors.ROW);
			drawable.setCornerRadius(DisplayUtils.dpToPx(context, 3.0F));
			return drawable;
		}
		
		static Drawable selector()
		{
			StateListDrawable drawable = new StateListDrawable();
			// Only the pressed state has a colour; in any other state nothing is drawn.
			drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Colors.PRESSED_ROW));
			return drawable;
		}
		
		// A row, darker while pressed, with the given corner radii at its top and bottom.
		static Drawable itemBackground(float topCorner, float bottomCorner)
		{
			GradientDrawable drawable = new GradientDrawable();
			// The pressed state is listed first because the empty state set matches every state
			// and the first match wins.
			drawable.setColor(new ColorStateList(
					new int[][]{{android.R.attr.state_pressed}, {}},
					new int[]{Colors.PRESSED_ROW, Colors.ROW}));
			// The eight radii go in pairs, clockwise from top-left; the first four round the top
			// corners and the last four the bottom ones, so itemBackground(r, 0) rounds only a
			// first row's top.
			drawable.setCornerRadii(new float[]{topCorner, topCorner, topCorner, topCorner,
					bottomCorner, bottomCorner, bottomCorner, bottomCorner});
			return drawable;
		}
	}
	
	static final class Params
	{
		static RelativeLayout.LayoutParams bannerParams(Context context, AdConfig adConfig)
		{
			// Converts the config's dp to pixels; 320x50 dp at density 2 gives 640x100 px.
			return new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, adConfig.getWidth()),
					DisplayUtils.dpToPx(context, adConfig.getHeight()));
		}
		
		// The pointer towards the banner, centred on the list.
		static LinearLayout.LayoutParams imageParams(Context context)
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DisplayUtils.dpToPx(context, 25.0F), DisplayUtils.dpToPx(context, 12.0F));
			params.gravity = Gravity.CENTER_HORIZONTAL;
			return params;
		}
		
		static LinearLayout.LayoutParams listParams(Context context)
		{
			// The list is 230 dp wide and as tall as its rows.
			return new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 230.0F),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
}
