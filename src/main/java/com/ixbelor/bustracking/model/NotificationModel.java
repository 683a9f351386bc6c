package com.ixbelor.bustracking.model;

/**
 * One notification row: the text of the date it was received, the message and the icon code
 * that Utils.getNotificationIcon reads.
 */
public class NotificationModel {
	private int id;
	private String date;
	private String message;
	private String icon;

	public NotificationModel(String date, String message, String icon) {
		this.date = date;
		this.message = message;
		this.icon = icon;
	}

	public NotificationModel(int id, String date, String message, String icon) {
		this(date, message, icon);
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public String getMessage() {
		return message;
	}

	public String getIcon() {
		return icon;
	}
}
