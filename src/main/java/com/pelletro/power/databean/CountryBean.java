package com.pelletro.power.databean;

/**
 * One country of the asset country.json: Chinese name, English name and the initial letter it is
 * grouped under. The field names are the JSON keys.
 */
public class CountryBean {
	private String cn;
	private String en;
	private String firstLetter;

	public String getCn() {
		return cn;
	}

	public String getEn() {
		return en;
	}

	public String getFirstLetter() {
		return firstLetter;
	}
}
