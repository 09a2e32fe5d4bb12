// Stand-in for the diagnostic database's row bean TParaSpec (com.cfmoto.db.po, not served by any registry).
package com.cfmoto.db.po;

/** One row: the unit and value table (JSON) of a data-stream parameter. */
public class TParaSpec {
    private String paraName;
    private String paraUnit;
    private String discretePaese;

    public String getParaName() {
        return paraName;
    }

    public void setParaName(String paraName) {
        this.paraName = paraName;
    }

    public String getParaUnit() {
        return paraUnit;
    }

    public void setParaUnit(String paraUnit) {
        this.paraUnit = paraUnit;
    }

    public String getDiscretePaese() {
        return discretePaese;
    }

    public void setDiscretePaese(String discretePaese) {
        this.discretePaese = discretePaese;
    }
}
