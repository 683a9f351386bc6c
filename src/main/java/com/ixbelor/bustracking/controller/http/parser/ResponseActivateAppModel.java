package com.ixbelor.bustracking.controller.http.parser;

/**
 * The reply to activation (c=1): a message, and on success the url of every later call.
 */
public class ResponseActivateAppModel {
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
