/*
 * Callback handed to a dialog: confirm receives the chosen or entered text, and cancel carries
 * nothing.
 */
package com.pelletro.power.callback;

/**
 * 对话框选择回调函数
 */
public interface OnDialogClickListener {
	/**
	 * Receives the dialog's value as a String, so callers parse it themselves if they need a
	 * number.
	 */
	void confirm(String value);
	void cancel();
}
