/*
 * Shows the fault-guidance screen for one DTC code, with two navigation buttons. The code arrives
 * through the two-argument constructor, which also copies it into the arguments bundle. When the
 * system re-creates the fragment through the no-argument constructor, onCreateView reads the code
 * back from that bundle. The return button puts a new ReadGuzhang into the details_layout
 * container through MenuKongzhiFragment's shared fragmentManager. The home button starts
 * HomesActivity with its static series values and finishes the current activity.
 */
package com.pelletro.power.fm.kongzhi;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelletro.power.R;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.fm.MenuKongzhiFragment;

/**
 * 故障引导
 */
public class GuzhangYIngdao extends Fragment {

    Context m_Context = null;
    String dtc_code = null;

    /**
     * Android re-creates this fragment through the public no-argument constructor; the DTC code
     * then comes back from the arguments in onCreateView.
     */
    public GuzhangYIngdao() {
    }

    /**
     * Takes a DTC code and context.
     */
    GuzhangYIngdao(String dtc_code, Context m_Context) {
        this.dtc_code = dtc_code;
        this.m_Context = m_Context;
        Bundle args = new Bundle();
        args.putString("dtc_code", dtc_code);
        setArguments(args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yindao_frament_layout, container, false);
        // A fragment re-created by the system has a null field, so the code is taken from the
        // arguments; this needs arguments to have been set, as the two-argument constructor does.
        if (dtc_code == null) dtc_code = getArguments().getString("dtc_code");
        view.findViewById(R.id.Returnlevel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadGuzhang guzhang = new ReadGuzhang();
                MenuKongzhiFragment.fragmentManager.beginTransaction().replace(R.id.details_layout, guzhang).commit();
            }
        });
        view.findViewById(R.id.showhomes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HomesActivity.class);
                intent.putExtra("seriesname", HomesActivity.seriesname);
                intent.putExtra("Modelyear", HomesActivity.Modelyear);
                intent.putExtra("series", HomesActivity.series);
                getContext().startActivity(intent);
                getActivity().finish();
            }
        });
        return view;
    }


}
