/*
 * Holds one diagnostic trouble code record as a mutable bean: identifiers (id, name, code, display
 * name, data class), service tips and help text each with a separate Chinese variant, a memo, and
 * a change-status flag. Each field is read and written only through its plain getter and setter,
 * and no value is checked or converted on the way in.
 */
package com.pelletro.power.xmlbean;

public class TDtcInfoBean {

    private String dtcName;
    private String dtcCode;
    private String dspName;
    private String dataClass;
    private String serviceTips;
    //中文版诊断提示信息
    private String serviceTipsCh;
    private String helpInfo;
    //中文版故障原因
    private String helpInfoCh;
    private String memo;

    /**
     * 此字段表面是否修改，0-新增，1-修改，-1 不变
     */
    private int status = -1;

    /**
     * Boxed, so it stays null until setId is called, and toString then prints it as null.
     */
    private Integer id;

    public int getStatus() {
        return status;
    }

    /**
     * Any int is stored as given; nothing limits it to the three codes listed on the field.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDtcName() {
        return dtcName;
    }

    public void setDtcName(String dtcName) {
        this.dtcName = dtcName;
    }

    public String getDtcCode() {
        return dtcCode;
    }

    public void setDtcCode(String dtcCode) {
        this.dtcCode = dtcCode;
    }

    public String getDspName() {
        return dspName;
    }

    public void setDspName(String dspName) {
        this.dspName = dspName;
    }

    public String getDataClass() {
        return dataClass;
    }

    public void setDataClass(String dataClass) {
        this.dataClass = dataClass;
    }

    public String getServiceTips() {
        return serviceTips;
    }

    public void setServiceTips(String serviceTips) {
        this.serviceTips = serviceTips;
    }

    public String getServiceTipsCh() {
        return serviceTipsCh;
    }

    public void setServiceTipsCh(String serviceTipsCh) {
        this.serviceTipsCh = serviceTipsCh;
    }

    public String getHelpInfo() {
        return helpInfo;
    }

    public void setHelpInfo(String helpInfo) {
        this.helpInfo = helpInfo;
    }

    public String getHelpInfoCh() {
        return helpInfoCh;
    }

    public void setHelpInfoCh(String helpInfoCh) {
        this.helpInfoCh = helpInfoCh;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    @Override
    public String toString() {
        // Prints only id, name, code, display name and memo under the label TDtc; data class,
        // tips, help text and status are left out.
        return "TDtc{" +
            "id=" + id +
            ", dtcName='" + dtcName + '\'' +
            ", dtcCode='" + dtcCode + '\'' +
            ", dspName='" + dspName + '\'' +
            ", memo='" + memo + '\'' +
            '}';
    }
}
