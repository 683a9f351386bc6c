package com.ixbelor.bustracking.controller.http.parser;

/**
 * The envelope of every reply: the request code answered, the status, the result code and the
 * call's own parameters.
 */
public class ResponseModel<P> {
	private String c;
	private String s;
	private String r;
	private P p;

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

	public P getP() {
		return p;
	}
}
