// Stand-in for the VCI SDK's diagnostic reply (com.actia.sdvci, not served by any registry).
package com.actia.sdvci.bean;

import com.actia.sdvci.utils.HexString;

/**
 * The answer to one DiagFactory.diagHexa request: the reply bytes, or an error.
 */
public class DiagHexaResult {
    public static final int RESULT_OK = 1;
    public static final int RESULT_ERROR = -1;

    /** Error code: the ECU gave no answer. */
    public static final int ERROR_NO_ANSWER = 0;
    /** Error code: the VCI is not connected. */
    public static final int ERROR_NOT_CONNECTED = 1;

    private final byte[] rawBytes;
    private final int result;
    private final int errorCode;
    private final String message;

    /** A reply from the ECU. */
    public DiagHexaResult(byte[] rawBytes) {
        this.rawBytes = rawBytes;
        this.result = RESULT_OK;
        this.errorCode = -1;
        this.message = HexString.bytesToHex(rawBytes);
    }

    /** No reply: errorCode says why, message tells it in words. */
    public DiagHexaResult(int errorCode, String message) {
        this.rawBytes = null;
        this.result = RESULT_ERROR;
        this.errorCode = errorCode;
        this.message = message;
    }

    /** The reply bytes, or null when there is no reply. */
    public byte[] getRawBytes() {
        return rawBytes;
    }

    /** The reply as upper-case hex, or the error text when there is no reply. */
    public String getMessage() {
        return message;
    }

    /** 1 for a reply, -1 for an error. */
    public int getResult() {
        return result;
    }

    /** 0 or more on an error, -1 for a reply. */
    public int getErrorCode() {
        return errorCode;
    }
}
