package com.ixbelor.bustracking.controller.http.parser;

public class LocationDetail {
	public LocationDetail() {
		this.bus_cod = new LocationPoints();
		this.school_cod = new LocationPoints();
		this.home_cod = new LocationPoints();
	}

	private String busno;
	private String sts;
	private String bus_mark_c;
	private String sts_c;
	private String loc;
	private String locsts_c;
	private LocationPoints bus_cod;
	private String locsts;
	private String error_code;
	private String message;
	private LocationPoints school_cod;
	private LocationPoints home_cod;
	private String home_loc;
	private String school_loc;

	/**
	 * Gets the value of the bus_mark_c property.
	 * 
	 */
	public String getBusmark_c() {
		return bus_mark_c;
	}

	/**
	 * Sets the value of the bus_mark_c property.
	 * 
	 */
	public void setBusmark_c(String value) {
		this.bus_mark_c = value;
	}

	/**
	 * Gets the value of the busno property.
	 * 
	 */
	public String getBusno() {
		return busno;
	}

	/**
	 * Sets the value of the busno property.
	 * 
	 */
	public void setBusno(String value) {
		this.busno = value;
	}

	/**
	 * Gets the value of the sts property.
	 * 
	 */
	public String getSts() {
		return sts;
	}

	/**
	 * Sets the value of the sts property.
	 * 
	 */
	public void setSts(String value) {
		this.sts = value;
	}

	/**
	 * Gets the value of the sts_c property.
	 * 
	 */
	public String getSts_c() {
		return sts_c;
	}

	/**
	 * Sets the value of the sts_c property.
	 * 
	 */
	public void setSts_c(String value) {
		this.sts_c = value;
	}

	/**
	 * Gets the value of the locsts_c property.
	 * 
	 */
	public String getLocsts_c() {
		return locsts_c;
	}

	/**
	 * Sets the value of the locsts_c property.
	 * 
	 */
	public void setLocsts_c(String value) {
		this.locsts_c = value;
	}

	/**
	 * Gets the value of the locsts property.
	 * 
	 */
	public String getLocsts() {
		return locsts;
	}

	/**
	 * Sets the value of the locsts property.
	 * 
	 */
	public void setLocsts(String value) {
		this.locsts = value;
	}

	/**
	 * Gets the value of the loc property.
	 * 
	 */
	public String getLoc() {
		return loc;
	}

	/**
	 * Sets the value of the loc property.
	 * 
	 */
	public void setLoc(String loc) {
		this.loc = loc;
	}

	/**
	 * Gets the value of the bus_cod property.
	 * 
	 */
	public LocationPoints getBus_cod() {
		return bus_cod;
	}

	/**
	 * Sets the value of the bus_cod property.
	 * 
	 */
	public void setBus_cod(LocationPoints bus_cod) {
		this.bus_cod = bus_cod;
	}

	/**
	 * Gets the value of the school_cod property.
	 * 
	 */
	public LocationPoints getSchool_cod() {
		return school_cod;
	}

	/**
	 * Sets the value of the school_cod property.
	 * 
	 */
	public void setSchool_cod(LocationPoints school_cod) {
		this.school_cod = school_cod;
	}

	/**
	 * Gets the value of the home_cod property.
	 * 
	 */
	public LocationPoints getHome_cod() {
		return home_cod;
	}

	/**
	 * Sets the value of the home_cod property.
	 * 
	 */
	public void setHome_cod(LocationPoints home_cod) {
		this.home_cod = home_cod;
	}

	/**
	 * Gets the value of the home_loc property.
	 * 
	 */
	public String getHome_loc() {
		return home_loc;
	}

	/**
	 * Sets the value of the home_loc property.
	 * 
	 */
	public void setHome_loc(String home_loc) {
		this.home_loc = home_loc;
	}

	/**
	 * Gets the value of the school_loc property.
	 * 
	 */
	public String getSchool_loc() {
		return school_loc;
	}

	/**
	 * Sets the value of the school_loc property.
	 * 
	 */
	public void setSchool_loc(String school_loc) {
		this.school_loc = school_loc;
	}

	/**
	 * Gets the value of the error_code property.
	 * 
	 */
	public String getError_code() {
		return error_code;
	}

	/**
	 * Sets the value of the error_code property.
	 * 
	 */
	public void setError_code(String value) {
		this.error_code = value;
	}

	/**
	 * Gets the value of the message property.
	 * 
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Sets the value of the message property.
	 * 
	 */
	public void setMessage(String value) {
		this.message = value;
	}

}
