/*
 * Carries a command and the diagnostic result it got back, both as hex text in plain string fields
 * with a getter and setter each.
 */
package com.pelletro.power.xmlbean;

public class TFreezeFrameBean {
    String sendHexCmd;
    String diagHexaResult;

    public void setSendHexCmd(String sendHexCmd) {
        this.sendHexCmd = sendHexCmd;
    }

    public String getSendHexCmd() {
        return sendHexCmd;
    }
    public void setDiagHexaResult(String DiagHexaResult) {
        this.diagHexaResult = DiagHexaResult;
    }

    public String getDiagHexaResult() {
        return diagHexaResult;
    }
}
