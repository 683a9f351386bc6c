package com.ixbelor.bustracking.controller.http.parser;

public class RequestActivateAppModel {
	public String c;
	public RequestParams p;

	public RequestActivateAppModel() {
		super();
		this.p = new RequestParams();
	}

	/**
	 * Gets the value of the c property.
	 * 
	 * @return possible object is {@link String}
	 * 
	 */
	public String getC() {
		return c;
	}

	/**
	 * Sets the value of the c property.
	 * 
	 * @param value
	 *            allowed object is {@link String}
	 * 
	 */
	public void setC(String value) {
		this.c = value;
	}

	/**
	 * Gets the value of the p property.
	 * 
	 * @return possible object is {@link RequestParams }
	 * 
	 */
	public RequestParams getP() {
		return p;
	}

	/**
	 * Sets the value of the p property.
	 * 
	 * @param value
	 *            allowed object is {@link RequestParams }
	 * 
	 */
	public void setP(RequestParams value) {
		this.p = value;
	}

}
