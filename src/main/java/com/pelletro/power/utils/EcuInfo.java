/*
 * Holds one ECU parameter as a name, a value and an EcuDid string, each starting empty and set
 * independently through setters without checks.
 */
package com.pelletro.power.utils;

public class EcuInfo {
	String ParaName = "";
	String ParaValue = "";
	String EcuDid = "";

	public void setEcuDid(String EcuDid) {
		this.EcuDid = EcuDid;
	}

	public String getEcuDid() {
		return EcuDid;
	}

	public void setParaName(String ParaName) {
		this.ParaName = ParaName;
	}

	public String getParaName() {
		return ParaName;
	}

	public void setParaValue(String ParaValue) {
		this.ParaValue = ParaValue;
	}

	public String getParaValue() {
		return ParaValue;
	}
}
