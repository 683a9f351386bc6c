package com.ixbelor.bustracking.controller.http.parser;

import java.util.List;

/**
 * The reply to pick-up and drop (c=3): the to-school trip first, then the from-school trip.
 */
public class ResponsePickUpDropModel {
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
		private List<TabList> tab_list;

		public List<TabList> getTab_list() {
			return tab_list;
		}
	}
}
