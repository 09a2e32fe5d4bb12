/*
 * Lists the data-write routines found as asset files for the current series and hands a chosen one
 * to the routine executor. onCreateView fills the list from loadEcuRoutine. A row click sets the
 * routine on the shared RoutineExecuteP presenter with routine type 2, then replaces
 * details_layout with RoutineExecFragment through MenuKongzhiFragment's fragment manager. The home
 * button leaves for HomesActivity or MainActivity, depending on Utils.Type, and finishes the host
 * activity. An empty list hides the ListView and shows a no-routine message instead.
 */
package com.pelletro.power.fm.home;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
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

public class DataWriteFragment extends Fragment {

    ListView listView;
    TextView showmsg;
    RoutinesAdpeter routinesAdpeter;
    TextView titleText;

    /**
     * Replaced in onCreateView by the list from loadEcuRoutine, and the adapter is built over that
     * list.
     */
    List<Routine> routineList = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.datawrite_layout,container,false);
        showmsg = view.findViewById(R.id.showmsg);
        titleText = view.findViewById(R.id.titleText);


        // The title ends with the series name, the same value that picks the asset folder in
        // loadEcuRoutine.
        titleText.setText(getString(R.string.label_data_writein) + " "+ KongzhiqQIActivity.seriesdisplay);

        view.findViewById(R.id.showhomes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With Utils.Type set, the static series fields of HomesActivity go back to it as
                // extras; otherwise the app returns to MainActivity. Both branches finish the host
                // activity.
                if(Utils.Type){
                    Intent intent = new Intent(getContext(), HomesActivity.class);
                    intent.putExtra("seriesname", HomesActivity.seriesname);
                    intent.putExtra("Modelyear", HomesActivity.Modelyear);
                    intent.putExtra("series", HomesActivity.series);
                    getContext().startActivity(intent);
                    getActivity().finish();
                }else {
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    getContext().startActivity(intent);
                    getActivity().finish();
                }

            }
        });

        listView = view.findViewById(R.id.teshulist);
        routineList = loadEcuRoutine();
        routinesAdpeter=new RoutinesAdpeter(getContext(),routineList);
        listView.setAdapter(routinesAdpeter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Routine is read from the clicked row view's tag, not from routineList by
                // position.
                Routine routine = (Routine) view.getTag();


                IRoutineExecuteP iRoutineExecuteP = (IRoutineExecuteP) PFactory.getInstance().getPresenter(RoutineExecuteP.class.getName(),true);
                // The routine type and routine are set on the presenter before RoutineExecFragment
                // is created and shown.
                iRoutineExecuteP.setRoutineType(2);
                iRoutineExecuteP.setRoutine(routine);
                RoutineExecFragment fragment = new RoutineExecFragment();
                MenuKongzhiFragment.fragmentManager.beginTransaction().replace(R.id.details_layout,fragment).commit();
            }
        });

        if (routineList.size()>0){
            showmsg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else {
            showmsg.setVisibility(View.VISIBLE);
            showmsg.setText(R.string.label_no_routine_data_write);
            listView.setVisibility(View.GONE);

        }
        return view;
    }



    /**
     * Returns an empty list when detached, since getAssets and getString need the activity. An
     * IOException while listing the folder is printed and leaves the list empty.
     */
    public List<Routine> loadEcuRoutine(){

        if (getActivity()==null){
            return new ArrayList<>();
        }
        String seriesdisplay = KongzhiqQIActivity.seriesdisplay;
        List<Routine> routines=new ArrayList<>();
        try {
            String[] arr=getActivity().getAssets().list(getString(R.string.path_routine_dw_service,seriesdisplay));

            if(arr!=null&&arr.length>0){
                for(String name:arr){
                    // file names look like <prefix>-<ecu>-<routine>.<ext>
                    String[] arr_file=name.split("-");
                    // Names with fewer than three dash parts are skipped, and parts after the
                    // third are ignored. For example "W-ABS-Init.bin" gives ECU "ABS", name "Init"
                    // and path folder + "/W-ABS-Init.bin".
                    if(arr_file.length>=3){
                        String ecuNameShow=arr_file[1];
                        String routineName=arr_file[2];
                        // Only the text before the first dot is kept as the name; a part with no
                        // dot is kept whole.
                        String[] routineNameArr=arr_file[2].split("\\.");
                        if(routineNameArr!=null&&routineNameArr.length>0){
                            routineName=routineNameArr[0];
                        }
                        Routine routine=new Routine();
                        routine.setEcuName(ecuNameShow);
                        routine.setName(routineName);
                        routine.setPath(getString(R.string.path_routine_dw_service,seriesdisplay) +"/"+ name);
                        routines.add(routine);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return routines;
    }
}
