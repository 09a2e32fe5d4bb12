/*
 * Builds home list rows from JSONObjects, reading a "select" flag and a "name" from each. A select
 * value of "1" picks the item_on image, and any other value picks item_off. With the status flag
 * set, the name is reordered around its hyphen and two ABS names are mapped to fixed labels.
 * Otherwise the name is shown unchanged.
 */
package com.pelletro.power.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletro.power.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainListAdpeter extends BaseAdapter {

	Context context;
	List<JSONObject> list;
	/**
	 * Fixed at construction, this chooses between the reordered and the raw name for every row.
	 */
	boolean status = false;

	public MainListAdpeter(Context context, List<JSONObject> list,boolean status) {
		this.context = context;
		this.list = list;
		this.status = status;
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
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_home_items, null);
		}
		JSONObject object 	= 	list.get(position);
		ImageView iv 	= 	convertView.findViewById(R.id.asdfsadfsadfdsfd);
		
		try {
			if(object.getString("select").equals("1")){
				iv.setImageResource(R.drawable.item_on);
			}else{
				iv.setImageResource(R.drawable.item_off);
			}
			if(status == true){
				// This uses the first two hyphen parts, so "CAN-ABS" becomes "ABS(CAN)" and
				// "A-B-C" becomes "B(A)". A name with no hyphen is shown as it is.
				String[] parts	=	object.getString("name").split("-");
				String name	 =	parts.length > 1 ? parts[1] + "(" + parts[0] + ")" : object.getString("name");
					// Runs after the reordering, so "CAN-ABS" is shown as "ABS_BOSCH(CAN)" and
					// "CAN-ABS_CO" as "ABS_CONTI(CAN)".
					if("ABS(CAN)".equals(name)){
			                name	= "ABS_BOSCH(CAN)";
						}else if("ABS_CO(CAN)".equals(name)){
				                name	=	"ABS_CONTI(CAN)";
						}
				
				((TextView)convertView.findViewById(R.id.fsadfsadfsdfd)).setText(name);
			}else{
				
				((TextView)convertView.findViewById(R.id.fsadfsadfsdfd)).setText(object.getString("name"));
			}
			
			
		} catch (JSONException e) {
			// When a key is missing, getString throws and the steps after it are skipped. The row
			// then keeps whatever image or text the view already had.
			e.printStackTrace();
		}
		return convertView;
	}

}
