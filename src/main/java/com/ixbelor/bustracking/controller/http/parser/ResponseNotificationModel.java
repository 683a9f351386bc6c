package com.ixbelor.bustracking.controller.http.parser;

import java.util.List;

/**
 * The reply to notifications (c=4), and to the notification on/off switch (c=7), which carries s only.
 */
public class ResponseNotificationModel {
	private String c;
	private String s;
	private String r;
	private Params p;

	/**
	 * Gets the value of the c property: the request code answered.
	 * 
	 */
	public String getC() {
		return c;
	}

	/**
	 * Gets the value of the s property: "0" is success.
	 * 
	 */
	public String getS() {
		return s;
	}

	/**
	 * Gets the value of the r property: the server's result code.
	 * 
	 */
	public String getR() {
		return r;
	}

	public Params getP() {
		return p;
	}

	public static class Params {
		private List<NotificationDetails> notification;

		public List<NotificationDetails> getNotification() {
			return notification;
		}
	}
}
