/*
 * Callback for registration: server result code and message, or a failure reason.
 */
package com.pelletro.power.okhttp;

public interface RequestRegisterHandler {

    void RequestSuccessful(int result, String reason);
    void RequestFailed(String reason);

}
