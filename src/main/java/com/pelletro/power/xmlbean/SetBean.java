/*
 * Holds setType, text and an index.
 */
package com.pelletro.power.xmlbean;

public class SetBean {
	String setType = "";
	String text = "";
	/**
	 * Starts at -1, with both strings empty rather than null, so an untouched bean is told apart
	 * from one set to index 0.
	 */
	int inDex = -1;

	public void setIndex(int index) {
		this.inDex = index;
	}

	public int getIndex() {
		return this.inDex;
	}

	public void setSetType(String SetType) {
		this.setType = SetType;
	}

	public String getSetType() {
		return this.setType;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

}
