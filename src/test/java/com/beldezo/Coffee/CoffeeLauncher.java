/*
 * Runs CoffeeActivity once under Robolectric with one location fix and prints its page strip and
 * the two page addresses. The test method creates the activity, feeds in the fix and idles the
 * main looper so the fix has been handled. Only then does it read the views through text and url.
 */
package com.beldezo.Coffee;

import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, not a test: Robolectric hosts CoffeeActivity as Android would, the location
 * manager gets one fix from -Dlat and -Dlng as the phone's GPS would give it, and what the screen
 * then shows is printed. Its WebViews fetch nothing; they record the address they were asked to load.
 */
@RunWith(RobolectricTestRunner.class)
public class CoffeeLauncher {

	@Test
	public void start() {
		CoffeeActivity activity = Robolectric.buildActivity(CoffeeActivity.class).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Without -Dlat or -Dlng the fix defaults to 22.28, 114.16, and a value that is not a
		// number makes parseDouble throw, which fails the run.
		fix.setLatitude(Double.parseDouble(System.getProperty("lat", "22.28")));
		fix.setLongitude(Double.parseDouble(System.getProperty("lng", "114.16")));
		shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		// The left and right titles are bracketed around the centre one, so an empty left title
		// prints as [].
		System.out.println("[" + text(activity, R.id.page_titleleft) + "] "
				+ text(activity, R.id.page_title) + " [" + text(activity, R.id.page_titleright) + "]");
		System.out.println("地圖: " + url(activity, R.id.webviewMap));
		System.out.println("分店列表: " + url(activity, R.id.webviewShopList));
	}

	private static CharSequence text(CoffeeActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText();
	}

	private static String url(CoffeeActivity activity, int id) {
		// Prints null if the WebView was never asked to load anything, as happens while offline.
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
	}
}
