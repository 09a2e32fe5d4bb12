/*
 * Shows one expandable group per ZxqBean with a single-choice select toggle in its header, and one
 * child per group holding a nested list of that group's parameter names. getGroupView draws the
 * header and flips the bean's select status on a tap. setChoiceStatus then clears every other
 * group, so at most one stays selected, and notifyDataSetChanged redraws the icons. getChildView
 * builds a fresh ZxqDidExpandAdpeter over the names at the group's index each time it is called.
 */
package com.pelletro.power.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletro.power.R;
import com.pelletro.power.databean.ZxqBean;
import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.MyListView;

import java.util.List;

/**
 * One group per ZxqBean. paraNames must have an entry for the same index, holding that group's
 * strings.
 */
public class ZhixingqiListAdpeter extends BaseExpandableListAdapter {
    List<ZxqBean> list;
    List<List<String>> paraNames;
    Context context;
    public ZhixingqiListAdpeter(Context context, List<ZxqBean> list,List<List<String>> paraNames){
        this.context = context;
        this.list = list;
        this.paraNames = paraNames;
    }
    @Override
    public int getGroupCount() {
        return list.size();
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }
    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Uses childPosition as an index into the strings, but with a single child it is always 0.
        return paraNames.get(groupPosition).get(childPosition);
    }
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_shuju_items,parent,false);
        }
        final ZxqBean zxqBean = list.get(groupPosition);
        final ImageView Selectall_iv = convertView.findViewById(R.id.asdfsadfsadfdsfd);
        TextView selectAllText = convertView.findViewById(R.id.Selectall);
        ImageView arrow = convertView.findViewById(R.id.zhixingqi_arrow);
        // The expand arrow is hidden when a group has one name or none; otherwise it points up
        // when expanded and down when collapsed.
        if(paraNames.get(groupPosition).size()<=1){
            arrow.setVisibility(View.INVISIBLE);
        }else {
            arrow.setVisibility(View.VISIBLE);
            if(isExpanded)
                arrow.setImageResource(R.drawable.shangla);
            else
                arrow.setImageResource(R.drawable.xiala);
        }
        if(zxqBean.getSelectStatus()){
            Selectall_iv.setImageResource(R.drawable.item_on);
        }else {
            Selectall_iv.setImageResource(R.drawable.item_off);
        }
        // The text and the icon both toggle the bean; turning a selected group off leaves no group
        // selected, since the others are cleared.
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!zxqBean.getSelectStatus()){
                    list.get(groupPosition).setSelectStatus(true);
                }else{
                    list.get(groupPosition).setSelectStatus(false);
                }
                setChoiceStatus(groupPosition);
                notifyDataSetChanged();
            }
        });
        Selectall_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!zxqBean.getSelectStatus()){
                    list.get(groupPosition).setSelectStatus(true);
                }else{
                    list.get(groupPosition).setSelectStatus(false);
                }
                setChoiceStatus(groupPosition);
                notifyDataSetChanged();
            }
        });
        TextView groupname_tv = convertView.findViewById(R.id.fsadfsadfsdfd);
        // Removes carriage returns and line feeds from the trimmed name before looking up its
        // display text.
        String zxqstr = zxqBean.getName().trim().replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", "");
        groupname_tv.setText(DataStaticClass.getLangugeShowString(zxqstr));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored: a new row with a new adapter is inflated on every call.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_expand_items,parent,false);
        MyListView listView = convertView.findViewById(R.id.expand_did_list);
        listView.setAdapter(new ZxqDidExpandAdpeter(context,paraNames.get(groupPosition)));
        return convertView;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
    /**
     * Deselects every bean except the one at position, whose status the caller has already set.
     */
    private void setChoiceStatus(int position) {
        for (int i = 0; i < list.size(); i++) {
            if (position != i) {
                list.get(i).setSelectStatus(false);
            }
        }
    }
}
