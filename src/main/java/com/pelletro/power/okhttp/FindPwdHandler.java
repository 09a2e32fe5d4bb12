/*
 * Callback for a password-recovery request: parsed JSON reply, or failure reason.
 */
package com.pelletro.power.okhttp;

import org.json.JSONObject;

public interface FindPwdHandler {
    void RequestSuccessful(JSONObject jsonObject);
    void RequestFailed(String reason);
}
