// Stand-in for the diagnostic database's row bean TInfoSvc (com.cfmoto.db.po, not served by any registry).
package com.cfmoto.db.po;

/** One row: an ECU information item and the request that reads it. */
public class TInfoSvc {
    private String paraName;
    private String did;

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
}
