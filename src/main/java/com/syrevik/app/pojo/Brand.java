/*
 * Holds a brand's id and title plus two images, ld and hd, each a spec and URL pair parsed from
 * one formatted string. The image getters read those pairs, so they throw NullPointerException on
 * a brand made with the no-argument constructor until setImgInfo is called.
 */
package com.syrevik.app.pojo;

public class Brand {

	private String id;
	private String title;
	private ImageInfo ldImgInfo;
	private ImageInfo hdImgInfo;

	public Brand() {
		super();
	}

	public Brand(String id, String title, String formattedImgUrl) {
		super();
		this.id = id;
		this.title = title;
		extractImgInfo(formattedImgUrl);
	}

	public void setImgInfo(String formattedImgUrl) {
		extractImgInfo(formattedImgUrl);
	}

	private void extractImgInfo(String formattedImgUrl) {

		// Expected form is spec|url,spec|url with ld first: a|x.jpg,b|y.jpg gives ld a and x.jpg,
		// hd b and y.jpg. The bar is escaped because split takes a regex.
		String split = "\\|";
		String[] images = formattedImgUrl.split(",");
		try {
			String[] ldImg = images[0].split(split);
			ldImgInfo = new ImageInfo(ldImg[0], ldImg[1]);

			String[] hdImg = images[1].split(split);
			hdImgInfo = new ImageInfo(hdImg[0], hdImg[1]);
		} catch (ArrayIndexOutOfBoundsException e) {
			// Parts already parsed are kept and unset images get empty strings, so a|x.jpg alone
			// leaves hd empty.
			if (ldImgInfo == null) {
				ldImgInfo = new ImageInfo("", "");
			}
			if (hdImgInfo == null) {
				hdImgInfo = new ImageInfo("", "");
			}
			e.printStackTrace();
		}
	}

	private class ImageInfo {
		private String spec;
		private String url;

		public ImageInfo(String spec, String url) {
			super();
			this.spec = spec;
			this.url = url;
		}

		public String getSpec() {
			return spec;
		}

		public void setSpec(String spec) {
			this.spec = spec;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		public String toString() {
			return "ImageInfo [spec=" + spec + ", url=" + url + "]";
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLDSpec() {
		return ldImgInfo.getSpec();
	}

	public String getLDUrl() {
		return ldImgInfo.getUrl();
	}

	public String getHDSpec() {
		return hdImgInfo.getSpec();
	}

	public String getHDUrl() {
		return hdImgInfo.getUrl();
	}

}
