/*
 * Holds one image entry: its address in recimageurl and its size as a plain imgSize string.
 */
package com.syrevik.app.pojo;

public class BillboardsUrlItem {

    private String recimageurl;
    private String imgSize;

    public String getRecimageurl() {
        return recimageurl;
    }

    public void setRecimageurl(String recimageurl) {
        this.recimageurl = recimageurl;
    }

	public String getImgSize() {
		return imgSize;
	}

	public void setImgSize(String imgSize) {
		this.imgSize = imgSize;
	}

}
