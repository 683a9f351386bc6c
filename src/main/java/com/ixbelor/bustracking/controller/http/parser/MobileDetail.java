package com.ixbelor.bustracking.controller.http.parser;

/**
 * One driver of a student: name and mobile number.
 */
public class MobileDetail {
	private String name;
	private String mob;

	public String getName() {
		return name;
	}

	public String getMob() {
		return mob;
	}
}
