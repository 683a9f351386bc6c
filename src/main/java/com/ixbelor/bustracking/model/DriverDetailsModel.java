package com.ixbelor.bustracking.model;

/**
 * A student with its drivers: as stored, drivName and phoneNo join every driver with "--"; from
 * DatabaseHelper.getPhoneNoList, one driver each.
 */
public class DriverDetailsModel {
	private String studId;
	private String studName;
	private String drivName;
	private String phoneNo;

	public String getStudId() {
		return studId;
	}

	public void setStudId(String studId) {
		this.studId = studId;
	}

	public String getStudName() {
		return studName;
	}

	public void setStudName(String studName) {
		this.studName = studName;
	}

	public String getDrivName() {
		return drivName;
	}

	public void setDrivName(String drivName) {
		this.drivName = drivName;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
}
