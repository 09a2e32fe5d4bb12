/*
 * Holds one fault code read from a module: the module name, the code, its description, and a
 * numeric type.
 */
package com.pelletro.power.databean;

public class TDtc_Bean {
	String ecuName = "";
	String ecuDtcCode = "";
	String ecuDef = "";
	/**
	 * The type starts at -1, so -1 means it has not been set, while the Strings start as empty.
	 */
	int ecuDtcType = -1;
	
	public void setEcuName(String ecuName){
		this.ecuName = ecuName;
	}
	
	public String getEcuName(){
		return ecuName;
	}
	
	public void setEcuDtcCode(String ecuDtcCode){
		this.ecuDtcCode = ecuDtcCode;
	}
	
	public String getEcuDtcCode(){
		return ecuDtcCode;
	}
	
	public void setEcuDef(String ecuDef){
		this.ecuDef = ecuDef;
	}

	public String getEcuDef(){
		return ecuDef;
	}

	public void setEcuDtcType(int ecuDtcType){
		this.ecuDtcType = ecuDtcType;
	}
	
	public int getEcuDtcType(){
		return ecuDtcType;
	}
	
}
