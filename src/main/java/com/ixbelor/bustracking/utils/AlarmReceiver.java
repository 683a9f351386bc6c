package com.ixbelor.bustracking.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixbelor.bustracking.log.IxbeLorLog;

/**
 * Runs when an alarm set by BackGroundServices.pollNextWebservice fires; the "SERVICE_NAME" extra
 * picks which web service call is made.
 */
public class AlarmReceiver extends BroadcastReceiver {

	private Context context;
	private String[] studentList;
	private WebServiceMethods webServiceMethods;

	/**
	 * on trigger the alarm manager onRecive() will be called and this method
	 * start the the async task based on the service name given.
	 */

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		webServiceMethods = new WebServiceMethods();
		IxbeLorLog.i("Alaram Receiver", "Trigger Async Task ");
		String serviceName = intent.getExtras().getString("SERVICE_NAME");
		studentList = getStudentList();// get list of students from shared per.
		IxbeLorLog.e("alarm receiver service name", "--->" + serviceName);
		// Nothing is called while offline or when the extra is missing.
		if (Utils.isNetworkAvailable(context)) {
			if (serviceName != null) {
				webserviceChooser(serviceName);
			}
		}

	}

	public void webserviceChooser(String serviceName) {
		// Codes "2" and "6" make one call, "3" and "5" make one call per stored student, and any
		// other code is ignored.
		switch (serviceName) {
		case "2":
			webServiceMethods.updateStudentList(context, true);
			break;
		case "3":
			for (int i = 0; i < studentList.length; i++) {
				webServiceMethods.updatePickUpDropDetails(context, true,
						studentList[i]);
			}
			break;
		case "5":
			for (int i = 0; i < studentList.length; i++) {
				webServiceMethods.updateLocation(context, true, studentList[i]);
			}
			break;
		case "6":
			webServiceMethods.updatePollingInterval(context, true);
			break;
		default:
			break;
		}
	}

	/**
	 * this method to get the student list from shared pref.
	 * 
	 * @return String[] student list
	 */
	private String[] getStudentList() {
		String listOfStudents = Utils.getDataFromPrefs(context,
				Constants.LIST_OF_STUDENTS);
		// Ids are stored joined by SPLITER, so "a####b" gives ["a","b"]; empty stored text gives
		// one empty entry, so the loops still make one call.
		String[] studentList = listOfStudents.split(Constants.SPLITER);
		return studentList;
	}
}
