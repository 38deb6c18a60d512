package com.syrevik.app.pojo;

/**
 * A hot search term, shown by a plain ArrayAdapter through toString().
 */
public class HotTerm {

	private String term;

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	@Override
	public String toString() {
		return term;
	}
}
