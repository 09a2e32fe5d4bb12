/*
 * Loads the parameter-service rows for the current series from SQLite into a list of TParaSvc_M
 * models, then shows them in a list where each row can be toggled between selected (1) and
 * unselected (0). A select-all image and a select-all label also toggle every row. The same list
 * instance is shared with the adapter and handed to ShowShujuLiuDetile when Next is pressed, which
 * replaces this fragment in details_layout. The home button opens HomesActivity or MainActivity,
 * depending on Utils.Type, and finishes the current activity.
 */
package com.pelletro.power.fm.home;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cfmoto.db.SqliteP;
import com.cfmoto.db.po.TParaSpec;
import com.cfmoto.db.po.TParaSvc;
import com.pelletro.power.MainActivity;
import com.pelletro.power.R;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.adpter.ShuuliuListAdpeter;
import com.pelletro.power.databean.TParaSvc_M;
import com.pelletro.power.fm.MenuKongzhiFragment;
import com.pelletro.power.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShowShujuLiu extends Fragment {

    ListView listView;

    ShuuliuListAdpeter shuuliuListAdpeter;
    /**
     * Mirrors the select-all control: true after quanxuan("1"), false after quanxuan("0"); single
     * row clicks never change it.
     */
    boolean ifselect = false;
    TextView titleText;
    TextView showmsg;

    ImageView imageview;

    List<JSONObject> list = new ArrayList<JSONObject>();
    /**
     * Filled once per onCreateView by getQueryParaSvcList, then read by the list adapter and
     * passed as the same instance to ShowShujuLiuDetile, so the select flags set here are what
     * that fragment sees.
     */
    List<TParaSvc_M> m_TParaSvc = new ArrayList<TParaSvc_M>();

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Runs before the adapter is built and before the empty check below, so both see the rows
        // already loaded for KongzhiqQIActivity.seriesdisplay.
        getQueryParaSvcList(KongzhiqQIActivity.seriesdisplay);
        View view = inflater.inflate(R.layout.shujuliurament_layout, container,
                false);
        titleText = view.findViewById(R.id.titleText);
        titleText.setText(getString(R.string.Selectdatastream) + " " + KongzhiqQIActivity.seriesdisplay);
        imageview = view.findViewById(R.id.Selectallimg);
        showmsg = view.findViewById(R.id.showmsg);
        view.findViewById(R.id.showhomes).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // HomesActivity receives its own static series fields back as extras; the
                        // MainActivity branch passes no extras.
                        if (Utils.Type) {
                            Intent intent = new Intent(getContext(),
                                    HomesActivity.class);
                            intent.putExtra("seriesname",
                                    HomesActivity.seriesname);
                            intent.putExtra("Modelyear",
                                    HomesActivity.Modelyear);
                            intent.putExtra("series", HomesActivity.series);
                            getContext().startActivity(intent);
                            // Finishing the hosting activity keeps it from staying under the newly
                            // started one.
                            getActivity().finish();
                        }else{
                            Intent intent = new Intent(getContext(),
                                    MainActivity.class);
                            getContext().startActivity(intent);
                            getActivity().finish();
                        }

                    }
                });



        view.findViewById(R.id.Selectallimg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
               // When every row is selected, the icon switches to off and all flags are cleared;
               // otherwise the icon switches to on and all are set. quanxuan then flips ifselect,
               // so each tap alternates.
               if(ifselect){
                   if(getResources() != null){
                       imageview.setImageDrawable(getResources().getDrawable(R.drawable.item_off));
                       quanxuan("0");
                   }

               }else{
                   if(getResources() != null){
                       imageview.setImageDrawable(getResources().getDrawable(R.drawable.item_on));
                       quanxuan("1");
                   }
               }
            }
        });

        // Same toggle as the select-all image, so tapping either the image or the label gives the
        // same result.
        view.findViewById(R.id.Selectall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(ifselect){
                    if(getResources() != null) {
                        imageview.setImageDrawable(getResources().getDrawable(R.drawable.item_off));
                        quanxuan("0");
                    }
                }else{
                    if(getResources() != null) {
                        imageview.setImageDrawable(getResources().getDrawable(R.drawable.item_on));
                        quanxuan("1");
                    }
                }
            }
        });

        view.findViewById(R.id.Next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Selections made here carry over because the detail fragment receives this very
                // list, not a copy.
                ShowShujuLiuDetile showShujuLiuDetile = new ShowShujuLiuDetile(getContext(), m_TParaSvc);
                MenuKongzhiFragment.fragmentManager.beginTransaction()
                        .replace(R.id.details_layout, showShujuLiuDetile)
                        .commit();
            }
        });
        listView = view.findViewById(R.id.dtclist);
        shuuliuListAdpeter = new ShuuliuListAdpeter(getContext(), m_TParaSvc);
        listView.setAdapter(shuuliuListAdpeter);
        // With no rows for the series, the message view takes the list's place.
        if (m_TParaSvc.size() <= 0) {
            showmsg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            showmsg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Flips only this row between 0 and 1, e.g. 0 becomes 1; ifselect and the
                // select-all icon keep their current state.
                TParaSvc_M m =  m_TParaSvc.get(position);
                if (m.getSelect() == 0){
                    m.setSelect(1);
                }else{
                    m.setSelect(0);
                }
                shuuliuListAdpeter.notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * @param seriesselect  "1" to select all entries, "0" to deselect them
     */
    public void quanxuan(String seriesselect) {
        // ifselect is flipped whatever the argument is, and callers pass "1" only when it was
        // false, which keeps the flag and the rows in step. Integer.valueOf turns "1" into 1 and
        // "0" into 0.
        ifselect = !ifselect;
        for (int i = 0; i < m_TParaSvc.size(); i++) {
            TParaSvc_M tParaSvc_M =  m_TParaSvc.get(i);
            tParaSvc_M.setSelect(Integer.valueOf(seriesselect));
        }
        shuuliuListAdpeter.notifyDataSetChanged();
        if(seriesselect.equals("1")){   //选中

        }else{      //非选中

        }

    }

    public void getQueryParaSvcList(String seriesdisplay) {
        // Each returned service row becomes one model carrying its did, id, mode and name, which
        // is then appended to m_TParaSvc.
        List<TParaSvc> list = SqliteP.get().queryParaSvcList(seriesdisplay);
        for (int i = 0; i < list.size(); i++) {
            Log.e("getQueryParaSvcList", "getQueryParaSvcList:" + list.get(i).getDid());
            TParaSvc_M m = new TParaSvc_M();
            m.setDid(list.get(i).getDid());
            m.setId(list.get(i).getId());
            m.setMode(list.get(i).getMode());
            m.setParaName(list.get(i).getParaName());
            // The unit comes from the spec row for the same series and parameter name. A null or
            // empty unit is stored as "---", so the list always has text to show.
            TParaSpec tParaSpec = SqliteP.get().queryParaSpec(seriesdisplay, list.get(i).getParaName());
            // Every row starts unselected, so a freshly created fragment shows nothing ticked.
            m.setSelect(0);
            if (tParaSpec.getParaUnit() != null && tParaSpec.getParaUnit().length() > 0) {
                Log.e("queryInfoSpec", "getParaName:" + tParaSpec.getParaName());
                m.setUnit(tParaSpec.getParaUnit());

            } else {
                m.setUnit("---");
            }
            m_TParaSvc.add(m);
        }

    }

}
