package com.ixbelor.bustracking.controller.http.parser;

import java.util.List;

/**
 * The reply to the student list (c=2); r "3" means the user has no students.
 */
public class ResponseGetStudentListModel {
	private String c;
	private String s;
	private String r;
	private Params p;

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

	public Params getP() {
		return p;
	}

	public static class Params {
		private List<StudentResponseParams> students;
		private String message;

		public List<StudentResponseParams> getStudents() {
			return students;
		}

		public String getMessage() {
			return message;
		}
	}
}
