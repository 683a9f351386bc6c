package com.ixbelor.bustracking.controller.http.parser;

/**
 * The reply to the polling intervals (c=6), each in seconds.
 */
public class ResponseGetPollingInterval {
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
		private String poll2;
		private String poll3;
		private String poll5;
		private String poll6;

		public String getPoll2() {
			return poll2;
		}

		public String getPoll3() {
			return poll3;
		}

		public String getPoll5() {
			return poll5;
		}

		public String getPoll6() {
			return poll6;
		}
	}
}
