/*
 * Plain holder for three strings, name, dispname and rangecode, each null until set and returned
 * unchanged by its getter; no value is checked or derived.
 */
package com.pelletro.power.xmlbean;

public class AutoldentModelBean {
	String name;
	String dispname;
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

	public void setDispname(String dispname) {
		this.dispname = dispname;
	}

	public String getDispname() {
		return this.dispname;
	}

}
