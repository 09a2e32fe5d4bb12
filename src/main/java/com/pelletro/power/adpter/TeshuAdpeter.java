/*
 * Builds each row as a TextView in code and fills it with the entry's "name" value, passed through
 * getXmlLangugeShowString.
 */
package com.pelletro.power.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.DensityUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * Lists the special-function files, one row per JSON entry {name[,directory]}, showing the name.
 */
public class TeshuAdpeter extends BaseAdapter {

    Context context;
    private List<JSONObject> list;

    public TeshuAdpeter(Context context, List<JSONObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            // New rows get 12 dp padding and 16 sp text. Recycled rows keep both, since only the
            // text is rebound.
            textView = new TextView(context);
            int padding = DensityUtil.dip2px(context, 12);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(16);
        }
        // optString returns an empty string instead of throwing when "name" is missing. The
        // "directory" key is not read here.
        textView.setText(DataStaticClass.getXmlLangugeShowString(list.get(position).optString("name")));
        return textView;
    }
}
