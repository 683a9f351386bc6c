package com.ixbelor.bustracking.controller.http.parser;

import java.util.List;

/**
 * The reply to pick-up and drop (c=3): the to-school trip first, then the from-school trip.
 */
public class ResponsePickUpDropModel extends ResponseModel<ResponsePickUpDropModel.Params> {

	public static class Params {
		private List<TabList> tab_list;

		public List<TabList> getTab_list() {
			return tab_list;
		}
	}
}
