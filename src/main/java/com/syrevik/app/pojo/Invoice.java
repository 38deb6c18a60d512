package com.syrevik.app.pojo;

/**
 * A stored invoice title; the id is the row id of the invoice table.
 */
public class Invoice {

	private String id;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
