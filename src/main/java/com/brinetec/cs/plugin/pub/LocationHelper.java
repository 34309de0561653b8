/*
 * Obtains one device position and publishes it to a static in-memory Coordinate, the shared
 * preferences and an optional Handler. startLocationThread starts two threads: a LooperThread that
 * registers network and GPS listeners on its own Looper, and a worker that polls the last known
 * location. The first listener callback removes both listeners, stores the fix, sends a JSON
 * Message and quits the Looper. The worker stores its polled result only if no listener has fixed
 * yet. Both paths lock on the current looperThread object and share the locationFixed flag.
 */
package com.brinetec.cs.plugin.pub;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brinetec.cs.plugin.device.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationHelper {
	/**
	 * Static and overwritten by each constructor call; saveLocation and loadCachedLocation read
	 * preferences through it.
	 */
	private static Context appContext;
	/**
	 * Process-wide last fix shared by all instances, null until the listener or the last-known
	 * lookup stores one.
	 */
	private static Coordinate cachedLocation;
	private LocationManager locationManager;
	/**
	 * Set by LooperThread.run once its Looper is prepared and null before then, so the listener
	 * registration and quit depend on that thread having run.
	 */
	private Looper looper;
	private JsonLocationListener gpsListener;
	private JsonLocationListener networkListener;
	/**
	 * Set by the first listener fix so that a later last-known result cannot overwrite it;
	 * startLocationThread does not reset it.
	 */
	private boolean locationFixed;
	private Handler handler;
	/**
	 * Counts polls across every lookup on this instance and is never reset, so the 1000-attempt
	 * budget is shared: once one lookup uses it up, later lookups make no polls and find nothing.
	 */
	private int retryCount;
	/**
	 * Also the lock object for both writers of cachedLocation; each startLocationThread call
	 * replaces it.
	 */
	private LooperThread looperThread;

	public LocationHelper(Context context, Handler handler) {
		LocationHelper.appContext = context;
		// May be null, in which case results are only cached and saved, not sent.
		this.handler = handler;
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	private boolean isGpsEnabled() {
		if (locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return true;
		}
		return false;
	}

	private boolean isNetworkEnabled() {
		if (locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return true;
		}
		return false;
	}

	/**
	 * Registers a new listener for each enabled provider with a 1000 ms minimum interval and a 1 m
	 * minimum distance, delivered on the looper field; a disabled provider gets no listener.
	 */
	public void requestUpdates() {
		if (isNetworkEnabled()) {
			networkListener = new JsonLocationListener();
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, 1,
					networkListener, looper);
		}
		if (isGpsEnabled()) {
			gpsListener = new JsonLocationListener();
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 1000, 1, gpsListener,
					looper);
		}
	}

	/**
	 * Unregisters and clears each listener that is set; a second call does nothing once both
	 * fields are null.
	 */
	public void removeUpdates() {
		if (gpsListener != null) {
			locationManager.removeUpdates(gpsListener);
			gpsListener = null;
		}
		if (networkListener != null) {
			locationManager.removeUpdates(networkListener);
			networkListener = null;
		}
	}

	/**
	 * Runs on the worker thread from startLocationThread and can block it for about 10 s (1000
	 * polls of 10 ms) when no last-known location exists.
	 */
	private void triggerLocationLookup() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		String providerName = locationManager.getBestProvider(criteria,
				true);
		// GPS is used whenever it is enabled, and also as the fallback when no enabled provider
		// matches, so the best-provider choice only survives while GPS is off.
		if (providerName == null) {
			providerName = LocationManager.GPS_PROVIDER;
		}
		if (isGpsEnabled()) {
			providerName = LocationManager.GPS_PROVIDER;
		}
		Location lastLocation = null;
		// Poll the last known location, 10 ms apart, up to 1000 attempts in total
		while (lastLocation == null && retryCount < 1000) {
			lastLocation = locationManager.getLastKnownLocation(providerName);
			retryCount++;
			try {
				// An interrupt is printed and ignored, so polling goes on.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Locking together with the listener makes the locationFixed check and the cache write one
		// step, so a live fix is never replaced by an older last-known one.
		synchronized (looperThread) {
			if (lastLocation != null && !locationFixed) {
				cachedLocation = new Coordinate();
				cachedLocation.longitude = lastLocation.getLongitude();
				cachedLocation.latitude = lastLocation.getLatitude();
				saveLocation(cachedLocation);
			}
		}
	}

	/**
	 * Tears down any previous run (its listeners and Looper), then starts a new listener thread
	 * and a new lookup worker that run at the same time.
	 */
	public void startLocationThread() {
		if (looperThread != null) {
			removeUpdates();
			if (looper != null) {
				looper.quit();
			}
			looperThread = null;
		}
		// Assigned before the worker starts, so the worker's synchronized block has a non-null
		// lock.
		looperThread = new LooperThread();
		looperThread.start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				triggerLocationLookup();
			}
		}).start();
	}

	private class LooperThread extends Thread {

		public void run() {
			// Gives this thread its own Looper so that location callbacks run here and not on the
			// caller's thread.
			Looper.prepare();
			looper = Looper.myLooper();
			requestUpdates();
			// Loops only if some provider was enabled; otherwise the thread ends at once and only
			// the last-known lookup can produce a fix.
			if (gpsListener != null || networkListener != null) {
				Looper.loop();
			}
		}
	}

	private class JsonLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			// Detaches both listeners before reporting, so no further updates are requested after
			// the first fix.
			removeUpdates();
			JSONObject jsonObject = null;
			try {
				synchronized (looperThread) {
					double latitude = location.getLatitude();
					double longitude = location.getLongitude();
					cachedLocation = new Coordinate();
					cachedLocation.latitude = latitude;
					cachedLocation.longitude = longitude;
					saveLocation(cachedLocation);
					// A success message looks like {errCode:0, errMsg:"", lng:121.47, lat:31.23},
					// sent with what = 0.
					jsonObject = new JSONObject();
					jsonObject.put("errCode", 0);
					jsonObject.put("errMsg", "");
					jsonObject.put("lng", longitude);
					jsonObject.put("lat", latitude);
					Message message = new Message();
					message.obj = jsonObject;
					message.what = 0;
					if (handler != null) {
						handler.sendMessage(message);
					}
					// Quitting ends Looper.loop so LooperThread can finish; notify wakes any
					// thread waiting on looperThread.
					looper.quit();
					looperThread.notify();
					locationFixed = true;
				}
			} catch (Exception e) {
				// On failure it sends errCode 1 with zero coordinates using the same what = 0, so
				// receivers must check errCode to tell the two cases apart.
				try {
					jsonObject = new JSONObject();
					jsonObject.put("errCode", 1);
					jsonObject.put("errMsg", "定位出错");
					jsonObject.put("lng", 0);
					jsonObject.put("lat", 0);
					jsonObject.put("adress", "''");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Message message = new Message();
				message.obj = jsonObject;
				message.what = 0;
				if (handler != null) {
					handler.sendMessage(message);
				}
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
	 * Stores the values as decimal strings, for example 31.23 becomes "31.23", under brinetecLat
	 * and brinetecLon.
	 */
	public void saveLocation(Coordinate coordinate) {
		PreferenceStore.setValue(appContext, PluginConfig2.getPrefsName(),
				"brinetecLat", coordinate.latitude + "");
		PreferenceStore.setValue(appContext, PluginConfig2.getPrefsName(),
				"brinetecLon", coordinate.longitude + "");

	}

	/**
	 * Returns only the in-memory static fix and never reads preferences; peekCachedLocation
	 * returns the same value.
	 */
	public static Coordinate getCachedLocation() {
		return cachedLocation;
	}

	public static Coordinate peekCachedLocation() {
		return cachedLocation;
	}

	/**
	 * Rebuilds a Coordinate from the saved strings with Double.parseDouble, which throws on
	 * non-numeric text. It reads through the static appContext from the last constructor call, and
	 * the context argument is not used.
	 */
	public static Coordinate loadCachedLocation(Context context) {
		String latitude = PreferenceStore.getValue(appContext, PluginConfig2
				.getPrefsName(), "brinetecLat", "0.0");
		String longitude = PreferenceStore.getValue(appContext, PluginConfig2
				.getPrefsName(), "brinetecLon", "0.0");
		Coordinate coordinate = null;
		if (latitude != null && longitude != null) {
			coordinate = new Coordinate();
			coordinate.latitude = Double.parseDouble(latitude);
			coordinate.longitude = Double.parseDouble(longitude);
		}
		return coordinate;
	}
}
