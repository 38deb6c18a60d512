/*
 * Pairs a reccatid with a reccatname, both strings.
 */
package com.syrevik.app.pojo;

public class RecCategoryItem {

	private String reccatid;
	private String reccatname;
	/**
	 * Sets both values at once. The no-argument constructor leaves both null for the setters to
	 * fill in.
	 */
	public RecCategoryItem(String reccatid, String reccatname) {
		super();
		this.reccatid = reccatid;
		this.reccatname = reccatname;
	}
	
	
	public RecCategoryItem() {
		super();
	}


	public String getReccatid() {
		return reccatid;
	}
	public void setReccatid(String reccatid) {
		this.reccatid = reccatid;
	}
	public String getReccatname() {
		return reccatname;
	}
	public void setReccatname(String reccatname) {
		this.reccatname = reccatname;
	}
	
	
}
