package com.yandex.metrica.ads;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One action of an ad: its row text, and optionally its link, type and icon (a data URI).
 */
final class AdItem
{
	private final String text;
	private final String url;
	private final String type;
	private final String icon;
	
	AdItem(JSONObject item) throws JSONException
	{
		// "text" is required: if it is missing, the JSONException fails the whole description.
		text = item.getString("text");
		// An absent key gives null rather than an empty string.
		url = item.optString("url", null);
		type = item.optString("type", null);
		icon = item.optString("icon", null);
	}
	
	String getText()
	{
		return text;
	}
	
	String getUrl()
	{
		return url;
	}
	
	boolean isType(String type)
	{
		// Compared this way round, an item without a type gives false; the argument must not be
		// null.
		return type.equals(this.type);
	}
	
	Bitmap getIcon()
	{
		return icon == null ? null : BitmapUtils.fromDataUri(icon);
	}
}
