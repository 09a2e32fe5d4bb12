/*
 * Same three strings and accessors as ActiaBean in a separate type with no shared supertype, so
 * one cannot stand in for the other.
 */
package com.pelletro.power.xmlbean;

public class SpecialXmlBean {
	String Id;
	String En_Text;
	String Ch_Text;

	public void setId(String id) {
		this.Id = id;
	}

	public String getId() {
		return this.Id;
	}

	public void setEn_Text(String En_Text) {
		this.En_Text = En_Text;
	}

	public String getEn_Text() {
		return this.En_Text;
	}

	public void setCh_Text(String Ch_Text) {
		this.Ch_Text = Ch_Text;
	}

	public String getCh_Text() {
		return this.Ch_Text;
	}

}
