/*
 * Holds a single weblogid string, which stays null until setWeblogid is called.
 */
package com.syrevik.app.pojo;

/**
 * 存放当前的weblogid字符 
 */
public class Weblogid {
	private String weblogid;

	public String getWeblogid() {
		return weblogid;
	}

	public void setWeblogid(String weblogid) {
		this.weblogid = weblogid;
	} 
	
	
}
