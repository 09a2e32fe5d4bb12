package com.pelletro.power.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One series read from vehicle-identity-ev.xml (or one "BUS-ECU" entry of Ecu-identity.xml), with its years.
 */
public class Person {
	String name = "";
	List<Year> year_list = new ArrayList<Year>();

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setYear_list(List<Year> year_list) {
		this.year_list = year_list;
	}

	public List<Year> getYear_list() {
		return year_list;
	}
}
