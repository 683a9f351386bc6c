/*
 * Gson fills the four poll fields from the reply's p object; each stays text, and any field the
 * reply leaves out reads as null.
 */
package com.ixbelor.bustracking.controller.http.parser;

/**
 * The reply to the polling intervals (c=6), each in seconds.
 */
public class ResponseGetPollingInterval extends ResponseModel<ResponseGetPollingInterval.Params> {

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
