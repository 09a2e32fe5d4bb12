/*
 * Renders each name of the caller's string list as an indented TextView. Each name is cleaned up
 * and then translated with getLangugeShowString.
 */
package com.pelletro.power.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.DensityUtil;

import java.util.List;

/**
 * Lists the parameter names of one actuator group, under the group's row in Zhixingqi.
 */
public class ZxqDidExpandAdpeter extends BaseAdapter {

    Context context;
    private List<String> list;

    public ZxqDidExpandAdpeter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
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
            textView = new TextView(context);
            int padding = DensityUtil.dip2px(context, 8);
            // The left padding is six times the 8 dp unit, i.e. 48 dp, so these rows sit indented
            // under their group. The other sides stay at 8 dp.
            textView.setPadding(padding * 6, padding, padding, padding);
        }
        // The name is trimmed and all line breaks are removed before lookup, so "Fan\n" is looked
        // up as "Fan". Entries must not be null.
        String name = list.get(position).trim().replaceAll("(\\r\\n|\\r|\\n)", "");
        textView.setText(DataStaticClass.getLangugeShowString(name));
        return textView;
    }
}
