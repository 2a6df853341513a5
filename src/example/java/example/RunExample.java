/*
 * Drives BannerActivity end to end on the main looper. It reads the banner web view out of the
 * slot, invokes the page interface's performActions by reflection, lists the rows of the dialog
 * that opens, taps the market row and prints the intent that was started. Each idle call runs the
 * tasks the library posted, so it must follow every step that posts one.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs BannerActivity under Robolectric, the Android host, and plays the part of the ad page,
 * whose JavaScript Robolectric's WebView does not run: it calls the page's interface as WebView
 * would, then taps a row of the dialog that opened.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample
{
	@Test
	public void run() throws Exception
	{
		BannerActivity activity = Robolectric.buildActivity(BannerActivity.class).setup().get();
		idle();
		// The slot's first child is the internal holder view that AdView adds, and the web view is
		// the holder's first child.
		WebView banner = (WebView) ((ViewGroup) activity.adView.getChildAt(0)).getChildAt(0);
		System.out.println("Banner in the slot: " + banner.getClass().getSimpleName() + ", "
				+ banner.getMeasuredWidth() + "x" + banner.getMeasuredHeight() + " px, showing "
				+ shadowOf(banner).getLastLoadDataWithBaseURL().data.replaceAll("<script>.*</script>", ""));
		
		System.out.println("The page calls performActions(" + BannerActivity.ACTIONS + ")");
		Object pageInterface = shadowOf(banner).getJavascriptInterface("AdPerformActionsJSI");
		// The interface object is looked up through its runtime class and opened with
		// setAccessible, so calling it from another package works.
		Method performActions = pageInterface.getClass().getMethod("performActions", String.class);
		performActions.setAccessible(true);
		performActions.invoke(pageInterface, BannerActivity.ACTIONS);
		// The factory posts show() to the main looper, so the dialog is not open until this runs.
		idle();
		
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = findList(dialog.getWindow().getDecorView());
		System.out.println("Dialog open: " + dialog.isShowing() + ", rows:");
		for (int i = 0; i < list.getChildCount(); ++i) {
			System.out.println("  " + i + ": " + findText(list.getChildAt(i)).getText());
		}
		
		System.out.println("The user taps row 1");
		// Row 1 is "Get the app", whose market link reaches onAction as an ACTION_VIEW intent.
		list.performItemClick(list.getChildAt(1), 1, 1);
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		System.out.println("Started: " + intent.getAction() + " " + intent.getData());
		System.out.println("Dialog open: " + dialog.isShowing());
	}
	
	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/**
	 * Depth first, in child order; returns the first ListView found, or null if the subtree has
	 * none.
	 */
	private static ListView findList(View view)
	{
		if (view instanceof ListView) {
			return (ListView) view;
		}
		ListView found = null;
		if (view instanceof ViewGroup) {
			for (int i = 0; found == null && i < ((ViewGroup) view).getChildCount(); ++i) {
				found = findList(((ViewGroup) view).getChildAt(i));
			}
		}
		return found;
	}
	
	/**
	 * Returns the row's first direct child that is a TextView.
	 */
	private static TextView findText(View row)
	{
		ViewGroup group = (ViewGroup) row;
		for (int i = 0; ; ++i) {
			if (group.getChildAt(i) instanceof TextView) {
				return (TextView) group.getChildAt(i);
			}
		}
	}
}
