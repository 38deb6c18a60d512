/*
 * Holds one news entry as text: nid, subject, body and three dates. IndexNewsItemDetail extends it
 * without adding fields, so both carry the same data.
 */
package com.syrevik.app.pojo;

/**
 * A news item of the index page. Dates are kept as text.
 */
public class IndexNewsItem {

	private String nid;
	private String subject;
	private String body;
	private String createDate;
	private String startDate;
	private String endDate;

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * The body is held as whatever text was set, with no length limit here.
	 */
	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
