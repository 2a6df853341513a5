package com.yandex.metrica.ads;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.animation.Animation;

import com.yandex.metrica.ads.utils.DisplayUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog above the banner (layout type 0): list sliding up from the banner, pointer and close
 * button below it. The close button fades as in the dialog below.
 */
final class AboveAdDialog extends BelowAdDialog
{
	AboveAdDialog(Context context, JSONObject description, Bundle extras) throws JSONException
	{
		super(context, description, extras);
	}
	
	@Override
	int getGravity()
	{
		return Gravity.BOTTOM | Gravity.LEFT;
	}
	
	@Override
	int getOffsetY()
	{
		// With bottom gravity, y counts up from the screen's bottom edge. A banner top at 1500 px
		// on a 1920 px screen gives 420, so the dialog's bottom meets the banner's top.
		return DisplayUtils.getScreenHeight(getContext()) - anchorRect.top;
	}
	
	@Override
	Animation getHideAnimation()
	{
		// Moves the list down by its own height, back toward the banner.
		return ViewAnimations.slide(0, 1);
	}
	
	@Override
	Animation getShowAnimation()
	{
		return ViewAnimations.slide(1, 0);
	}
	
	@Override
	int getLayoutType()
	{
		return 0;
	}
}
