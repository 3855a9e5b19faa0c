/*
 * Plain id and display text pair, with no checks in its accessors.
 */
package com.letv.live.framework.vo;

public class ComboItem {
	private String id;
	private String text;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
