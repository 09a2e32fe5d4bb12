/*
 * Same as AutoldentModelBean without dispname: a name and a rangecode, both null until set.
 */
package com.pelletro.power.xmlbean;

public class AutoldentYearBean {
	String name;
	String rangecode;

	public void setRangecode(String rangecode) {
		this.rangecode = rangecode;
	}

	public String getRangecode() {
		return this.rangecode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

}
