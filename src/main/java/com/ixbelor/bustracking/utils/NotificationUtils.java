package com.ixbelor.bustracking.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Helpers for the notifications the app posts.
 */
public class NotificationUtils {

	/**
	 * Removes every notification of the app from the status bar.
	 */
	public static void clearNotifications(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
