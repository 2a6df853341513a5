/*
 * Builds the 250 ms slide and fade animations of the ad dialogs, each keeping its end state, and
 * starts them on views. start skips a null view or animation, so a dialog can pass whatever its
 * getters return.
 */
package com.yandex.metrica.ads;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class ViewAnimations
{
	private static final long DURATION = 250;
	
	private ViewAnimations()
	{
	}
	
	static void start(View view, Animation animation)
	{
		if (view != null && animation != null) {
			view.startAnimation(animation);
		}
	}
	
	// Moves the view vertically, by multiples of its own height.
	static Animation slide(float fromY, float toY)
	{
		// Offsets are fractions of the view's own height; slide(-1, 0) starts one full height
		// above the view's place and ends in it.
		return timed(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
	}
	
	static Animation fade(float fromAlpha, float toAlpha)
	{
		return timed(new AlphaAnimation(fromAlpha, toAlpha));
	}
	
	private static Animation timed(Animation animation)
	{
		animation.setDuration(DURATION);
		// Keeps the final frame, so a view slid or faded out stays out after the animation ends.
		animation.setFillAfter(true);
		return animation;
	}
}
