package com.pelletro.power.databean;

/**
 * Editable state of one IO-control parameter row. value starts as "-1" (not set yet), showValue as
 * -1 (nothing shown yet), progess as 0 and status as 0; status 1 means the test succeeded, 2 that
 * it failed.
 */
public class M_TIocDid {
	private Integer groupId;
	private String did;
	private String paraName;
	private int status;
	private String value = "-1";
	private int progess = 0;
	private int showValue = -1;

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getParaName() {
		return paraName;
	}

	public void setParaName(String paraName) {
		this.paraName = paraName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getProgess() {
		return progess;
	}

	public void setProgess(int progess) {
		this.progess = progess;
	}

	public int getShowValue() {
		return showValue;
	}

	public void setShowValue(int showValue) {
		this.showValue = showValue;
	}
}
