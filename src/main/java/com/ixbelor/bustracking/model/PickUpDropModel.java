package com.ixbelor.bustracking.model;

import com.ixbelor.bustracking.controller.http.parser.TabList;

/**
 * One trip of one day as MainPage shows it: the server's TabList, read back from the database.
 */
public class PickUpDropModel extends TabList {
}
