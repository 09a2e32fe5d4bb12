/*
 * Inflates showdtc_execute_items rows over the caller's Routine list and shows each routine's
 * name, translated by getXmlLangugeShowString.
 */
package com.pelletro.power.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletro.power.R;
import com.pelletro.power.bo.Routine;
import com.pelletro.power.utils.DataStaticClass;

import java.util.List;

/**
 * Rows of the routine lists. Each row's tag is its Routine, which the list's click handler reads.
 */
public class RoutinesAdpeter extends BaseAdapter {

    private final Context context;
    private final List<Routine> routineList;

    public RoutinesAdpeter(Context context, List<Routine> routineList) {
        this.context = context;
        this.routineList = routineList;
    }

    @Override
    public int getCount() {
        return routineList.size();
    }

    @Override
    public Routine getItem(int position) {
        return routineList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent with attachToRoot false, so the row keeps its layout
            // parameters while the list adds it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.showdtc_execute_items, parent, false);
        }
        Routine routine = routineList.get(position);
        TextView textView = convertView.findViewById(R.id.xml_name);
        textView.setText(DataStaticClass.getXmlLangugeShowString(routine.getName()));
        // The tag is replaced on every bind, so a recycled row always carries the Routine it
        // currently shows, not the one it was created for.
        convertView.setTag(routine);
        return convertView;
    }
}
