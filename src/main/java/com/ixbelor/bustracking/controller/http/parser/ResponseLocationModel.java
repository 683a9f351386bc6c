package com.ixbelor.bustracking.controller.http.parser;

/**
 * The reply to the live location (c=5); r "4" carries a message instead of positions.
 */
public class ResponseLocationModel {
	private String c;
	private String s;
	private String r;
	private LocationDetail p;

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

	public LocationDetail getP() {
		return p;
	}
}
