/*
 * Public-field record for a city: cityId, cityName and provinceId, all strings.
 */
package com.syrevik.app.pojo;

public class CityBean {
	public String cityId ;
	public  String cityName ;
	public  String provinceId ;
}
