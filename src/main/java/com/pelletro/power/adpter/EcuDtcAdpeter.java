package com.pelletro.power.adpter;

import android.content.Context;

import com.cfmoto.db.po.TDtc;

import java.util.List;

/**
 * One row per DTC of the ECU (ECU information page): the code and its text, as on the all-DTC page.
 */
public class EcuDtcAdpeter extends ShowDTCAdpeter {

	public EcuDtcAdpeter(Context context, List<TDtc> list) {
		super(context, list);
	}
}
