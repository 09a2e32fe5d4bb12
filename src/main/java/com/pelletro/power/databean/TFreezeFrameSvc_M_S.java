/*
 * Groups one fault code with the list of its freeze frame records.
 */
package com.pelletro.power.databean;

import java.util.List;

public class TFreezeFrameSvc_M_S {
    
    /**
     * DTC
     */
    private String dtc_code;
		
    /**
     * 该DTC对应的冻结帧列表
     */
    private List<TFreezeFrameSvc_M> m_tFreezeFrameSvcs;
		
    
    public String getDtcCode() {
		return dtc_code;
	}

	public void setDtcCode(String dtc_code) {
		this.dtc_code = dtc_code;
	}
	public List<TFreezeFrameSvc_M> getTFreezeFrameSvc_MList() {
		return m_tFreezeFrameSvcs;
	}

	public void setTFreezeFrameSvc_MList(List<TFreezeFrameSvc_M> m_tFreezeFrameSvcs) {
		this.m_tFreezeFrameSvcs = m_tFreezeFrameSvcs;
	}

}
