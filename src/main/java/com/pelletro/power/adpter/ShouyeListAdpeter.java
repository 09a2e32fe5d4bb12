/*
 * Shows one row per ECU from a list of DTCBean: its name, a full name, an image, and the counts of
 * history and current fault codes. The full name and the image come from EcuFullNameManager and
 * EcuImgManager, both looked up by the shown ECU name. Offline ECUs get all four texts in a fixed
 * hex color, and online ones get the textcolor resource.
 */
package com.pelletro.power.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletro.power.R;
import com.pelletro.power.databean.DTCBean;
import com.pelletro.power.helper.EcuFullNameManager;
import com.pelletro.power.helper.EcuImgManager;

import java.util.List;

public class ShouyeListAdpeter extends BaseAdapter {

	Context context;
	List<DTCBean> list;

	public ShouyeListAdpeter(Context context, List<DTCBean> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.shouye_home_items, null);
		}
		ImageView image = convertView.findViewById(R.id.dtc_image);
		TextView tv_name = convertView.findViewById(R.id.dtc_name);
		TextView ecuFullName = convertView.findViewById(R.id.ecuFullName);
		TextView tv_histro = convertView.findViewById(R.id.dtc_histroy);
		TextView tv_now = convertView.findViewById(R.id.dtc_now);

		DTCBean bean = list.get(position);
		tv_name.setText(bean.getEcuNameShow());
		int ecuFullNameId = EcuFullNameManager.getEcuFullNameIdByEcuName(bean.getEcuNameShow());
		// An id of zero or less means no full name is known, so the text is cleared to empty.
		// Clearing matters because the view may be recycled from a row that had a full name.
		String ecuFullNameStr= ecuFullNameId > 0 ? context.getResources().getString(ecuFullNameId) : "";
		ecuFullName.setText(ecuFullNameStr);
		// String.valueOf is needed because passing the int counts to setText directly would treat
		// them as resource ids.
		tv_histro.setText(String.valueOf(bean.getHistroyDtcNum()));
		tv_now.setText(String.valueOf(bean.getNowDtcNum()));
		// Both branches set all four colors, so a recycled view never keeps the color of the row
		// it showed before.
		if (!bean.getOnline()) {
			tv_name.setTextColor(Color.parseColor("#E64E42"));
			ecuFullName.setTextColor(Color.parseColor("#E64E42"));
			tv_histro.setTextColor(Color.parseColor("#E64E42"));
			tv_now.setTextColor(Color.parseColor("#E64E42"));
		} else {
			tv_name.setTextColor(context.getResources().getColor(R.color.textcolor));
			ecuFullName.setTextColor(context.getResources().getColor(R.color.textcolor));
			tv_histro.setTextColor(context.getResources().getColor(R.color.textcolor));
			tv_now.setTextColor(context.getResources().getColor(R.color.textcolor));

		}
		image.setImageResource(EcuImgManager.getImgIdByEcuName(bean.getEcuNameShow()));

		return convertView;
	}

}
