/*
 * Wraps LocationManager around one fixed listener. startListening registers it for GPS updates,
 * and stopListening removes it. Each fix goes to whatever callback is set when it arrives, so
 * setGPSCallback may be called before or after startListening. The activity is used only by
 * showSettingsAlert, which offers the system location settings and does not start or stop
 * listening.
 */
package com.ixbelor.bustracking.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Listens to the GPS provider and hands each fix to the GPSCallback set on it.
 */
public class GPSManager {
	private final Activity activity;
	private LocationManager locationManager;
	private GPSCallback gpsCallback;

	/**
	 * A single instance is kept so that removeUpdates in stopListening unregisters exactly the
	 * listener that requestLocationUpdates registered.
	 */
	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// A fix that arrives while no callback is set is dropped.
			if (gpsCallback != null) {
				gpsCallback.onGPSUpdate(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public GPSManager(Activity activity) {
		this.activity = activity;
	}

	public void setGPSCallback(GPSCallback gpsCallback) {
		this.gpsCallback = gpsCallback;
	}

	public void startListening(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// Zero minimum time and zero minimum distance ask for every update the GPS provider
			// gives.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
		} catch (SecurityException e) {
			// Location refused for good: no fix comes, and the caller's wait offers home instead.
			e.printStackTrace();
		}
	}

	public void stopListening() {
		// Null until startListening has run, so calling stopListening first does nothing.
		if (locationManager != null) {
			locationManager.removeUpdates(listener);
		}
	}

	/**
	 * Offers the location settings, for a GPS that is off.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setTitle("GPS Settings");
		alertDialog.setMessage("GPS is not enabled. Do you want to go to the settings?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
