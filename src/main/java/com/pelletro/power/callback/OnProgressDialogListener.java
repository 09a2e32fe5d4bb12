/*
 * Callback pair for a progress dialog, separating a user cancel from a normal finish.
 */
package com.pelletro.power.callback;

public interface OnProgressDialogListener {
    void cancel();
    void finish();
}
