/*
 * Parses an ad's action list and optional tracking lists, then acts on dialog events. Each event
 * sends the URLs listed for it on its own background thread. Clicking an item tracks "click" and
 * then opens the item's link through the dialog listener.
 */
package com.yandex.metrica.ads;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad's description: {"items":[{"text","url","type","icon"},…], "tracking":{"show":[urls],
 * "close", "click", "expand", "collapse"}}. Each event requests the URLs listed for it.
 */
final class AdData
{
	/**
	 * Items keep the order of the JSON array, so list positions map one to one onto rows.
	 */
	private final List<AdItem> items = new ArrayList<AdItem>();
	/**
	 * Null when the description has no "tracking" object; every event then sends nothing.
	 */
	private final JSONObject tracking;
	
	AdData(JSONObject description) throws JSONException
	{
		// A missing "items" array throws here, and AdDialogFactory then returns no dialog.
		JSONArray array = description.getJSONArray("items");
		for (int i = 0; i < array.length(); ++i) {
			items.add(new AdItem(array.getJSONObject(i)));
		}
		tracking = description.optJSONObject("tracking");
	}
	
	List<AdItem> getItems()
	{
		return items;
	}
	
	int getItemCount()
	{
		return items.size();
	}
	
	void onShown()
	{
		track("show");
	}
	
	void onClosed()
	{
		track("close");
	}
	
	void notifyExpanded()
	{
		track("expand");
	}
	
	void notifyCollapsed()
	{
		track("collapse");
	}
	
	void onItemClicked(Context context, int position, AbstractAdDialog.DialogListener listener)
	{
		track("click");
		perform(context, position, listener);
	}
	
	/**
	 * Opens the link without tracking; an item with no url does nothing.
	 */
	void perform(Context context, int position, AbstractAdDialog.DialogListener listener)
	{
		String url = items.get(position).getUrl();
		if (url != null) {
			listener.onAction(url, context);
		}
	}
	
	// GET requests off the main thread; their answers are ignored.
	private void track(String event)
	{
		final JSONArray urls = tracking == null ? null : tracking.optJSONArray(event);
		if (urls == null) {
			return;
		}
		// Each event that has URLs gets its own thread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				for (int i = 0; i < urls.length(); ++i) {
					try {
						// A URL that fails is skipped and the rest are still requested.
						HttpURLConnection connection = (HttpURLConnection) new URL(urls.getString(i)).openConnection();
						connection.getResponseCode();
						connection.disconnect();
					} catch (Exception ignored) {
					}
				}
			}
		}).start();
	}
}
