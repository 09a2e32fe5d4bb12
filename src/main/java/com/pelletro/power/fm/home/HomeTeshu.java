/*
 * Builds the list of special-function entries for the ECUs on the vehicle from file names in the
 * "special" asset folder, and opens the chosen one in HomeTeshuDetile. Each entry is a JSONObject
 * holding, under "name", the file name up to its first dot. The adapter is created over the same
 * list before the list is filled and is notified afterwards. A row click passes that name and the
 * AssetManager to HomeTeshuDetile. The home button swaps in ShouyeFM and calls
 * MenuHomeFragment.resetSharedRows. When nothing matches, a note is shown instead, with its own
 * text for the IMMO_CAN series.
 */
package com.pelletro.power.fm.home;

import android.app.Fragment;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelletro.power.R;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.adpter.TeshuAdpeter;
import com.pelletro.power.fm.MenuHomeFragment;
import com.pelletro.power.utils.Ecu;
import com.pelletro.power.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTeshu extends Fragment {

    ListView listView;
    TextView showmsg;
    TeshuAdpeter teshuAdpeter;
    List<JSONObject> list = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.teshu_frament_layout,container,false);
        listView = view.findViewById(R.id.teshulist);
        showmsg = view.findViewById(R.id.showmsg);
        view.findViewById(R.id.showhomes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShouyeFM shouyeFM=new ShouyeFM();
                MenuHomeFragment.fragmentManager.beginTransaction().replace(R.id.details_layout,shouyeFM).commit();
                MenuHomeFragment.resetSharedRows();
            }
        });

        // The same AssetManager is used to list the folder here and is handed to each detail
        // fragment on click.
        AssetManager assetManager = getContext().getAssets();
        teshuAdpeter=new TeshuAdpeter(getContext(),list);
        listView.setAdapter(teshuAdpeter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeTeshuDetile homeTeshuDetile = null;
                try {
                    // The position indexes list directly, and only its stored name is passed on.
                    homeTeshuDetile= new HomeTeshuDetile(list.get(position).getString("name"),assetManager);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MenuHomeFragment.fragmentManager.beginTransaction().replace(R.id.details_layout,homeTeshuDetile).commit();
            }
        });
        try {
            String[] arr_file = assetManager.list("special");
            if (Utils.getEcuNameList().size() > 0) {
                // ECUs form the outer loop, so a file that matches several ECUs is listed once per
                // matching ECU; with no ECUs nothing is listed.
                for (int j = 0; j < Utils.getEcuNameList().size(); j++) {
                    for (int i = 0; i < arr_file.length; i++) {
                        String name = arr_file[i];
                        // arr[0] is the file name up to its first dot.
                        String[] arr = name.split("\\.");
                        Log.e("assetManager", "arr_file:" + arr.length);
                        Log.e("assetManager", "name:" + arr[0]);
                        Log.e("assetManager", "seriesdisplay:" + KongzhiqQIActivity.seriesdisplay);
                        // For example, "CAR-ABC_X.json" becomes "CAR-ABC_X", then "CAR-ABC", then
                        // ["CAR", "ABC"]; it matches when carname is CAR and the ECU name contains
                        // ABC. A name without "-" matches no ECU and is not listed.
                        String[] ecu_name = arr[0].split("_")[0].split("-");
                        // Two files are matched against fixed ECU names and are listed without the
                        // carname check.
                        if (arr[0].contains("6L30-IMMO_CAN") && Utils.getEcuNameList().get(j).getEcuName().equals("IMMO_6L30_CAN")) {
                            JSONObject m = new JSONObject();
                            m.put("name", arr[0]);
                            list.add(m);
                        } else if (arr[0].contains("FA80-TPMS_CAN") && Utils.getEcuNameList().get(j).getEcuName().equals("TPMS_6L30_CAN")) {
                            JSONObject m = new JSONObject();
                            m.put("name", arr[0]);
                            list.add(m);
                        } else if (ecu_name.length > 1 && Utils.getEcuNameList().get(j).getEcuName().contains(ecu_name[1]) && ecu_name[0].equals(KongzhiqQIActivity.carname)) {
                            JSONObject m = new JSONObject();
                            m.put("name", arr[0]);
                            list.add(m);
                        }
                    }
                }

            }
            // The adapter was set on this list before it was filled, so it is notified once here
            // after all matches are added.
            teshuAdpeter.notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (list.size()>0){
            showmsg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else {
            showmsg.setVisibility(View.VISIBLE);
            // The IMMO_CAN series gets its own note in place of the generic no-routine message.
            if ("IMMO_CAN".equals(KongzhiqQIActivity.seriesdisplay)) {
                showmsg.setText(R.string.fa80_immo_routine_note);
            } else {
                showmsg.setText(R.string.label_no_routine);
            }
            listView.setVisibility(View.GONE);

        }
        return view;
    }
}
