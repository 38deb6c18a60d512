/*
 * Public-field record for an area: areaId, areaName, cityId and proinceId, all strings.
 */
package com.syrevik.app.pojo;

public class AreaBean {
	public String areaId ;
	public  String areaName ;
	public  String cityId ;
	public String proinceId;

}
