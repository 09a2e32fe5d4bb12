/*
 * Checked exception for diagnostic failures, with an optional message.
 */
package com.pelletro.power.exception;

public class DiagException extends Exception{
    public DiagException() {
        super();
    }

    public DiagException(String message) {
        super(message);
    }
}
