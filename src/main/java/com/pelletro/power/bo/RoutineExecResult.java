package com.pelletro.power.bo;

/**
 * Outcome of one run of a routine. The message is the failing step's NEG-MESSAGE, or "cancel"
 * when the user stopped the run.
 */
public class RoutineExecResult {
    private boolean success;
    private String message;

    public RoutineExecResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
