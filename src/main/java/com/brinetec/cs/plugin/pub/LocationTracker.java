/*
 * Finds one device position and stores it in a static Coordinate, in the preferences and in a
 * PPI_location cookie that holds the encrypted "longitude,latitude" text. There is no Handler.
 * startLocating starts a LooperThread that registers network and GPS listeners and a worker that
 * polls the last known location. The first listener fix removes the listeners, quits the Looper
 * and sets locationFixed, after which the polled value no longer overwrites it. Both writers lock
 * on the tracker instance.
 */
package com.brinetec.cs.plugin.pub;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.brinetec.cs.plugin.device.ResourceHelper;

public class LocationTracker {

	private Context context;
	/**
	 * Static and shared by all instances; a method that has a local of the same name reaches it as
	 * LocationTracker.lastLocation.
	 */
	private static Coordinate lastLocation;
	private LocationManager locationManager;
	private Looper looper;
	private LocationListener gpsListener;
	private LocationListener networkListener;
	/**
	 * Set by the first listener fix and never reset, so after that fix every polled value is
	 * discarded, including values from later startLocating calls.
	 */
	private boolean locationFixed;
	/**
	 * Shared by every lookup on this instance and never reset, so after 1000 total polls later
	 * lookups find nothing.
	 */
	private int retryCount;
	/**
	 * Only compared with null; startLocating replaces it but never clears it.
	 */
	private Thread looperThread;

	public LocationTracker(Context context) {
		this.context = context;
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	private boolean isGpsEnabled() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	private boolean isNetworkEnabled() {
		return locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static Coordinate getLastLocation() {
		return lastLocation;
	}

	private void requestUpdates() {
		// The interval comes from the LbsTime setting in milliseconds; a missing or non-numeric
		// value, or any other exception, leaves the 1000 ms default.
		int time = 1000;
		try {
			time = Integer.parseInt(PluginConfig.getSetting("LbsTime"));
		} catch (Exception e) {
		}
		if (isNetworkEnabled()) {
			networkListener = new LocationUpdateListener();
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, time, 1, networkListener,
					looper);
		}
		if (isGpsEnabled()) {
			gpsListener = new LocationUpdateListener();
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, time, 1, gpsListener, looper);
		}
	}

	private void removeListeners() {
		if (gpsListener != null) {
			locationManager.removeUpdates(gpsListener);
			gpsListener = null;
		}
		if (networkListener != null) {
			locationManager.removeUpdates(networkListener);
			networkListener = null;
		}
	}

	private void fetchLastKnownLocation() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		String providerName = locationManager.getBestProvider(criteria, true);
		// GPS is used whenever it is enabled, and also when no enabled provider matches the
		// criteria.
		if (providerName == null || isGpsEnabled()) {
			providerName = LocationManager.GPS_PROVIDER;
		}
		// This local shadows the static field, which is why the code inside the lock uses
		// qualified names.
		Location lastLocation = null;
		// Poll the last known location, 10 ms apart, up to 1000 attempts in total
		while (lastLocation == null && retryCount < 1000) {
			lastLocation = locationManager.getLastKnownLocation(providerName);
			retryCount++;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The listener uses the same lock, so the locationFixed check and the writes cannot
		// interleave with a live fix.
		synchronized (this) {
			if (lastLocation != null && !locationFixed) {
				LocationTracker.lastLocation = new Coordinate();
				LocationTracker.lastLocation.longitude = lastLocation
						.getLongitude();
				LocationTracker.lastLocation.latitude = lastLocation.getLatitude();
				// The cookie text puts longitude first: 121.47 and 31.23 give "121.47,31.23"
				// before PluginConfig.encryptValue.
				saveToCookie(PluginConfig.encryptValue(LocationTracker.lastLocation.longitude
						+ ","
						+ LocationTracker.lastLocation.latitude));
				saveLocation(LocationTracker.lastLocation);
			}
		}
	}

	/**
	 * Returns null unless both brinetecLat and brinetecLon were stored; a stored fix is also pushed to
	 * the cookie again.
	 */
	public static Coordinate loadCachedLocation(Context context) {
		String latitude = ResourceHelper.getValue(context, PluginConfig
				.getPreferencesName(), "brinetecLat", null);
		String longitude = ResourceHelper.getValue(context, PluginConfig
				.getPreferencesName(), "brinetecLon", null);
		Coordinate coordinate = null;
		if (latitude != null && longitude != null) {
			coordinate = new Coordinate();
			coordinate.latitude = Double.parseDouble(latitude);
			coordinate.longitude = Double.parseDouble(longitude);
			// Writes the cookie in the same longitude-first format that the live and polled paths
			// use.
			saveToCookie(PluginConfig.encryptValue(coordinate.longitude
					+ "," + coordinate.latitude));
		}
		return coordinate;
	}

	private void saveLocation(Coordinate coordinate) {
		ResourceHelper.setValue(context, PluginConfig.getPreferencesName(),
				"brinetecLat", coordinate.latitude + "");
		ResourceHelper.setValue(context, PluginConfig.getPreferencesName(),
				"brinetecLon", coordinate.longitude + "");
	}

	/**
	 * Static so that loadCachedLocation can call it; writes PPI_location for
	 * PluginConfig.getFullUrl() and then syncs the cookie store.
	 */
	public static void saveToCookie(String location) {
		CookieManager cookieManager = CookieManager.getInstance();
		// Cookies are enabled first so that the write is accepted.
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(PluginConfig.getFullUrl(), "PPI_location="
				+ location);
		CookieSyncManager.getInstance().sync();
	}

	private class LooperThread extends Thread {

		public void run() {
			Looper.prepare();
			// Gives this thread its own Looper so that the listeners' callbacks run on it.
			looper = Looper.myLooper();
			requestUpdates();
			// Loops only if at least one provider was enabled; otherwise the thread ends at once.
			if (gpsListener != null || networkListener != null) {
				Looper.loop();
			}
		}
	}

	private class LocationUpdateListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			// Removed first so that no further updates are requested after the first fix.
			removeListeners();
			try {
				synchronized (LocationTracker.this) {
					double latitude = location.getLatitude();
					double longitude = location.getLongitude();
					lastLocation = new Coordinate();
					lastLocation.latitude = latitude;
					lastLocation.longitude = longitude;
					saveLocation(lastLocation);
					saveToCookie(PluginConfig.encryptValue(lastLocation.longitude
							+ ","
							+ lastLocation.latitude));
					// Ends Looper.loop so that LooperThread finishes.
					looper.quit();
					// Set inside the lock, so a polled value that arrives afterwards is discarded.
					locationFixed = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	/**
	 * Stops the previous listeners and Looper, then starts a new listener thread and a new polling
	 * worker that run at the same time.
	 */
	public void startLocating() {
		if (looperThread != null) {
			removeListeners();
			if (looper != null) {
				looper.quit();
			}
		}
		looperThread = new LooperThread();
		looperThread.start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				fetchLastKnownLocation();
			}
		}).start();
	}
}
