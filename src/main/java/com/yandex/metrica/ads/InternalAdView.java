package com.yandex.metrica.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The slot that holds the banner web views. It carries id 2, the id that isAdVisible looks up.
 */
final class InternalAdView extends RelativeLayout
{
	InternalAdView(Context context)
	{
		super(context);
		setId(2);
	}
}
