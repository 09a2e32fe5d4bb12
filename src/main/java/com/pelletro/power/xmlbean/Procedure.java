package com.pelletro.power.xmlbean;

import java.util.List;

/**
 * A routine ready to run, built by BeanConvert from the routine file: the vehicle and ECU the
 * requests go to, and the steps.
 */
public class Procedure {
    private String vehicleName;
    private String ecuName;
    private String ecuId;
    private String guid;
    private String notShowInfo;
    private List<Step> stepList;

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getEcuName() {
        return ecuName;
    }

    public void setEcuName(String ecuName) {
        this.ecuName = ecuName;
    }

    public void setEcuId(String ecuId) {
        this.ecuId = ecuId;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setNotShowInfo(String notShowInfo) {
        this.notShowInfo = notShowInfo;
    }

    public List<Step> getStepList() {
        return stepList;
    }

    public void setStepList(List<Step> stepList) {
        this.stepList = stepList;
    }
}
