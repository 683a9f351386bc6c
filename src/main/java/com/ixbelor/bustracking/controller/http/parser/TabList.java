package com.ixbelor.bustracking.controller.http.parser;

public class TabList {
	private String busno;
	private String sts;
	private String sts_c;
	private String locsts_c;
	private String locsts;
	private String loc;
	private String sch_ptime;
	private String sch_dtime;
	private String psts;
	private String psts_i;
	private String dsts;
	private String dsts_i;
	private String update_sts;
	private String tabname;
	private String tab_enable;

	/**
	 * Gets the value of the tab_enable property.
	 * 
	 */
	public String getTab_enable() {
		return tab_enable;
	}

	/**
	 * Sets the value of the tab_enable property.
	 * 
	 */
	public void setTab_enable(String value) {
		this.tab_enable = value;
	}

	/**
	 * Gets the value of the tabname property.
	 * 
	 */
	public String getTabname() {
		return tabname;
	}

	/**
	 * Sets the value of the tabname property.
	 * 
	 */
	public void setTabname(String value) {
		this.tabname = value;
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
	 * Gets the value of the sch_ptime property.
	 * 
	 */
	public String getSch_ptime() {
		return sch_ptime;
	}

	/**
	 * Sets the value of the sch_ptime property.
	 * 
	 */
	public void setSch_ptime(String value) {
		this.sch_ptime = value;
	}

	/**
	 * Gets the value of the sch_dtime property.
	 * 
	 */
	public String getSch_dtime() {
		return sch_dtime;
	}

	/**
	 * Sets the value of the sch_dtime property.
	 * 
	 */
	public void setSch_dtime(String value) {
		this.sch_dtime = value;
	}

	/**
	 * Gets the value of the psts property.
	 * 
	 */
	public String getPsts() {
		return psts;
	}

	/**
	 * Sets the value of the psts property.
	 * 
	 */
	public void setPsts(String value) {
		this.psts = value;
	}

	/**
	 * Gets the value of the psts_i property.
	 * 
	 */
	public String getPsts_i() {
		return psts_i;
	}

	/**
	 * Sets the value of the psts_i property.
	 * 
	 */
	public void setPsts_i(String value) {
		this.psts_i = value;
	}

	/**
	 * Gets the value of the dsts property.
	 * 
	 */
	public String getDsts() {
		return dsts;
	}

	/**
	 * Sets the value of the dsts property.
	 * 
	 */
	public void setDsts(String value) {
		this.dsts = value;
	}

	/**
	 * Gets the value of the dsts_i property.
	 * 
	 */
	public String getDsts_i() {
		return dsts_i;
	}

	/**
	 * Sets the value of the dsts_i property.
	 * 
	 */
	public void setDsts_i(String value) {
		this.dsts_i = value;
	}

	/**
	 * Gets the value of the update_sts property.
	 * 
	 */
	public String getUpdate_sts() {
		return update_sts;
	}

	/**
	 * Sets the value of the update_sts property.
	 * 
	 */
	public void setUpdate_sts(String value) {
		this.update_sts = value;
	}

}
