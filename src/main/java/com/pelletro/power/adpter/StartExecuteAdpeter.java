/*
 * Renders each SpecialBean of the caller's list as a plain padded TextView with its trimmed text.
 * Rows are built in code, so recycled views are cast straight back to TextView.
 */
package com.pelletro.power.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletro.power.databean.SpecialBean;
import com.pelletro.power.utils.DensityUtil;

import java.util.List;

/**
 * Lists the text of each step a special function has executed so far, in run order.
 */
public class StartExecuteAdpeter extends BaseAdapter {

    Context context;
    private List<SpecialBean> list;

    public StartExecuteAdpeter(Context context, List<SpecialBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SpecialBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        // The 8 dp padding, converted to pixels for the device density, is applied only when a row
        // is first created.
        if (textView == null) {
            textView = new TextView(context);
            int padding = DensityUtil.dip2px(context, 8);
            textView.setPadding(padding, padding, padding, padding);
        }
        String text = list.get(position).getText();
        // A null text shows as empty. Other text loses leading and trailing whitespace but is not
        // translated.
        textView.setText(text == null ? "" : text.trim());
        return textView;
    }
}
