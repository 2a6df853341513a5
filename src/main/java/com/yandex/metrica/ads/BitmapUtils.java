package com.yandex.metrica.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

final class BitmapUtils
{
	private BitmapUtils()
	{
	}
	
	// The image of a base64 data URI, such as "data:image/png;base64,…".
	static Bitmap fromDataUri(String uri)
	{
		// Everything after the first comma is decoded. Without a comma, indexOf gives -1 and the
		// whole string is decoded. Bytes that are not an image give a null bitmap.
		byte[] bytes = Base64.decode(uri.substring(uri.indexOf(',') + 1), Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
