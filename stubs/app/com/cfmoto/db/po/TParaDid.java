// Stand-in for the diagnostic database's row bean TParaDid (com.cfmoto.db.po, not served by any registry).
package com.cfmoto.db.po;

/** One row: where and how a data-stream parameter sits in the reply. */
public class TParaDid {
    private String byteStart;
    private String byteLength;
    private String bitPosition;
    private String bitLength;
    private String paraType;
    private String valueType;
    private String encodingType;
    private String displayType;
    private String factor;
    private String vOffset;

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

    public String getBitPosition() {
        return bitPosition;
    }

    public void setBitPosition(String bitPosition) {
        this.bitPosition = bitPosition;
    }

    public String getBitLength() {
        return bitLength;
    }

    public void setBitLength(String bitLength) {
        this.bitLength = bitLength;
    }

    public String getParaType() {
        return paraType;
    }

    public void setParaType(String paraType) {
        this.paraType = paraType;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getEncodingType() {
        return encodingType;
    }

    public void setEncodingType(String encodingType) {
        this.encodingType = encodingType;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public String getvOffset() {
        return vOffset;
    }

    public void setvOffset(String vOffset) {
        this.vOffset = vOffset;
    }
}
