package com.ixbelor.bustracking.controller.http.parser;

public class NotificationDetails {
	private String mess;
	private String mess_i;
	private String rec_id;

	/**
	 * Gets the value of the mess property.
	 * 
	 */
	public String getMess() {
		return mess;
	}

	/**
	 * Sets the value of the mess property.
	 * 
	 */
	public void setMess(String value) {
		this.mess = value;
	}

	/**
	 * Gets the value of the mess_i property.
	 * 
	 */
	public String getMess_i() {
		return mess_i;
	}

	/**
	 * Sets the value of the mess_i property.
	 * 
	 */
	public void setMess_i(String value) {
		this.mess_i = value;
	}

	/**
	 * Gets the value of the rec_id property.
	 * 
	 */
	public String getRec_id() {
		return rec_id;
	}

	/**
	 * Sets the value of the rec_id property.
	 * 
	 */
	public void setRec_id(String value) {
		this.rec_id = value;
	}

}
