/*
 * Builds a Procedure from a parsed RoutineXmlBean.Procedure plus the vehicle and ECU names
 * supplied by the caller.
 */
package com.pelletro.power.utils;

import com.pelletro.power.xmlbean.Procedure;
import com.pelletro.power.xmlbean.RoutineXmlBean;
import com.pelletro.power.xmlbean.Step;

import java.util.List;

public class BeanConvert {

    /**
     * Returns null when the procedure, its Steps or its step list is missing. Otherwise the ECU id
     * and the not-show info come from Steps, the guid from the procedure, and the step list is
     * passed through as returned by getStepList.
     */
    public static Procedure convertProcedure(String vehicleName, String ecuName, RoutineXmlBean.Procedure procedure) {
        if (procedure == null) {
            return null;
        }
        RoutineXmlBean.Steps steps = procedure.getSteps();
        if (steps == null) {
            return null;
        }
        List<Step> stepList = steps.getStepList();
        if (stepList == null) {
            return null;
        }
        Procedure proce = new Procedure();
        proce.setVehicleName(vehicleName);
        proce.setEcuId(steps.getEcuId());
        proce.setEcuName(ecuName);
        proce.setGuid(procedure.getGuid());
        proce.setNotShowInfo(steps.getNotShowInfo());
        proce.setStepList(stepList);
        return proce;
    }
}
