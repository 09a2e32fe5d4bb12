/*
 * Shows fault-code rows from a list of TDtcInfoBean and forwards taps on the two buttons in each
 * row to a Handler as messages. setHandler must be called before any tap, because both click
 * listeners send through the handler field. Each row shows the display name, a fault type picked
 * from the status, and a name translated through DataStaticClass. A placeholder is shown when a
 * value is missing.
 */
package com.pelletro.power.adpter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletro.power.R;
import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.xmlbean.TDtcInfoBean;

import java.util.List;

public class DTCAdpeter extends BaseAdapter {
	

	Context context;
	List<TDtcInfoBean> list;
	Handler handler;

	public DTCAdpeter(Context context, List<TDtcInfoBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.new_guzhang_homicou, null);
		}
		// Final so the click listeners below capture this row's bean. They are set again on every
		// call, so a recycled view always reports the item it now shows.
		final TDtcInfoBean item = list.get(position);
		//点击了动结照
		convertView.findViewById(R.id.dongjiezhen).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Message msg = handler.obtainMessage();
				// what is 44 for the dongjiezhen button and 55 for zhiyaobangzhu. The receiver
				// tells the buttons apart by what and gets the DTC code as obj.
				msg.what = 44;
				msg.obj = item.getDtcCode();
				handler.sendMessage(msg);	
			}
		});
		//点击了支援帮助
		convertView.findViewById(R.id.zhiyaobangzhu).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Message msg = handler.obtainMessage();
				msg.what = 55;
				msg.obj = item.getDtcCode();
				handler.sendMessage(msg);	
			}
		});
		
		TextView tv_number = convertView.findViewById(R.id.dtc_number);//编号
		TextView tv_name = convertView.findViewById(R.id.dtc_name);//title
		TextView tvtype=convertView.findViewById(R.id.dtc_type);//故障类型
		Log.e("getStatus", "status:"+item.getStatus());
		// Status 1 and 2 map to the two fault-type strings, and any other value shows "---".
		if(item.getStatus()==1){
			tvtype.setText(R.string.Cfaulttype);
		}else if(item.getStatus()==2){
			tvtype.setText(R.string.Hfaulttype);
		}else
			tvtype.setText("---");
		
		if(item.getDspName()!=null && item.getDspName().length()>0){
		    	tv_number.setText(item.getDspName());//编号
		}else
		tv_number.setText("---");//编号
               
		tv_name.setText( DataStaticClass.getLangugeShowString(item.getDtcName()));//title
		// A name that translates to "---" is replaced by the undefinition string.
		if(tv_name.getText().toString()==null||tv_name.getText().toString().equals("---")){
			tv_name.setText(R.string.undefinition);//未定义
		}
			
		return convertView;
	}

}
