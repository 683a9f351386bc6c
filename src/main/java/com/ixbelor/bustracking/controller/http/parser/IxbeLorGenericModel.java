/*
 * Callback contract delivering a finished request's raw response with its context.
 */
package com.ixbelor.bustracking.controller.http.parser;

public interface IxbeLorGenericModel {
	public void onTaskCompleted(String responseJSON, boolean isBackground, int webService, String studentId);
}
