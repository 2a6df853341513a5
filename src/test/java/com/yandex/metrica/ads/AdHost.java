package com.yandex.metrica.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.robolectric.Robolectric;

/**
 * Hosts an AdView in an Activity as an app would, plays the ad page's part and collects the
 * tracking requests that reach a server on this machine.
 */
abstract class AdHost
{
	static final String ICON = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";
	
	/**
	 * setup() takes the Activity through create, start and resume, so setContentView works at
	 * once.
	 */
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * A blocking queue, because server threads add paths while the test waits on poll with a
	 * timeout.
	 */
	final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
	private HttpServer server;
	AdView adView;
	
	// Puts a 320x50 dp slot at the top or bottom of the screen.
	void show(AdType adType, boolean refresh, int gravity)
	{
		adView = new AdView(activity, adType, new AdConfig(320, 50, refresh));
		FrameLayout layout = new FrameLayout(activity);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and height from the ad.
		layout.addView(adView, new FrameLayout.LayoutParams(-1, -2, gravity));
		activity.setContentView(layout);
	}
	
	InternalAdView slot()
	{
		return (InternalAdView) adView.getChildAt(0);
	}
	
	HtmlAdWebView load(String page)
	{
		adView.loadAd(page);
		// Runs the tasks loadAd posts, so the new banner is in the slot before it is read.
		idle(0);
		// The newest banner is the last child; during a refresh it sits over the old one.
		return (HtmlAdWebView) slot().getChildAt(slot().getChildCount() - 1);
	}
	
	HtmlAdWebView showBanner(AdType adType)
	{
		show(adType, true, Gravity.TOP);
		return load("<p>ad</p>");
	}
	
	HtmlAdWebView.AdPerformActionsJavascriptInterface page(HtmlAdWebView banner)
	{
		return (HtmlAdWebView.AdPerformActionsJavascriptInterface) banner.getJavascriptInterface("AdPerformActionsJSI");
	}
	
	AbstractAdDialog performActions(HtmlAdWebView banner, String description)
	{
		page(banner).performActions(description);
		idle(0);
		return page(banner).currentAction;
	}
	
	static void idle(long millis)
	{
		// The main looper is paused under Robolectric; this moves its clock on and runs every task
		// due by then. A value of 0 runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
	
	// Three rows (a url item with an icon, a market link, a plain one) and tracking URLs for the
	// events named.
	String description(String... events) throws Exception
	{
		StringBuilder tracking = new StringBuilder();
		for (String event : events) {
			tracking.append(tracking.length() == 0 ? "" : ",").append('"').append(event).append("\":[\"")
					.append(trackingUrl()).append(event).append("\"]");
		}
		return "{\"items\":[{\"text\":\"Shop\",\"type\":\"url\",\"url\":\"https://shop.example/\",\"icon\":\"" + ICON
				+ "\"},{\"text\":\"Store\",\"url\":\"market://details?id=shop\"},{\"text\":\"Later\"}],"
				+ "\"tracking\":{" + tracking + "}}";
	}
	
	private String trackingUrl() throws Exception
	{
		if (server == null) {
			// Port 0 lets the system pick a free port. The server starts only on the first
			// tracking URL of a test.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				// Drops the leading slash, so the queue holds the bare event name.
				requests.add(exchange.getRequestURI().getPath().substring(1));
				// 204 with length -1 sends no body.
				exchange.sendResponseHeaders(204, -1);
				exchange.close();
			});
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}
	
	@After
	public void stopServer()
	{
		if (server != null) {
			// Waits for no open exchange.
			server.stop(0);
		}
	}
}
