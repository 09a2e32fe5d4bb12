/*
 * Plain mutable holder of a key, a census count, several string values, an interval, an index, and
 * return and continue flags, all set and read through accessors without checks.
 */
package com.pelletro.power.xmlbean;

public class CaseBean {

	String key;
	int census;
	/**
	 * RETRYCOUNT and interval are strings here, while CaseEntity holds its retry count and
	 * interval as ints, so copying between the two needs parsing.
	 */
	String RETRYCOUNT;
	String VALUE;
	String O_VALUE;
	String T_VALUE;
	String interval;
	/**
	 * Both flags start false, so a bean whose setters were never called reports neither return nor
	 * continue.
	 */
	boolean returnstatus = false;
	boolean contuinestatus = false;
	int inDex;
	/**
	 * Separate from VALUE: setValue and getValue use this field while setVALUE and getVALUE use
	 * the upper-case one, so the two never mirror each other.
	 */
	String value;
	String text;

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setCensus(int census) {
		this.census = census;
	}

	public int getCensus() {
		return this.census;
	}

	public void setRETRYCOUNT(String RETRYCOUNT) {
		this.RETRYCOUNT = RETRYCOUNT;
	}

	public String getRETRYCOUNT() {
		return this.RETRYCOUNT;
	}

	public void setVALUE(String VALUE) {
		this.VALUE = VALUE;
	}

	public String getVALUE() {
		return this.VALUE;
	}

	public void setO_VALUE(String O_VALUE) {
		this.O_VALUE = O_VALUE;
	}

	public String getO_VALUE() {
		return this.O_VALUE;
	}

	public void setT_VALUE(String T_VALUE) {
		this.T_VALUE = T_VALUE;
	}

	public String getT_VALUE() {
		return this.T_VALUE;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getInterval() {
		return this.interval;
	}

	public void setContuineStatus(boolean status) {
		this.contuinestatus = status;
	}

	public boolean getContuineStatus() {
		return this.contuinestatus;
	}

	public void setReturnStatus(boolean status) {
		this.returnstatus = status;
	}

	public boolean getReturnStatus() {
		return this.returnstatus;
	}

	public void setIndex(int index) {
		this.inDex = index;
	}

	public int getIndex() {
		return this.inDex;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}
}
