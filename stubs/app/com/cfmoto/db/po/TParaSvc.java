// Stand-in for the diagnostic database's row bean TParaSvc (com.cfmoto.db.po, not served by any registry).
package com.cfmoto.db.po;

/** One row: a data-stream parameter and the request that reads it. */
public class TParaSvc {
    private Integer id;
    private String paraName;
    private String did;
    private String mode;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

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

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
