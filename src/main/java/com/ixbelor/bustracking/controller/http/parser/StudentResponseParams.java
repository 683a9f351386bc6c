package com.ixbelor.bustracking.controller.http.parser;

import java.util.List;

/**
 * One student of the student list, with its drivers.
 */
public class StudentResponseParams {
	private String student_id;
	private String student_name;
	private List<MobileDetail> mob_detail;

	public String getStudent_id() {
		return student_id;
	}

	public String getStudent_name() {
		return student_name;
	}

	public List<MobileDetail> getMob_detail() {
		return mob_detail;
	}
}
