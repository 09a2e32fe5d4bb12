/*
 * Holds one control module's row for a fault code summary: its names, whether it answered, and its
 * counts of current and history codes.
 */
package com.pelletro.power.databean;

import com.pelletro.power.R;

/**
 * The String fields start as empty strings and the counts start at zero, so the getters return no
 * null unless a setter was given null.
 */
public class DTCBean {
	String EcuName = "";
	String EcuType = "";
	String EcuControl = "";
	String EcuNameShow = "";
	/**
	 * The flag starts false and is read through getOnline, which does not use the usual isOnline
	 * form.
	 */
	boolean online = false;
	/**
	 * The history count is spelled Histroy in the field and in both of its accessors, so code
	 * calling them must use that spelling.
	 */
	int HistroyDtcNum = 0;
	int NowDtcNum = 0;
	/**
	 * The default icon is the ic_engine_manage drawable, until setImageID replaces it.
	 */
	int ImageID= R.drawable.ic_engine_manage;
	
	public void setOnline(boolean online){
		this.online = online;
	}
	
	public boolean getOnline(){
		return online;
	}
	
	public void setEcuNameShow(String EcuNameShow){
		this.EcuNameShow = EcuNameShow;
	}
	
	public String getEcuNameShow(){
		return EcuNameShow;
	}
	
	public void setEcuControl(String EcuControl){
		this.EcuControl = EcuControl;
	}
	
	public String getEcuControl(){
		return EcuControl;
	}
	
	public void setImageID(int ImageID){
		this.ImageID=ImageID;
	}
	
	public int getImageID(){
		return ImageID;
	}
	
	public void setNowDtcNum(int NowDtcNum){
		this.NowDtcNum=NowDtcNum;
	}
	
	public int getNowDtcNum(){
		return NowDtcNum;
	}
	
	public void setHistroyDtcNum(int HistroyDtcNum){
		this.HistroyDtcNum=HistroyDtcNum;
	}
	
	public int getHistroyDtcNum(){
		return HistroyDtcNum;
	}
	
	public void setEcuName(String EcuName){
		this.EcuName = EcuName;
	}
	
	public String getEcuName(){
		return EcuName;
	}
	
	public void setEcuType(String EcuType){
		this.EcuType=EcuType;
	}
	
	public String getEcuType(){
		return EcuType;
	}
}
