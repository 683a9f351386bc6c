package com.ixbelor.bustracking.controller.http.parser;

/**
 * The reply to activation (c=1): a message, and on success the url of every later call.
 */
public class ResponseActivateAppModel extends ResponseModel<ResponseActivateAppModel.Params> {

	public static class Params {
		private String message;
		private String url;

		public String getMessage() {
			return message;
		}

		public String getUrl() {
			return url;
		}
	}
}
