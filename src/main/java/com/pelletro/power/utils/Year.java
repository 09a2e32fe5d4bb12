/*
 * Plain holder that pairs a year text with its list of Model entries.
 */
package com.pelletro.power.utils;

import java.util.ArrayList;
import java.util.List;

public class Year {
	String year = "";
	/**
	 * Starts empty, not null; setList_model replaces it with the caller's list, which may be null.
	 */
	List<Model> list_model =  new ArrayList<Model>();
	
	public  void setYear(String year){
		this.year = year;
	}
	public String getYear(){
		return year;
	}
	
	public  void setList_model(List<Model> list_model){
		this.list_model =list_model;
	}
	public List<Model> getList_model(){
		return list_model;
	}
	
}
