/*
 * Pairs a model name with its list of Ecu objects; the list starts empty and the setter replaces
 * the reference.
 */
package com.pelletro.power.utils;

import java.util.ArrayList;
import java.util.List;

public class Model {
	List<Ecu> list_ecu = new ArrayList<Ecu>();
	String Model = "";

	public void setList_ecu(List<Ecu> list_ecu) {
		this.list_ecu = list_ecu;
	}
	public List<Ecu> getList_ecu() {
		return list_ecu;
	}

	public void setModel(String Model) {
		this.Model = Model;
	}
	public String getModel() {
		return Model;
	}
}
