package com.yandex.metrica.ads.utils.logger;

import android.util.Log;

/**
 * Debug log of the library: each call logs the name of the method that made it.
 */
public final class AdLogger
{
	private AdLogger()
	{
	}
	
	public static void debug()
	{
		// Stack index 0 is this method, and index 1 is its caller.
		Log.d("AdLogger", new Throwable().getStackTrace()[1].getMethodName());
	}
}
