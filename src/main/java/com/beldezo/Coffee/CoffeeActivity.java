/*
 * Shows a two-page swipeable screen: page 0 is a web-based shop list and page 1 a web map, both
 * loaded with the device's coordinates once a location fix arrives. onCreate builds the pager,
 * warns when neither GPS nor network location is enabled, and starts a location lookup only when a
 * network connection is up. The options menu can repeat that lookup. The location callback feeds
 * updateLocation, which loads both web views, and links tapped in the shop list are redirected to
 * the map page.
 */
package com.beldezo.Coffee;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class CoffeeActivity extends Activity {

	private List<View> mListViews; // Tab页面列表
	private ViewPager viewPager;// 页卡内容
	private MyPagerAdapter viewAdapter;
	private LayoutInflater mInflater;
	private View layoutMap = null;
	private View layoutShopList = null;
	/**
	 * Reassigned by updateLocation, the web client and onKeyDown to whichever web view each last
	 * looked up; after updateLocation it refers to the shop-list view.
	 */
	WebView webview;
	/**
	 * Written only by the location callback; both coordinates stay 0.0 until the first fix
	 * arrives.
	 */
	double currLatitude;
	double currLongitude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The adapter is attached before mListViews is created and filled further down; this works
		// only because getCount returns a constant rather than the list size.
		viewAdapter = new MyPagerAdapter();
		viewPager = findViewById(R.id.mypanelpager);
		viewPager.setAdapter(viewAdapter);

		mListViews = new ArrayList<View>();
		mInflater = getLayoutInflater();

		layoutMap = mInflater.inflate(R.layout.map, null);
		layoutShopList = mInflater.inflate(R.layout.shoplist, null);

		// Insertion order fixes the page indices: 0 is the shop list and 1 the map, matching the
		// title switch below and the jump to item 1 in the web client.
		mListViews.add(layoutShopList);
		mListViews.add(layoutMap);

		// Check GPS
		LocationManager locManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			// do nothing
		} else {
			// The dialog cannot be dismissed with back; the user either opens the system location
			// settings or ends the activity. onCreate continues past show(), so the online check
			// and location lookup still run while it is displayed.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);

			alertDialogBuilder
					.setMessage("定位服務尚未啟用, 請啟用GPS或使用無線網路定位, 然後到功能表選擇「重新整理」")
					.setCancelable(false)
					.setPositiveButton("設定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Bring up dialog to enable Location
									// Service
									Intent callGPSSettingIntent = new Intent(
											android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivity(callGPSSettingIntent);
								}
							});
			alertDialogBuilder.setNegativeButton("結束",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							finish();
						}
					});

			AlertDialog alert = alertDialogBuilder.create();
			alert.show();

		}

		// Without a connection no lookup starts; the Refresh menu item can start one later.
		if (isOnline()) {
			refreshMap();
		} else {
			Toast.makeText(this, "請先連線到互聯網", Toast.LENGTH_SHORT).show();
		}
		viewPager.setCurrentItem(0);

		// initial action bar
		TextView textTitle = findViewById(R.id.page_title);
		TextView textLeft = findViewById(R.id.page_titleleft);
		TextView textRight = findViewById(R.id.page_titleright);

		textTitle.setText("分店列表");
		textLeft.setText("");
		textRight.setText("地圖>");

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 显示指定Item

			public void onPageSelected(int position) {
				TextView textTitle = findViewById(R.id.page_title);
				TextView textLeft = findViewById(R.id.page_titleleft);
				TextView textRight = findViewById(R.id.page_titleright);

				switch (position) {
				case 0:
					textTitle.setText("分店列表");
					textLeft.setText("");
					textRight.setText("地圖 >");
					break;
				case 1:
					textTitle.setText("地圖");
					textLeft.setText("< 分店列表");
					textRight.setText("");
					break;

				}
			}

			// 滑动过程
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// fixed page count: the page list is filled after the adapter is set
			return 2;
		}

		// 初始化Item
		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(mListViews.get(position), 0);
			// The page view itself is returned as the key object, so isViewFromObject can match
			// pages by identity.
			return mListViews.get(position);
		}

		// 销毁Item
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state, so nothing is restored through
			// restoreState.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	public void refreshMap() {
		// Get current location
		MyLocation myLocation = new MyLocation();
		// Runs whenever MyLocation delivers a fix; it stores the coordinates and passes the same
		// pair as both the current and the pan position.
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
			@Override
			public void gotLocation(Location location) {
				currLatitude = location.getLatitude();
				currLongitude = location.getLongitude();
				updateLocation(currLatitude, currLongitude, currLatitude,
						currLongitude);
			}
		};
		myLocation.getLocation(this, locationResult);
	}

	private void updateLocation(double currLatitude, double currLongitude,
			double panToLatitude, double panToLongitude) {

		webview = findViewById(R.id.webviewMap);
		webview.getSettings().setJavaScriptEnabled(true);
		// Both pages receive the same coordinates as query parameters; a fix at 22.3, 114.2 gives
		// a request ending in lat=22.3&lng=114.2.
		webview.loadUrl("http://cafe.example/map.php?lat=" + currLatitude
				+ "&lng=" + currLongitude);

		webview = findViewById(R.id.webviewShopList);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("http://cafe.example/distance.php?lat="
				+ currLatitude + "&lng=" + currLongitude);

		// Only the shop-list view gets the redirecting client, because webview now refers to it;
		// the map view keeps default link handling.
		webview.setWebViewClient(new mainWebViewClient());
	}

	private class mainWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning true tells WebView the host handled the URL, so the shop list stays on its
			// page while the link opens in the map view after switching to page 1.
			view.stopLoading();

			viewPager.setCurrentItem(1);

			webview = findViewById(R.id.webviewMap);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.loadUrl(url);

			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean mReturn = false;

		webview = findViewById(R.id.webviewMap);
		// Back steps through the map view's history whichever page is showing; once that history
		// is empty, the default handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack(); // goBack()表示返回WebView的上一页面
			mReturn = true;
		} else {
			mReturn = super.onKeyDown(keyCode, event);
		}
		return mReturn;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// All three checks must pass; a null active network short-circuits to false before
		// isAvailable or isConnected is called.
		return (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable() && cm
				.getActiveNetworkInfo().isConnected());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menuRefresh:
			refreshMap();

			break;

		case R.id.menuAbout:
			// The neutral button's listener does nothing, so pressing it just closes the dialog.
			new AlertDialog.Builder(this)
					.setMessage("邊度有咖啡?\n版本  0.1\n\ncafe.example")
					.setNeutralButton("關閉",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();

			break;
		case R.id.menuQuit:
			finish();
			break;

		default:
			break;
		}

		// Every branch falls through to false, including the items handled above.
		return false;
	}
}
