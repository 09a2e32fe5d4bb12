/*
 * Plain data holder for one ECU's descriptive strings: name, type, control, display name, parts,
 * hardware version and software version. Every field starts as an empty string, so a getter
 * returns "" rather than null until its setter runs. Setters store whatever they are given, null
 * included, with no checks and no shared state.
 */
package com.pelletro.power.utils;

public class Ecu {
	/**
	 * Fields have package access, so classes in this package can read and write them without the
	 * accessors.
	 */
	String EcuName = "";
	String EcuType = "";
	String EcuControl = "";
	String EcuNameShow = "";
	String EcuParts = "";
	String EcuHardwareVesion = "";
	String EcuSoftVesion = "";

	public void setEcuSoftVesion(String EcuSoftVesion) {
		this.EcuSoftVesion = EcuSoftVesion;
	}

	public String getEcuSoftVesion() {
		return EcuSoftVesion;
	}

	public void setEcuHardwareVesion(String EcuHardwareVesion) {
		this.EcuHardwareVesion = EcuHardwareVesion;
	}

	public String getEcuHardwareVesion() {
		return EcuHardwareVesion;
	}

	public void setEcuParts(String EcuParts) {
		this.EcuParts = EcuParts;
	}
	
	public String getEcuParts() {
		return EcuParts;
	}
	
	public void setEcuNameShow(String EcuNameShow) {
		this.EcuNameShow = EcuNameShow;
	}
	
	public String getEcuNameShow() {
		return EcuNameShow;
	}
	
	
	public void setEcuType(String EcuType) {
		this.EcuType = EcuType;
	}
	
	public String getEcuType() {
		return EcuType;
	}
	
	public void setEcuName(String EcuName) {
		this.EcuName = EcuName;
	}
	
	public String getEcuName() {
		return EcuName;
	}
	
	public void setEcuControl(String EcuControl) {
		this.EcuControl = EcuControl;
	}
	
	public String getEcuControl() {
		return EcuControl;
	}
}
