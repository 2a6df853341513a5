/*
 * Shows a screen with a banner slot above the app's own text and loads one ad page into it as soon
 * as the views are in place. The page's body, when tapped, hands the ad's actions to the page
 * function adPerformActions. onCreate builds the slot and loads the page; onDestroy releases the
 * slot.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yandex.metrica.ads.AdConfig;
import com.yandex.metrica.ads.AdType;
import com.yandex.metrica.ads.AdView;

/**
 * An app's screen with a 320x50 dp banner above its content.
 */
public class BannerActivity extends Activity
{
	// The ad's actions, as its page hands them to adPerformActions when the banner is tapped.
	static final String ACTIONS = "{\"items\":["
			+ "{\"text\":\"Visit the shop\",\"type\":\"url\",\"url\":\"https://shop.example.com/\"},"
			+ "{\"text\":\"Get the app\",\"url\":\"market://details?id=com.example.shop\"},"
			+ "{\"text\":\"Not now\"}]}";
	/**
	 * The body's onclick passes ACTIONS unquoted, so the page sees it as a JavaScript object
	 * literal rather than a string.
	 */
	static final String AD_PAGE = "<html><body onclick='adPerformActions(" + ACTIONS + ")'>"
			+ "<b>Spring sale</b> - tap for more</body></html>";
	
	AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Asks for a 320x50 dp slot and lets a later page replace the shown one.
		adView = new AdView(this, AdType.BANNER, new AdConfig(320, 50, true));
		layout.addView(adView);
		TextView content = new TextView(this);
		content.setText("The app's own content");
		layout.addView(content);
		setContentView(layout);
		adView.loadAd(AD_PAGE);
	}
	
	@Override
	protected void onDestroy()
	{
		// Releasing the slot first marks its container destroyed and drops its pending main-thread
		// tasks.
		adView.destroy();
		super.onDestroy();
	}
}
