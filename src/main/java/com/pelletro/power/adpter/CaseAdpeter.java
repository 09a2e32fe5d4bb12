/*
 * Shows each CaseBean of the given list as one padded TextView row, passing its text through
 * getXmlLangugeShowString. The list is held by reference, so later changes made by the caller show
 * after notifyDataSetChanged.
 */
package com.pelletro.power.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.DensityUtil;
import com.pelletro.power.xmlbean.CaseBean;

import java.util.List;

/**
 * Lists the text of each case (message lines of CommonDialog), through getXmlLangugeShowString.
 */
public class CaseAdpeter extends BaseAdapter {

    Context context;
    private List<CaseBean> list;

    public CaseAdpeter(Context context, List<CaseBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CaseBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        // A recycled row is reused as it is. Only a new row gets the 8 dp padding, so the padding
        // is set once per view.
        if (textView == null) {
            textView = new TextView(context);
            int padding = DensityUtil.dip2px(context, 8);
            textView.setPadding(padding, padding, padding, padding);
        }
        String text = list.get(position).getText();
        // A null text shows as an empty row rather than being passed to the lookup.
        textView.setText(text == null ? "" : DataStaticClass.getXmlLangugeShowString(text));
        return textView;
    }
}
