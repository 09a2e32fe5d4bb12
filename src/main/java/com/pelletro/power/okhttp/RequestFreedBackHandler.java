/*
 * Callback for a feedback request: numeric result code and message, or failure.
 */
package com.pelletro.power.okhttp;

public interface RequestFreedBackHandler {

    void RequestSuccessful(int result, String reason);
    void RequestFailed(String reason);

}
