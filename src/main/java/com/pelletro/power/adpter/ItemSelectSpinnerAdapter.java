/*
 * Supplies a spinner with one text row per string, passing each string through
 * DataStaticClass.getLangugeShowString before it is shown.
 */
package com.pelletro.power.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletro.power.R;
import com.pelletro.power.utils.DataStaticClass;

import java.util.List;

public class ItemSelectSpinnerAdapter extends BaseAdapter {
	private Context context;

	private List<String> dataList;

	public ItemSelectSpinnerAdapter(Context context,
			List<String> modelSelectDataItems) {
		this.context = context;
		this.dataList = modelSelectDataItems;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh view on every call and ignores convertView. Passing parent with false
		// applies the layout's parameters without attaching the view here.
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_text_spinner, parent, false);
		TextView tv =  view.findViewById(android.R.id.text1);
		tv.setText(getLocalValue(dataList.get(position)));
		return view;

	}

	/**
	 * Returns the same translated text that the rows show, so a raw item from getItem maps to its
	 * displayed label.
	 */
	public String getLocalValue(String text){
		return DataStaticClass.getLangugeShowString(text);
	}

}
