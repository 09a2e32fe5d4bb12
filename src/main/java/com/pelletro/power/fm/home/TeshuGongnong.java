/*
 * Builds the special-function list for the current series from asset file names and shows it.
 * Files in the "special" folder are kept only if they match the series or car name, while every
 * file in the series' routine-service folder is kept. Each entry is a JSONObject with "directory"
 * and "name", where name is the file name without its extension. Tapping an entry opens
 * TeshuDetile with those two values and the AssetManager. Next opens ZhixingqiDetile, and an empty
 * list shows a message instead, with its own text for the IMMO_CAN series.
 */
package com.pelletro.power.fm.home;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelletro.power.MainActivity;
import com.pelletro.power.R;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.adpter.TeshuAdpeter;
import com.pelletro.power.fm.MenuKongzhiFragment;
import com.pelletro.power.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeshuGongnong extends Fragment {

    ListView listView;
    TextView titleText;
    /**
     * Each entry has the form {"directory": folder, "name": file name before the first dot},
     * filled in the order the two folders are listed.
     */
    List<JSONObject> list = new ArrayList<JSONObject>();
    TeshuAdpeter teshuAdpeter;
     TextView showmsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.teshu_layout, container, false);
        showmsg = view.findViewById(R.id.showmsg);
        titleText = view.findViewById(R.id.titleText);
        titleText.setText(getString(R.string.Specialfunctions) +" "+ KongzhiqQIActivity.seriesdisplay);

        view.findViewById(R.id.showhomes).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (Utils.Type) {
                        Intent intent = new Intent(getContext(),
                                HomesActivity.class);
                        intent.putExtra("seriesname", HomesActivity.seriesname);
                        intent.putExtra("Modelyear",
                                HomesActivity.Modelyear);
                        intent.putExtra("series", HomesActivity.series);
                        getContext().startActivity(intent);
                        getActivity().finish();
                        }else{
                            Intent intent = new Intent(getContext(),
                                    MainActivity.class);
                            getContext().startActivity(intent);
                            getActivity().finish();
                        }

                    }
                });

        view.findViewById(R.id.Next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Next always opens ZhixingqiDetile, passing null as its first argument and the
                // current context.
                ZhixingqiDetile zhixingqiDetile = new ZhixingqiDetile(null,getContext());
                MenuKongzhiFragment.fragmentManager.beginTransaction()
                        .replace(R.id.details_layout, zhixingqiDetile)
                        .commit();
            }
        });
        listView = view.findViewById(R.id.teshulist);

        // Declared final so the item-click listener can capture it and hand it to TeshuDetile.
        final AssetManager assetManager = getContext().getAssets();
        teshuAdpeter = new TeshuAdpeter(getContext(), list);
        listView.setAdapter(teshuAdpeter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The directory and name of the tapped entry go to TeshuDetile. A missing key
                // throws JSONException, which is caught and printed.
                TeshuDetile teshuDetile = null;
                try {
                    teshuDetile = new TeshuDetile(list.get(position).getString("directory"),list.get(position).getString("name"),assetManager);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                MenuKongzhiFragment.fragmentManager.beginTransaction()
                        .replace(R.id.details_layout, teshuDetile)
                        .commit();
            }
        });
        try {
            // Only the entry names directly inside the "special" asset folder are returned, not
            // their contents.
            String[] specialFiles = assetManager.list("special");
            for (int i = 0; i < specialFiles.length; i++) {
                // For "AB-CD_1.txt": arr_file[0] is "AB-CD_1", name is "AB-CD" and arr_name is
                // ["AB", "CD"]. A name without "-" matches no series and is not listed.
                String[] arr_file = specialFiles[i].split("\\.");
                Log.e("assetManager", "arr_file:" + arr_file.length);
                Log.e("assetManager", "name:" + arr_file[0]);
                Log.e("assetManager", "seriesdisplay:" + KongzhiqQIActivity.seriesdisplay);
                // The part before the first "_" is the name, e.g. "AB-CD_1" gives "AB-CD".
                String name = arr_file[0].split("_")[0];

                String[] arr_name = name.split("-");
                // The three tests run in order, and a file is added at most once. Two fixed
                // file-name fragments each require an exact seriesdisplay value. Otherwise the
                // second dash part must occur in seriesdisplay and the first must equal carname.
                // For example, "AB-CD_1" is listed when carname is "AB" and seriesdisplay contains
                // "CD".
                if (arr_file[0].contains("6L30-IMMO_CAN") && KongzhiqQIActivity.seriesdisplay.equals("IMMO_6L30_CAN")) {
                    JSONObject data = new JSONObject();
                    data.put("directory","special");
                    data.put("name",arr_file[0]);
                    list.add(data);
                } else if (arr_file[0].contains("FA80-TPMS_CAN") && KongzhiqQIActivity.seriesdisplay.equals("TPMS_6L30_CAN")) {
                    JSONObject data = new JSONObject();
                    data.put("directory","special");
                    data.put("name",arr_file[0]);
                    list.add(data);

                } else if (arr_name.length > 1 && KongzhiqQIActivity.seriesdisplay.contains(arr_name[1])
                        && arr_name[0].equals(KongzhiqQIActivity.carname)) {
                    JSONObject data = new JSONObject();
                    data.put("directory","special");
                    data.put("name",arr_file[0]);
                    list.add(data);
                }
            }

            // routine service files of the current series
            String path_routine = getString(R.string.path_routine_service, KongzhiqQIActivity.seriesdisplay);

            String[] files = getContext().getAssets().list(path_routine);
            // Every file in this folder is listed with no matching. "X.txt" is stored as name "X"
            // under this folder's path.
            for (String file : files) {
                String[] key_value = file.split("\\.");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("directory", path_routine);
                jsonObject.put("name", key_value[0]);
                list.add(jsonObject);
            }

            // The adapter is notified once, after both folders have been added.
            teshuAdpeter.notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
			e.printStackTrace();
		}
        // The message replaces the list only when neither folder produced an entry.
        if (list.size() <= 0) {
            showmsg.setVisibility(View.VISIBLE);
            // IMMO_CAN gets a series-specific note; every other series gets the general no-routine
            // text.
            if ("IMMO_CAN".equals(KongzhiqQIActivity.seriesdisplay)) {
                showmsg.setText(R.string.fa80_immo_routine_note);
            } else {
                showmsg.setText(R.string.label_no_routine);
            }
            listView.setVisibility(View.GONE);
        } else {
            showmsg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
