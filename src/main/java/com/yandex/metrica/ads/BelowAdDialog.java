package com.yandex.metrica.ads;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.animation.Animation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog below the banner (layout type 1): close button and pointer on top, the list sliding
 * down from the banner.
 */
class BelowAdDialog extends AbstractAdDialog
{
	BelowAdDialog(Context context, JSONObject description, Bundle extras) throws JSONException
	{
		super(context, description, extras);
	}
	
	@Override
	int getGravity()
	{
		return Gravity.TOP | Gravity.LEFT;
	}
	
	@Override
	int getOffsetY()
	{
		// With top gravity, y counts down from the screen's top edge. A banner spanning 0 to 150
		// px gives 150, so the dialog starts at the banner's bottom.
		return anchorRect.bottom;
	}
	
	@Override
	Animation getHideAnimation()
	{
		// Moves the list up by its own height, back toward the banner.
		return ViewAnimations.slide(0, -1);
	}
	
	@Override
	Animation getShowAnimation()
	{
		return ViewAnimations.slide(-1, 0);
	}
	
	@Override
	Animation getCloseHideAnimation()
	{
		// The close button fades instead of sliding, and AboveAdDialog inherits this.
		return ViewAnimations.fade(1, 0);
	}
	
	@Override
	Animation getCloseShowAnimation()
	{
		return ViewAnimations.fade(0, 1);
	}
	
	@Override
	int getLayoutType()
	{
		return 1;
	}
}
