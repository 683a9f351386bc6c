package com.ixbelor.bustracking.controller.http.parser;

/**
 * The "p" object of every request; gson leaves out the fields that a call does not set.
 */
public class RequestParams {
	private String user_id;
	private String stud_id;
	private String date;
	private String device_id;
	private String status;
	private String action;
	private String otp;
	private String app_type;
	private String make;
	private String model;

	public void setUser_id(String value) {
		this.user_id = value;
	}

	public void setStud_id(String value) {
		this.stud_id = value;
	}

	/**
	 * The day asked for, as yyyy-MM-dd.
	 */
	public void setDate(String value) {
		this.date = value;
	}

	public void setDevice_id(String value) {
		this.device_id = value;
	}

	public void setStatus(String value) {
		this.status = value;
	}

	/**
	 * "0" requests an OTP, "1" activates with it.
	 */
	public void setAction(String value) {
		this.action = value;
	}

	public void setOtp(String value) {
		this.otp = value;
	}

	public void setApp_type(String value) {
		this.app_type = value;
	}

	public void setMake(String value) {
		this.make = value;
	}

	public void setModel(String value) {
		this.model = value;
	}
}
