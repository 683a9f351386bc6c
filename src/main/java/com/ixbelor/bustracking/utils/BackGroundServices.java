/*
 * Schedules a one-shot wakeup alarm that broadcasts to AlarmReceiver after the given delay,
 * carrying the service name as the "SERVICE_NAME" extra so the receiver can pick the matching web
 * service call. Only the names "2", "3", "5" and "6" are handled, each under its own request code,
 * so each name keeps its own pending alarm. Calling again with the same name cancels that name's
 * earlier alarm and sets a new one, and any other name schedules nothing.
 */
package com.ixbelor.bustracking.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixbelor.bustracking.controller.aysnctask.IxbeLorAsyncTask;
import com.ixbelor.bustracking.log.IxbeLorLog;

import java.util.Calendar;
import java.util.Date;

/**
 * 
 * This is the Back ground Service class trigger the next webservice based on
 * the given time delay.
 * 
 */
public class BackGroundServices {

	private IxbeLorAsyncTask asyncTask;

	/**
	 * timeDelay is in milliseconds and is added to the current wall-clock time, so 30000 fires
	 * about 30 seconds after the call; serviceName must not be null because equalsIgnoreCase is
	 * called on it.
	 */
	public static void pollNextWebservice(Context context, long timeDelay,
			String serviceName) {
		IxbeLorLog.i("Back Ground Service",
				"Trigger the poll next webservice method");
		IxbeLorLog.e("BG service name", "--->" + serviceName);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.SECOND, 10);
		if (serviceName.equalsIgnoreCase("2")) {
			AlarmManager alarmMgr;
			PendingIntent alarmIntent;
			alarmMgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent newIntent = new Intent(context, AlarmReceiver.class);
			newIntent.putExtra("SERVICE_NAME", serviceName);
			// The request code is what keeps the four alarms apart, because PendingIntent matching
			// ignores extras and the intents differ only in their extra.
			alarmIntent = PendingIntent.getBroadcast(context, 2, newIntent, 0);
			IxbeLorLog.e("BG service name", "trigger alaram 2");
			// Cancelling first clears any alarm still pending for this name, so repeated polling
			// never leaves two alarms for one service.
			alarmMgr.cancel(alarmIntent);
			// RTC_WAKEUP wakes the device when the time is reached, and the alarm fires once, so
			// another poll needs another call to this method.
			alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
					+ timeDelay, alarmIntent);
		} else if (serviceName.equalsIgnoreCase("3")) {
			AlarmManager alarmMgr;
			PendingIntent alarmIntent;
			alarmMgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent newIntent = new Intent(context, AlarmReceiver.class);
			newIntent.putExtra("SERVICE_NAME", serviceName);
			// Request code 3 pairs with name "3" in the same way as code 2 above.
			alarmIntent = PendingIntent.getBroadcast(context, 3, newIntent, 0);
			IxbeLorLog.e("BG service name", "trigger alaram 3");
			alarmMgr.cancel(alarmIntent);
			alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
					+ timeDelay, alarmIntent);
		} else if (serviceName.equalsIgnoreCase("5")) {
			AlarmManager alarmMgr;
			PendingIntent alarmIntent;
			alarmMgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent newIntent = new Intent(context, AlarmReceiver.class);
			newIntent.putExtra("SERVICE_NAME", serviceName);
			// Request code 5 keeps this alarm separate from the others.
			alarmIntent = PendingIntent.getBroadcast(context, 5, newIntent, 0);
			IxbeLorLog.e("BG service name", "trigger alaram 5");
			alarmMgr.cancel(alarmIntent);
			alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
					+ timeDelay, alarmIntent);
		} else if (serviceName.equalsIgnoreCase("6")) {
			AlarmManager alarmMgr;
			PendingIntent alarmIntent;
			alarmMgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent newIntent = new Intent(context, AlarmReceiver.class);
			newIntent.putExtra("SERVICE_NAME", serviceName);
			// Request code 6 keeps this alarm separate from the others.
			alarmIntent = PendingIntent.getBroadcast(context, 6, newIntent, 0);
			IxbeLorLog.e("BG service name", "trigger alaram 6");
			alarmMgr.cancel(alarmIntent);
			alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
					+ timeDelay, alarmIntent);
		}

	}
}
