// Stand-in for the diagnostic database's row bean TInfoSpec (com.cfmoto.db.po, not served by any registry).
package com.cfmoto.db.po;

/** One row: the value table (JSON) of an ECU information item. */
public class TInfoSpec {
    private String discretePaese;

    public String getDiscretePaese() {
        return discretePaese;
    }

    public void setDiscretePaese(String discretePaese) {
        this.discretePaese = discretePaese;
    }
}
