// Stand-in for the diagnostic database's row bean TFreezeFrameDid (com.cfmoto.db.po, not served by any registry).
package com.cfmoto.db.po;

/** One row: where and how a freeze-frame item sits in the reply (the layout of an information item, plus its DID). */
public class TFreezeFrameDid extends TInfoDid {
    private String did;
    private String precision;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }
}
