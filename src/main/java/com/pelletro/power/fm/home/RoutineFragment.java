/*
 * Lists the special-function routines for the current series and opens the execution screen for
 * the one tapped. Routines come from file names in an asset folder chosen by
 * KongzhiqQIActivity.seriesdisplay, and isNotDisplay filters them. A click stores routine type 1
 * and the chosen routine on the RoutineExecuteP presenter from PFactory, then swaps
 * RoutineExecFragment into details_layout, which reads them back. An empty result shows a label
 * instead of the list.
 */
package com.pelletro.power.fm.home;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.pelletro.power.adpter.RoutinesAdpeter;
import com.pelletro.power.bo.Routine;
import com.pelletro.power.fm.MenuKongzhiFragment;
import com.pelletro.power.presenter.IRoutineExecuteP;
import com.pelletro.power.presenter.PFactory;
import com.pelletro.power.presenter.RoutineExecuteP;
import com.pelletro.power.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RoutineFragment extends Fragment {
    TextView titleText, showmsg;
    RoutinesAdpeter routinesAdpeter;
    List<Routine> routineList = new ArrayList<>();
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.routine_layout, container, false);
        showmsg = view.findViewById(R.id.showmsg);
        titleText = view.findViewById(R.id.titleText);
        // The title joins the Specialfunctions label and the series display with a space.
        titleText.setText(getString(R.string.Specialfunctions) + " " + KongzhiqQIActivity.seriesdisplay);
        // Same home behaviour as the execution screen: HomesActivity with the static series extras
        // when Utils.Type is set, otherwise MainActivity, and the current activity is finished
        // either way.
        view.findViewById(R.id.showhomes).setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {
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
                                                 }
        );

        listView = view.findViewById(R.id.teshulist);
        // loadEcuRoutine returns a new list, which replaces the initial empty one and is given to
        // the adapter.
        routineList = loadEcuRoutine();
        routinesAdpeter = new RoutinesAdpeter(getContext(), routineList);
        listView.setAdapter(routinesAdpeter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The routine comes from the clicked row view's tag, not from routineList by
                // position, so the adapter must tag each row with its Routine.
                Routine routine = (Routine) view.getTag();
                IRoutineExecuteP iRoutineExecuteP = (IRoutineExecuteP) PFactory.getInstance().getPresenter(RoutineExecuteP.class.getName(), true);
                // Type 1 marks a start from this list; RoutineExecFragment's back button returns
                // here for any type except 2.
                iRoutineExecuteP.setRoutineType(1);
                iRoutineExecuteP.setRoutine(routine);

                Fragment routinesExecFragment = new RoutineExecFragment();
                MenuKongzhiFragment.fragmentManager.beginTransaction()
                        .replace(R.id.details_layout, routinesExecFragment)
                        .commit();
            }
        });
        // With no routines the list is hidden and label_no_routine is shown instead.
        if (routineList.size() > 0) {
            showmsg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

        } else {
            showmsg.setVisibility(View.VISIBLE);
            showmsg.setText(R.string.label_no_routine);
            listView.setVisibility(View.GONE);

        }
        return view;
    }

    /* Builds the routine list from the asset files named "x-ecu-routine.ext" */
    public List<Routine> loadEcuRoutine() {
        // Returns an empty list when detached, since both the assets and the folder string need
        // the activity.
        if (getActivity() == null) {
            return new ArrayList<>();
        }
        String selectedSeriesname = KongzhiqQIActivity.selectedSeriesname;
        String carname = KongzhiqQIActivity.carname;
        String seriesdisplay = KongzhiqQIActivity.seriesdisplay;


        List<Routine> results = new ArrayList<>();
        String[] files = null;
        try {
            // Only the names in the folder are read; no file is opened here. An IOException from
            // listing is printed and leaves the result empty.
            files = getActivity().getAssets().list(getString(R.string.path_routine_service, seriesdisplay));
            if (files != null && files.length > 0) {
                for (String file : files) {
                    // Example: "a-BCM-ResetEcu.xml" splits into a, BCM and ResetEcu.xml, giving
                    // ECU "BCM" and name "ResetEcu". Names with fewer than three dash parts are
                    // skipped, and any parts after the third are ignored.
                    String[] splitFiles = file.split("-");
                    if (splitFiles.length >= 3) {
                        String ecuId = splitFiles[1];
                        String routineName = splitFiles[2];
                        // Keeps only the text before the first dot. If the third part is only
                        // dots, the split is empty and the whole part is kept.
                        String[] split = splitFiles[2].split("\\.");
                        if (split != null && split.length > 0) {
                            routineName = split[0];
                        }

                        if (isNotDisplay(selectedSeriesname, carname, seriesdisplay,routineName)) {
                            continue;
                        }

                        Routine routine = new Routine();
                        routine.setEcuName(ecuId);
                        routine.setName(routineName);
                        // Folder plus file name, so the path points at the same asset that was
                        // listed.
                        routine.setPath(getString(R.string.path_routine_service, seriesdisplay) + "/" + file);
                        results.add(routine);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Whether the routine is hidden for the given series.
     */
    private boolean isNotDisplay(String selectedSeriesName, String carname, String seriesdisplay, String routineName) {
        // VCU_CAN always hides NetworkActivation and NetworkingStateRestoresFactorySettings.
        // TPMS_CAN hides its four listed routines unless the selected series name is exactly
        // "RDP"; for example, ResetEcu on TPMS_CAN shows only for RDP. Every other series or name
        // returns false, so the routine is shown.
        if (!TextUtils.isEmpty(seriesdisplay) && "VCU_CAN".equals(seriesdisplay)) {
            if (!TextUtils.isEmpty(routineName) && "NetworkActivation".equals(routineName)) {
                return true;
            }
            if (!TextUtils.isEmpty(routineName) && "NetworkingStateRestoresFactorySettings".equals(routineName)) {
                return true;
            }
        } else if (!TextUtils.isEmpty(seriesdisplay) && "TPMS_CAN".equals(seriesdisplay)) {
            if (!TextUtils.isEmpty(routineName) && "Clear pressure sensor matching value".equals(routineName)) {
                return TextUtils.isEmpty(selectedSeriesName) || !"RDP".equals(selectedSeriesName);
            }
            if (!TextUtils.isEmpty(routineName) && "Stop tire pressure sensor matching".equals(routineName)) {
                return TextUtils.isEmpty(selectedSeriesName) || !"RDP".equals(selectedSeriesName);
            }
            if (!TextUtils.isEmpty(routineName) && "TirePressureMatch".equals(routineName)) {
                return TextUtils.isEmpty(selectedSeriesName) || !"RDP".equals(selectedSeriesName);
            }
            if (!TextUtils.isEmpty(routineName) && "ResetEcu".equals(routineName)) {
                return TextUtils.isEmpty(selectedSeriesName) || !"RDP".equals(selectedSeriesName);
            }
        }
        return false;
    }

}
