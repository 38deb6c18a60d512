/*
 * Carries a province name and id as two public fields, read and written directly.
 */
package com.syrevik.app.pojo;

public class ProvinceBean {
	public String proviceName;
	public String provinceId;
}
