// Stand-in for the diagnostic database's row bean TFreezeFrameSvc (com.cfmoto.db.po, not served by any registry).
package com.cfmoto.db.po;

/** One row: a freeze-frame item and the request template that reads it. */
public class TFreezeFrameSvc {
    private String paraName;
    private String did;
    private String dtcFieldStartByte;
    private String dtcFieldByteLength;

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
