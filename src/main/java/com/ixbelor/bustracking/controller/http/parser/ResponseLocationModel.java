package com.ixbelor.bustracking.controller.http.parser;

/**
 * The reply to the live location (c=5); r "4" carries a message instead of positions.
 */
public class ResponseLocationModel extends ResponseModel<LocationDetail> {
}
