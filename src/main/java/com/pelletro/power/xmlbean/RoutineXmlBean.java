/*
 * Maps a routine file's XML onto objects for XStream. The root holds one PROCEDURE; its GUID
 * attribute and STEPS child fill the nested Procedure. STEPS carries the ECU-ID and NOT-SHOW-INFO
 * attributes and its STEP elements. The classes expose only getters, so their fields are set
 * through XStream's field mapping.
 */
package com.pelletro.power.xmlbean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * XStream root of a routine file (the same element names utils.PULLService reads):
 * <pre>
 * &lt;ROUTINE&gt;&lt;PROCEDURE GUID="..."&gt;&lt;STEPS ECU-ID="VCU_CAN"&gt;
 *   &lt;STEP&gt;...&lt;/STEP&gt; (xmlbean.Step, repeated)
 * &lt;/STEPS&gt;&lt;/PROCEDURE&gt;&lt;/ROUTINE&gt;
 * </pre>
 */
@XStreamAlias("ROUTINE")
public class RoutineXmlBean {
    @XStreamAlias("PROCEDURE")
    private Procedure procedure;

    public Procedure getProcedure() {
        return procedure;
    }

    /**
     * This nested Procedure is the XML element as read; xmlbean.Procedure is a separate class, so
     * code that uses both must qualify the name.
     */
    public static class Procedure {
        @XStreamAsAttribute
        @XStreamAlias("GUID")
        private String guid;
        @XStreamAlias("STEPS")
        private Steps steps;

        public String getGuid() {
            return guid;
        }

        public Steps getSteps() {
            return steps;
        }
    }

    public static class Steps {
        @XStreamAsAttribute
        @XStreamAlias("ECU-ID")
        private String ecuId;
        @XStreamAsAttribute
        @XStreamAlias("NOT-SHOW-INFO")
        private String notShowInfo;
        /**
         * Implicit, so STEP elements sit directly under STEPS with no wrapping list element.
         */
        @XStreamImplicit(itemFieldName = "STEP")
        private List<Step> stepList;

        public String getEcuId() {
            return ecuId;
        }

        public String getNotShowInfo() {
            return notShowInfo;
        }

        public List<Step> getStepList() {
            return stepList;
        }
    }

    /** The CASE items of a step's CASELIST. */
    public static class CaseListBean {
        /**
         * CASE elements likewise sit directly inside the CASELIST element, with no inner wrapper.
         */
        @XStreamImplicit(itemFieldName = "CASE")
        private List<CaseEntity> caseList;

        public List<CaseEntity> getCaseList() {
            return caseList;
        }
    }
}
