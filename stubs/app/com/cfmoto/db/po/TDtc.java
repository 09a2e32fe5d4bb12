// Stand-in for the diagnostic database's row bean TDtc (com.cfmoto.db.po, not served by any registry).
package com.cfmoto.db.po;

/** One row: a diagnostic trouble code of an ECU. */
public class TDtc {
    private String dtcCode;
    private String dspName;
    private String dtcName;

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

    public String getDtcName() {
        return dtcName;
    }

    public void setDtcName(String dtcName) {
        this.dtcName = dtcName;
    }
}
