/*
 * Holds one freeze frame value for a fault code: which data id it came from, where its field lies,
 * the parameter name and the value read.
 */
package com.pelletro.power.databean;

/**
 * The fields are not initialized, so each getter returns null until its setter has been called.
 */
public class TFreezeFrameSvc_M {
    /**
     * id
     */
    private Integer id;
		
    /**
     * 故障发生时的动态值ID
     */
    private String did;
		
    /**
     * DTC
     */
    private String dtc_code;
		
    /**
     * 故障代码闲时起始字节
     */
    private String dtcFieldStartByte;
		
    /**
     * 故障代码闲时字节长度
     */
    private String dtcFieldByteLength;
		
    /**
     * 参数名称
     */
    private String paraName;
		
    /**
     * dtcvalue
     */
    private String dtcValue;
    
    
    public String getDtcCode() {
		return dtc_code;
	}

	public void setDtcCode(String dtc_code) {
		this.dtc_code = dtc_code;
	}

	public String getDtcValue() {
		return dtcValue;
	}

	public void setDtcValue(String dtcValue) {
		this.dtcValue = dtcValue;
	}

	public Integer getId() {
        return this.id;
    }
      
    public void setId(Integer id){
    	this.id = id;
    }
    
	public String getParaName() {
		return paraName;
	}

	public void setParaName(String paraName) {
		this.paraName = paraName;
	}
	
	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getDtcFieldStartByte() {
		return dtcFieldStartByte;
	}

	public void setDtcFieldStartByte(String dtcFieldStartByte) {
		this.dtcFieldStartByte = dtcFieldStartByte;
	}

	public String getDtcFieldByteLength() {
		return dtcFieldByteLength;
	}

	public void setDtcFieldByteLength(String dtcFieldByteLength) {
		this.dtcFieldByteLength = dtcFieldByteLength;
	}
}
