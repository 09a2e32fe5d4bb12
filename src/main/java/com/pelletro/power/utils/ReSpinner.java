package com.pelletro.power.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner whose initial item can be preset once its adapter is set.
 */
public class ReSpinner extends Spinner {

	public ReSpinner(Context context) {
		super(context);
	}

	public ReSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Selects the item shown first; the listener gets it as the first selection after layout.
	 */
	public void setSelectionDefault(int position) {
		setSelection(position);
	}
}
