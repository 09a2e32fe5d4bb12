// Stand-in for the diagnostic database's row bean TFreezeFrameSpec (com.cfmoto.db.po, not served by any registry).
package com.cfmoto.db.po;

/** One row: the value table (JSON) of a freeze-frame item. */
public class TFreezeFrameSpec {
    private String discretePaese;

    public String getDiscretePaese() {
        return discretePaese;
    }

    public void setDiscretePaese(String discretePaese) {
        this.discretePaese = discretePaese;
    }
}
