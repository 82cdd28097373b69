/*
 * Drives CoffeeActivity under Robolectric through its page strip, location fixes, page loads, back
 * key, dialogs, offline toast and options menu. Each test builds a fresh activity with start. It
 * then uses fix to hand the shadow location manager a GPS fix and run the main looper, so the
 * listener's callback has run before the asserts. The helpers strip, web, url and pager read views
 * by id, and url gives the address a WebView was last asked to load rather than a fetched page.
 */
package com.beldezo.Coffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoffeeActivityTest {

	private CoffeeActivity start() {
		// setup runs the activity's create, start and resume steps, so whatever it does while
		// opening, such as showing dialogs or toasts, has happened before a test looks.
		return Robolectric.buildActivity(CoffeeActivity.class).setup().get();
	}

	private void fix(CoffeeActivity activity, double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// The shadow delivers the fix to the registered listeners, and idling the main looper then
		// runs anything posted there, so the pages have been loaded by the time this returns.
		shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String strip(CoffeeActivity activity) {
		// Each title is prefixed with a bar and substring(1) drops the first one, so titles a, b
		// and c give a|b|c, and an empty left title leaves the result starting with a bar.
		String strip = "";
		for (int id : new int[] { R.id.page_titleleft, R.id.page_title, R.id.page_titleright }) {
			strip += "|" + ((TextView) activity.findViewById(id)).getText();
		}
		return strip.substring(1);
	}

	private WebView web(CoffeeActivity activity, int id) {
		return activity.findViewById(id);
	}

	private String url(CoffeeActivity activity, int id) {
		return shadowOf(web(activity, id)).getLastLoadedUrl();
	}

	private ViewPager pager(CoffeeActivity activity) {
		return activity.findViewById(R.id.mypanelpager);
	}

	@Test
	public void startsOnShopListAndSwitchesPages() {
		CoffeeActivity activity = start();
		assertEquals(0, pager(activity).getCurrentItem());
		assertEquals("|分店列表|地圖>", strip(activity));

		pager(activity).setCurrentItem(1);
		assertEquals("< 分店列表|地圖|", strip(activity));
		pager(activity).setCurrentItem(0);
		assertEquals("|分店列表|地圖 >", strip(activity));
	}

	@Test
	public void fixLoadsBothPagesAndLinksOpenInMap() {
		CoffeeActivity activity = start();
		fix(activity, 22.28, 114.16);
		// The fix's coordinates go into both page addresses as the doubles print, so 22.28 and
		// 114.16 give lat=22.28&lng=114.16.
		assertEquals("http://cafe.example/map.php?lat=22.28&lng=114.16", url(activity, R.id.webviewMap));
		assertEquals("http://cafe.example/distance.php?lat=22.28&lng=114.16",
				url(activity, R.id.webviewShopList));

		WebView shopList = web(activity, R.id.webviewShopList);
		// A true return means the activity handles the link itself: it switches to the map page,
		// item 1, and loads the shop address there instead of in the list.
		assertTrue(shadowOf(shopList).getWebViewClient().shouldOverrideUrlLoading(shopList,
				"http://cafe.example/shop.php?id=3"));
		assertEquals(1, pager(activity).getCurrentItem());
		assertEquals("http://cafe.example/shop.php?id=3", url(activity, R.id.webviewMap));
	}

	@Test
	public void backWalksMapHistoryThenLeaves() {
		CoffeeActivity activity = start();
		// While the map has history, the back key is used on the map: goBack is called once and
		// the activity stays open.
		shadowOf(web(activity, R.id.webviewMap)).setCanGoBack(true);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web(activity, R.id.webviewMap)).getGoBackInvocations());
		assertFalse(activity.isFinishing());

		shadowOf(web(activity, R.id.webviewMap)).setCanGoBack(false);
		// With no history the key falls through to the default back action, which runs on release,
		// so both down and up are sent; goBack is not called again.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web(activity, R.id.webviewMap)).getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void locationOffAsksToEnableItOrQuit() {
		// Both providers are turned off on the application's shared service before the activity
		// starts, because the check happens while it opens.
		LocationManager locManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(locManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		CoffeeActivity activity = start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("定位服務尚未啟用"));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dialog button clicks are handled through the main looper, so it is idled before checking
		// the result.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(activity).getNextStartedActivity().getAction());
		// The settings button opens location settings and leaves the app running; the negative
		// button then finishes it.
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void offlineToastsAndLoadsNothing() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A null active network makes the activity treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		CoffeeActivity activity = start();
		assertEquals("請先連線到互聯網", ShadowToast.getTextOfLatestToast());
		fix(activity, 22.28, 114.16);
		// Even after a fix nothing is loaded while offline, so the map's last address stays null.
		assertNull(url(activity, R.id.webviewMap));
	}

	@Test
	public void menuRefreshesShowsAboutAndQuits() {
		CoffeeActivity activity = start();
		fix(activity, 22.28, 114.16);
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("重新整理", menu.findItem(R.id.menuRefresh).getTitle());

		// The first fix ended the search: a later one is taken only after a refresh.
		fix(activity, 22.3, 114.17);
		assertEquals("http://cafe.example/map.php?lat=22.28&lng=114.16", url(activity, R.id.webviewMap));
		activity.onOptionsItemSelected(menu.findItem(R.id.menuRefresh));
		fix(activity, 22.3, 114.17);
		assertEquals("http://cafe.example/map.php?lat=22.3&lng=114.17", url(activity, R.id.webviewMap));
		assertEquals("http://cafe.example/distance.php?lat=22.3&lng=114.17",
				url(activity, R.id.webviewShopList));

		activity.onOptionsItemSelected(menu.findItem(R.id.menuAbout));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(about).getMessage().toString().startsWith("邊度有咖啡?\n版本  0.1"));
		assertEquals("關閉", about.getButton(DialogInterface.BUTTON_NEUTRAL).getText());

		// Quit finishes the activity.
		activity.onOptionsItemSelected(menu.findItem(R.id.menuQuit));
		assertTrue(activity.isFinishing());
	}
}
