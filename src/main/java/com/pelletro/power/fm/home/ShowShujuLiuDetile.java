/*
 * Shows the TParaSvc_M rows it is given and starts or stops live reading through the adapter's
 * startHandler and cancleHandler. The stop_read button toggles reading and swaps its own label.
 * The static status_shujuliu records whether reading is on across fragment instances. When a view
 * is created with at least one row selected and reading off, reading starts by itself. Next stops
 * reading and replaces this fragment with a new ShowShujuLiu; onDestroy cancels the adapter's
 * handler.
 */
package com.pelletro.power.fm.home;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletro.power.MainActivity;
import com.pelletro.power.R;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.adpter.ShuuliuDetileListAdpeter;
import com.pelletro.power.databean.TParaSvc_M;
import com.pelletro.power.fm.MenuKongzhiFragment;
import com.pelletro.power.utils.Utils;

import java.util.List;

public class ShowShujuLiuDetile extends Fragment {
    Context context;
    ListView listView;
    TextView titleText;
    TextView readdata;
    ShuuliuDetileListAdpeter shuuliuListAdpeter;
    /**
     * Set only in the list constructor: true when at least one row has select 1 at that moment.
     */
    boolean status_select = false; //判断选中的标准
    /**
     * Static, so its value outlives this instance; Next always sets it back to false.
     */
    public static boolean status_shujuliu ; //判断是否在读数据
    List<TParaSvc_M> list ;

    /**
     * An instance built here has no context and no list, because only the other constructor sets
     * them.
     */
    public ShowShujuLiuDetile() {
        super();
    }

    /**
     * Stops at the first selected row. For flags [0, 1, 0], the scan ends at index 1 and
     * status_select becomes true.
     */
    ShowShujuLiuDetile(Context context , List<TParaSvc_M> list){

        status_select = false;
        this.list = list;
        this.context = context;
        for (int i = 0 ;i < this.list.size();i++){
           TParaSvc_M tParaSvc_M = this.list.get(i);
            if (tParaSvc_M.getSelect() == 1) {
                status_select = true; //说明已经选中
                break;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.shujudetileent_layout, container, false);
        titleText = view.findViewById(R.id.titleText);
        titleText.setText(getString(R.string.Datastreamdisplay)+" "+ KongzhiqQIActivity.seriesdisplay);
        view.findViewById(R.id.showhomes).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (Utils.Type) {
                            Intent intent = new Intent(getContext(),
                                    HomesActivity.class);
                            intent.putExtra("seriesname",
                                    HomesActivity.seriesname);
                            intent.putExtra("Modelyear",
                                    HomesActivity.Modelyear);
                            intent.putExtra("series", HomesActivity.series);
                            getContext().startActivity(intent);
                            getActivity().finish();
                        }else {
                            Intent intent = new Intent(getContext(),
                                    MainActivity.class);
                            getContext().startActivity(intent);
                            getActivity().finish();

                        }

                    }
                });

        // This button's text always names the next action: stop while reading, read while stopped.
        readdata = view.findViewById(R.id.stop_read);
        readdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reading off: toast, label to stop, start the handler, set the flag. Reading on:
                // the reverse, with cancleHandler.
                if(!status_shujuliu){
                    if(context != null) {
                        Toast.makeText(context, R.string.Readdatastream, Toast.LENGTH_LONG).show();
                    }
                    readdata.setText(R.string.stopread)  ;
                    if(shuuliuListAdpeter != null){
                        shuuliuListAdpeter.startHandler();
                    }
                   status_shujuliu = true;
                }else{
                    if(context != null) {
                        Toast.makeText(context, R.string.stopread, Toast.LENGTH_LONG).show();
                    }
                    readdata.setText(R.string.Readdatastream);
                    if(shuuliuListAdpeter != null){
                        shuuliuListAdpeter.cancleHandler();
                    }
                   status_shujuliu = false;

                }

            }
        });
        view.findViewById(R.id.Next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The label is reset first, since this fragment is about to be replaced.
                readdata.setText(R.string.Readdatastream)  ;
                if (status_shujuliu){
                    if(status_select){
                        if(context != null) {
                            Toast.makeText(context, R.string.stopread, Toast.LENGTH_LONG).show();
                        }
                        readdata.setText(R.string.Readdatastream);
                        if(shuuliuListAdpeter != null){
                            shuuliuListAdpeter.cancleHandler();
                        }
                        status_shujuliu = false;
                    }
                }
                // The handler is cancelled and the flag cleared whether or not reading was on, so
                // the next screen starts with reading stopped.
                if(shuuliuListAdpeter != null){
                    shuuliuListAdpeter.cancleHandler();
                }
                status_shujuliu = false;
                // The new list fragment reloads the rows from the database with every select flag
                // at 0.
                ShowShujuLiu showShujuLiu = new ShowShujuLiu();
                MenuKongzhiFragment.fragmentManager.beginTransaction()
                        .replace(R.id.details_layout, showShujuLiu)
                        .commit();

            }
        });
        listView = view.findViewById(R.id.dtclist);
         // The adapter also gets the read button, so it can reach that label while reading.
         shuuliuListAdpeter = new ShuuliuDetileListAdpeter(context,list,readdata);
        listView.setAdapter(shuuliuListAdpeter);


         //如果还没有显示就点击了下一个界面，就需要自动开启功能
        if (!status_shujuliu){  //没有读取数据
            // Starts automatically only when arriving with a selection and reading not already on.
            // setFlage is called before startHandler, in that order.
            if (status_select){ //已经选中了
                if(context != null){
                    Toast.makeText(context, R.string.Readdatastream, Toast.LENGTH_LONG).show();
                }
                readdata.setText(R.string.stopread);
                if (shuuliuListAdpeter != null){
                    shuuliuListAdpeter.setFlage();
                    shuuliuListAdpeter.startHandler();
                }
                status_shujuliu = true;
            }
        }


        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps the adapter's handler from running after the fragment is
        // destroyed.
        if(shuuliuListAdpeter != null){
            Log.e("sendEmptyMessage33","shuuliuListAdpeter11");
            shuuliuListAdpeter.cancleHandler();
        }
    }
}
