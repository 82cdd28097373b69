/*
 * Gets one location fix for a caller. getLocation stores the callback and the system location
 * manager in fields, then registers one shared listener with each enabled provider, GPS and
 * network. The listener's first onLocationChanged unregisters it from all providers and then
 * passes the fix on. getLocation must run before any update arrives, because the listener reads
 * both fields.
 */
package com.beldezo.Coffee;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class MyLocation {

	private LocationManager locManager;
	private LocationResult locationResult;

	// Asks each enabled provider for updates; the first fix is handed to result later, never
	// from inside this call. With no provider enabled nothing is asked.
	public void getLocation(Context context, LocationResult result) {
		locationResult = result;
		locManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER }) {
			if (locManager.isProviderEnabled(provider)) {
				// Zero time and zero distance ask each provider to report as often as it can.
				locManager.requestLocationUpdates(provider, 0, 0,
						locationListener);
			}
		}
	}

	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// The first fix ends the search on every provider.
			locManager.removeUpdates(this);
			locationResult.gotLocation(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
