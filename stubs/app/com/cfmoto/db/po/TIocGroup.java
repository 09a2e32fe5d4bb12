// Stand-in for the diagnostic database's row bean TIocGroup (com.cfmoto.db.po, not served by any registry).
package com.cfmoto.db.po;

/** One row: an actuator test (I/O control) group and its DID. */
public class TIocGroup {
    private Integer id;
    private String name;
    private String did;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
