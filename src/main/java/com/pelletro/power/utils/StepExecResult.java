package com.pelletro.power.utils;

/**
 * The outcome of a flash run handed to EcuBrushTask.EcuBrushListener.brushResult: success, or the
 * failure text.
 */
public class StepExecResult {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
