package com.ixbelor.bustracking.controller.http.parser;

/**
 * A position of the live location reply, latitude and longitude as text.
 */
public class LocationPoints {
	private String lat;
	private String lon;

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}
}
