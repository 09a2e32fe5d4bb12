/*
 * Fills the para_value_item layout with the name and value of each EcuInfo. The list belongs to
 * the caller, so updated values appear once the adapter is notified.
 */
package com.pelletro.power.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletro.power.R;
import com.pelletro.power.utils.EcuInfo;

import java.util.List;

/**
 * One row per ECU information item: its name and its decoded value ("---" until read).
 */
public class EcuInfoAdpeter extends BaseAdapter {

	Context context;
	List<EcuInfo> list;

	public EcuInfoAdpeter(Context context, List<EcuInfo> list) {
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
			// Inflated without a parent, so the layout attributes of the root view are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.para_value_item, null);
		}
		// Name and value are set on every call, which keeps recycled rows from showing stale
		// entries.
		EcuInfo item = list.get(position);
		((TextView) convertView.findViewById(R.id.para_name)).setText(item.getParaName());
		((TextView) convertView.findViewById(R.id.para_value)).setText(item.getParaValue());
		return convertView;
	}

}
