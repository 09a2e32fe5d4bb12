/*
 * Callback through which a spinner reports its para and the value chosen.
 */
package com.pelletro.power.fm.common;

import com.pelletro.power.xmlbean.ConfigedDid;

public interface OnItemSpinnerSelectListener {
    void onItemSelected(ConfigedDid.Para para, String itemValue);
}
