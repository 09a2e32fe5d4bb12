package com.pelletro.power.databean;

/**
 * One live-data parameter row: the fields copied from a TParaSvc, plus its select flag (0 or 1),
 * its unit and the last value read (null until read).
 */
public class TParaSvc_M {
    private Integer id;
    private String did;
    private String mode;
    private String paraName;
    private int select;
    private String unit;
    private String value;

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getParaName() {
        return paraName;
    }

    public void setParaName(String paraName) {
        this.paraName = paraName;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
