/*
 * Lists the text of routine steps, one row per RoutineStep, translated through
 * DataStaticClass.getXmlLangugeShowString. It starts with an empty list, so it shows no rows until
 * setRoutineStepList supplies one.
 */
package com.pelletro.power.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletro.power.R;
import com.pelletro.power.bo.RoutineStep;
import com.pelletro.power.utils.DataStaticClass;

import java.util.ArrayList;
import java.util.List;

public class RoutineExecAdpeter extends BaseAdapter {

    Context context;
    private List<RoutineStep> routineStepList;//xml中执行流程中需要执行文本步骤

    public RoutineExecAdpeter(Context context) {
        this.context = context;
        this.routineStepList =  new ArrayList<>();
    }

    /**
     * Only replaces the reference and does not call notifyDataSetChanged. A list already on screen
     * redraws only when that is called separately.
     */
    public void setRoutineStepList(List<RoutineStep> mList) {
        this.routineStepList = mList;
    }

    @Override
    public int getCount() {
        return routineStepList.size();
    }

    /**
     * Returns RoutineStep instead of Object, so callers get the typed step without a cast.
     */
    @Override
    public RoutineStep getItem(int arg0) {
        return routineStepList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.showdtc_execute_items, null);
        }
        TextView textView = convertView.findViewById(R.id.xml_name);
        // Reads the text through getStep each time the row is bound, so the row reflects the
        // step's current text.
        textView.setText(DataStaticClass.getXmlLangugeShowString(routineStepList.get(position).getStep().getText()));

        return convertView;
    }

}
