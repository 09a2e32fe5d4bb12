/*
 * Inflates layout_shujuliu_items for each TParaSvc_M. The tick image, the name and the unit are
 * all set on every bind, so recycled rows carry no stale state.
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
import com.pelletro.power.databean.TParaSvc_M;
import com.pelletro.power.utils.DataStaticClass;

import java.util.List;

/**
 * The data-stream parameters to choose from: the tick (item_on / item_off for getSelect() 1 / 0), the
 * translated name and the unit. The list is the caller's, so changed flags show after notifyDataSetChanged.
 */
public class ShuuliuListAdpeter extends BaseAdapter {

    Context context;
    List<TParaSvc_M> list;

    public ShuuliuListAdpeter(Context context, List<TParaSvc_M> list) {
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
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_shujuliu_items, parent, false);
        }
        TParaSvc_M tpara = list.get(position);
        ImageView select = view.findViewById(R.id.shuju_select);
        TextView name = view.findViewById(R.id.shuju_name);
        TextView unit = view.findViewById(R.id.shuju_unit);
        // Any select value other than 1 shows item_off, not only 0.
        select.setImageResource(tpara.getSelect() == 1 ? R.drawable.item_on : R.drawable.item_off);
        // The name is trimmed and every CR, LF or CRLF is removed before lookup, so " Speed\r\n"
        // becomes "Speed" and the translation key does not depend on stored line breaks.
        // getParaName() must not be null.
        name.setText(DataStaticClass.getLangugeShowString(tpara.getParaName().trim().replaceAll("(\\r\\n|\\r|\\n)", "")));
        // The unit is shown as stored, without translation.
        unit.setText(tpara.getUnit());
        return view;
    }
}
