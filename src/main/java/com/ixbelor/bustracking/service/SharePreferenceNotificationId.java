package com.ixbelor.bustracking.service;

import android.content.Context;

/**
 * Keeps the context whose preferences hold the notification id; MainPage only builds it.
 */
public class SharePreferenceNotificationId {
	private Context context;

	public SharePreferenceNotificationId(Context context) {
		this.context = context;
	}
}
