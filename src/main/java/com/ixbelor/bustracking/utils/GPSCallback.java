package com.ixbelor.bustracking.utils;

import android.location.Location;

/**
 * Receives each GPS fix that GPSManager gets.
 */
public interface GPSCallback {
	void onGPSUpdate(Location location);
}
