// Stand-in for the diagnostic database's row bean TDtcDid (com.cfmoto.db.po, not served by any registry).
package com.cfmoto.db.po;

/** One row: the request that reads or clears an ECU's trouble codes, and the layout of its reply. */
public class TDtcDid {
    private String request;
    private String byteStart;
    private String byteLength;
    private String statusLength;

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getByteStart() {
        return byteStart;
    }

    public void setByteStart(String byteStart) {
        this.byteStart = byteStart;
    }

    public String getByteLength() {
        return byteLength;
    }

    public void setByteLength(String byteLength) {
        this.byteLength = byteLength;
    }

    public String getStatusLength() {
        return statusLength;
    }

    public void setStatusLength(String statusLength) {
        this.statusLength = statusLength;
    }
}
