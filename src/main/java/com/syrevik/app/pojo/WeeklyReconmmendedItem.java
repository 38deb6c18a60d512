/*
 * Holds a rectitle and a recid as strings. No constructor sets them, so both stay null until their
 * setters run.
 */
package com.syrevik.app.pojo;

public class WeeklyReconmmendedItem {
	private String rectitle;
	private String recid;
	public String getRecid() {
		return recid;
	}
	public void setRecid(String recid) {
		this.recid = recid;
	}
	public String getRectitle() {
		return rectitle;
	}
	public void setRectitle(String rectitle) {
		this.rectitle = rectitle;
	}
	
	
}
