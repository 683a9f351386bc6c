package com.ixbelor.bustracking.controller.http.parser;

import java.util.List;

/**
 * The reply to the student list (c=2); r "3" means the user has no students.
 */
public class ResponseGetStudentListModel extends ResponseModel<ResponseGetStudentListModel.Params> {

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
