/*
 * Lets the user pick actuator tests for the series in KongzhiqQIActivity.seriesdisplay. Groups are
 * loaded from SqliteP into ZxqBean entries, each holding its TIocDid list, and a parallel list of
 * child parameter names is built for ZhixingqiListAdpeter. Expanding or collapsing a group toggles
 * that group's selection and clears every other group, while the select-all control sets every
 * group at once. Next hands the beans, with their selection flags, to ZhixingqiDetile. The home
 * control opens HomesActivity or MainActivity, depending on Utils.Type.
 */
package com.pelletro.power.fm.home;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cfmoto.db.SqliteP;
import com.cfmoto.db.po.TIocDid;
import com.cfmoto.db.po.TIocGroup;
import com.pelletro.power.MainActivity;
import com.pelletro.power.R;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.adpter.ZhixingqiListAdpeter;
import com.pelletro.power.databean.ZxqBean;
import com.pelletro.power.fm.MenuKongzhiFragment;
import com.pelletro.power.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/*
 * 执行器测试：选择执行器项目，进入执行器详情
 *
 * */
public class Zhixingqi extends Fragment {
    TextView titleText;
    TextView showmsg;
    ImageView imageview;
    ExpandableListView listView;
    ZhixingqiListAdpeter zhixingqiListAdpeter;
    /**
     * Tracks whether the select-all icon is currently on; quanxuan flips it.
     */
    boolean ifselect = false;
    /**
     * One bean per group, in database order. Its positions match the adapter's group positions and
     * itemlist's entries, and the listeners below index both by groupPosition.
     */
    List<ZxqBean> list = new ArrayList<>();
    List<List<String>> itemlist = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view_show_detile = layoutInflater.inflate(R.layout.zhixingqi_layout, viewGroup, false);
        titleText = view_show_detile.findViewById(R.id.titleText);
        titleText.setText(getString(R.string.Actuatortest)+" "+KongzhiqQIActivity.seriesdisplay);
        imageview = view_show_detile.findViewById(R.id.Selectallimg);
        showmsg = view_show_detile.findViewById(R.id.showmsg);
        // 数据库中的数据
        List<TIocGroup> tIocGroupList = SqliteP.get().queryIocGroupList(KongzhiqQIActivity.seriesdisplay);
        for(int i = 0;i<tIocGroupList.size();i++){
            TIocGroup iocGroup = tIocGroupList.get(i);
            ZxqBean zxqBean = new ZxqBean();
            zxqBean.setSelectStatus(false);
            zxqBean.setName(iocGroup.getName());
            zxqBean.setDid(iocGroup.getDid());
            zxqBean.setId(iocGroup.getId());
            list.add(zxqBean);
        }
        // Each group's full TIocDid list goes into the bean, including any "Reserved" entries.
        // itemlist can omit those entries, so a group's child count may be smaller than the size
        // of its did list.
        for (int j = 0;j<list.size();j++){
            int id = list.get(j).getId();
            List<TIocDid> tdidList = SqliteP.get().queryIocDidList(KongzhiqQIActivity.seriesdisplay, String.valueOf(id));
            list.get(j).setDidList(tdidList);
            Log.e("TIocDid","TIocDid:"+tdidList.size());
            List<String> strings = new ArrayList<>();
            for (int k = 0;k<tdidList.size();k++){
                // For the two ABS series, parameters whose names start with "Reserved" are left
                // out of the visible child names. Every other series keeps all of them.
                if (KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_CAN)||KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_BOSCH_K)) {
                    if (!tdidList.get(k).getParaName().startsWith("Reserved")) {
                        strings.add(tdidList.get(k).getParaName());
                    }
                }else {
                    strings.add(tdidList.get(k).getParaName());
                }
            }
            itemlist.add(strings);
        }
         // home
       view_show_detile.findViewById(R.id.showhomes).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // When Utils.Type is true, HomesActivity is reopened with the series extras taken
               // from its own static fields; otherwise MainActivity is opened. In both cases the
               // current activity is finished.
               if (Utils.Type) {
                   Intent intent = new Intent(getContext(), HomesActivity.class);
                   intent.putExtra("seriesname", HomesActivity.seriesname);
                   intent.putExtra("Modelyear", HomesActivity.Modelyear);
                   intent.putExtra("series", HomesActivity.series);
                   getContext().startActivity(intent);
                   getActivity().finish();
               } else {
                   Intent intent = new Intent(getContext(), MainActivity.class);
                   getContext().startActivity(intent);
                   getActivity().finish();
               }
           }
       });
        // Selectallimg
        view_show_detile.findViewById(R.id.Selectallimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and the "Select all" label share this toggle, so a tap on either gives
                // the same result.
                if(ifselect){
                    imageview.setImageResource(R.drawable.item_off);
                    quanxuan(false);
                }else {
                    imageview.setImageResource(R.drawable.item_on);
                    quanxuan(true);
                }
            }
        });
        view_show_detile.findViewById(R.id.Selectall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ifselect){
                    imageview.setImageResource(R.drawable.item_off);
                    quanxuan(false);
                }else {
                    imageview.setImageResource(R.drawable.item_on);
                    quanxuan(true);
                }
            }
        });
        // 进入下一页
       view_show_detile.findViewById(R.id.Next).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The beans are passed with their current selection flags.
               ZhixingqiDetile zhixingqiDetile = new ZhixingqiDetile(list,getContext());
               MenuKongzhiFragment.fragmentManager.beginTransaction().replace(R.id.details_layout, zhixingqiDetile).commit();
           }
       });
        listView = view_show_detile.findViewById(R.id.dtclist);
        zhixingqiListAdpeter = new ZhixingqiListAdpeter(getContext(), list,itemlist);
        listView.setAdapter(zhixingqiListAdpeter);
        // When the series has no groups, the message is shown in place of the list.
        if(list.size()>0){
            showmsg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else {
            showmsg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                Log.e("onGroup","onGroupExpand:"+groupPosition);
                // 子项不多于一个时立即收起
                if(itemlist.get(groupPosition).size()<=1){
                    listView.collapseGroup(groupPosition);
                }
                // Flips this group's selection. Together with the loop below, this lets only one
                // group be selected through expanding.
                if(!list.get(groupPosition).getSelectStatus()){
                    list.get(groupPosition).setSelectStatus(true);
                }else {
                    list.get(groupPosition).setSelectStatus(false);

                }
                for (int i=0;i<list.size();i++){
                    if (groupPosition!=i){
                        list.get(i).setSelectStatus(false);

                    }
                }
                zhixingqiListAdpeter.notifyDataSetChanged();
            }
        });
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                Log.e("onGroup","onGroupCollapse:"+groupPosition);
                // Groups with one child or fewer were already toggled on expand, so collapsing
                // them changes nothing. For larger groups, collapsing toggles again: a group with
                // three children that is unselected becomes selected on expand and unselected
                // again on collapse.
                if(itemlist.get(groupPosition).size()<=1){

                }else {
                    if(!list.get(groupPosition).getSelectStatus()){
                        list.get(groupPosition).setSelectStatus(true);
                    }else {
                        list.get(groupPosition).setSelectStatus(false);

                    }
                    for (int i=0;i<list.size();i++){
                        if (groupPosition!=i){
                            list.get(i).setSelectStatus(false);

                        }

                    }

                    zhixingqiListAdpeter.notifyDataSetChanged();
                }


            }
        });
        return view_show_detile;
    }
    // 全选
    public void quanxuan(boolean select) {
        // ifselect is flipped, not set to select. Both callers pass the negation of ifselect, which
        // keeps the two in step.
        ifselect = !ifselect;
        // Select-all sets every group to the same flag, unlike the one-at-a-time rule of the
        // expand and collapse listeners.
        for (int i=0;i<list.size();i++){
            list.get(i).setSelectStatus(select);
        }
        zhixingqiListAdpeter.notifyDataSetChanged();
    }
}
