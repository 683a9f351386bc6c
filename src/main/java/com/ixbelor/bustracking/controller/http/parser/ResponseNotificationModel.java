package com.ixbelor.bustracking.controller.http.parser;

import java.util.List;

/**
 * The reply to notifications (c=4), and to the notification on/off switch (c=7), which carries s only.
 */
public class ResponseNotificationModel extends ResponseModel<ResponseNotificationModel.Params> {

	public static class Params {
		private List<NotificationDetails> notification;

		public List<NotificationDetails> getNotification() {
			return notification;
		}
	}
}
