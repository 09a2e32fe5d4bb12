/*
 * Inflates dtc_list rows. Each row puts the TDtc display name in dtc_name and the DTC name, passed
 * through getLangugeShowString, in dtc_dec. EcuDtcAdpeter inherits this binding unchanged.
 */
package com.pelletro.power.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletro.power.R;
import com.cfmoto.db.po.TDtc;
import com.pelletro.power.utils.DataStaticClass;

import java.util.List;

/**
 * One row per DTC: the code and its text.
 */
public class ShowDTCAdpeter extends BaseAdapter {

	Context context;
	List<TDtc> list;

	public ShowDTCAdpeter(Context context, List<TDtc> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the layout attributes of the root view are ignored.
			convertView = LayoutInflater.from(context).inflate(R.layout.dtc_list, null);
		}
		// Both texts are set for each position, so a recycled row shows only the current DTC.
		TDtc item = list.get(position);
		((TextView) convertView.findViewById(R.id.dtc_name)).setText(item.getDspName());
		((TextView) convertView.findViewById(R.id.dtc_dec)).setText(DataStaticClass.getLangugeShowString(item.getDtcName()));
		return convertView;
	}

}
