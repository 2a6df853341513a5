package com.yandex.metrica.ads;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

final class AdDialogFactory
{
	private AdDialogFactory()
	{
	}
	
	// View type 1 opens the dialog below the anchor, any other above it. Returns null for a
	// description that is not valid; the dialog shows on the main thread.
	static AbstractAdDialog create(Context context, Rect anchor, AbstractAdDialog.DialogListener listener,
			Bundle extras, String actionsJson, int viewType)
	{
		final AbstractAdDialog dialog;
		try {
			JSONObject description = new JSONObject(actionsJson);
			dialog = 1 == viewType
					? new BelowAdDialog(context, description, extras)
					: new AboveAdDialog(context, description, extras);
			// The anchor is optional; with null, setAnchorRect is not called.
			if (anchor != null) {
				dialog.setAnchorRect(anchor);
			}
			dialog.applyWindowParams();
			dialog.init(context);
		} catch (JSONException e) {
			return null;
		}
		// The listener is set before show is posted, so it is in place when the dialog appears.
		dialog.setListener(listener);
		// Posting makes show run on the main thread, whatever thread called create; page interface
		// calls arrive off the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				dialog.show();
			}
		});
		return dialog;
	}
}
