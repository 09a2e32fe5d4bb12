/*
 * Shows the parameter list and the fault-code list of the current vehicle series and fills both by
 * reading values from the ECU. getEcuInfo fills one placeholder row per TInfoSvc, waits on a
 * background thread until Utils.HEX_CMD is true, then posts 45 to the handler. Each 45 raises p
 * and reads row p-1 on a worker thread, from the ecumap cache or via DiagFactory; the reply is cut
 * by subRespCodeByParaDid and turned into text by parseSubRespCode2ParaValue, and 45 or 46 is
 * queued until every row is done and 1000 ends the cycle. Worker threads set the shared
 * Utils.HEX_CMD flag to false while a request is in flight and back to true afterwards.
 * HEX_CMD_STATUS, cleared in onDestroy, stops the chain at its next check.
 */
package com.pelletro.power.fm.kongzhi;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.actia.sdvci.DiagFactory;
import com.actia.sdvci.bean.DiagHexaResult;
import com.actia.sdvci.utils.HexString;
import com.cfmoto.db.SqliteP;
import com.cfmoto.db.po.TDtc;
import com.cfmoto.db.po.TDtcDid;
import com.cfmoto.db.po.TInfoDid;
import com.cfmoto.db.po.TInfoSpec;
import com.cfmoto.db.po.TInfoSvc;
import com.cfmoto.security.SeedKey;
import com.pelletro.power.DiagConnHelper;
import com.pelletro.power.MainActivity;
import com.pelletro.power.R;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.adpter.EcuDtcAdpeter;
import com.pelletro.power.adpter.EcuInfoAdpeter;
import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.EcuInfo;
import com.pelletro.power.utils.GsonTools;
import com.pelletro.power.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The handler is created when the fragment is constructed, so its messages run on the looper of
 * that thread. The network work runs on short-lived threads, which report back through the handler
 * or runOnUiThread.
 */
public class ShowECU extends Fragment {
    EcuInfoAdpeter ecuinfoAdpeter;
    EcuDtcAdpeter ecudtcAdpeter;
    LinearLayout shouye_loading;
    ListView ecuinfo;
    ListView ecudtc;
    LinearLayout dtcLayout;
    LinearLayout showecuview;
    TextView showmsg;
    TextView titleText;
    static boolean recv_status_info=false;
    /**
     * These DIDs are cut from byteStart to the end of the reply in subRespCodeByParaDid, with no
     * fixed length.
     */
    private List<String> mListDids;
    /**
     * The parameter rows of the current series; getEcuInfo builds one displayed row per entry, so
     * this must be loaded before getEcuInfo runs.
     */
    private List<TInfoSvc> tInfoSvcList;
    private SwipeRefreshLayout swipeLayout_ecuinfo;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Worker threads return at their next HEX_CMD_STATUS check, and 45 and 46 are no longer
        // queued. Removing all pending messages keeps queued cases from touching views after the
        // fragment is gone.
        HEX_CMD_STATUS=false;
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.read_frament_layout, container, false);
        titleText = view.findViewById(R.id.titleText);
        // The title is the localized label followed by the series name that KongzhiqQIActivity
        // holds.
        titleText.setText(getString(R.string.Partsinformation) + " " + KongzhiqQIActivity.seriesdisplay);
        showmsg = view.findViewById(R.id.showmsg);
        shouye_loading = view.findViewById(R.id.shouye_loading);
        // Queried before getEcuInfo below, because getEcuInfo iterates this list to build the
        // rows.
        tInfoSvcList = SqliteP.get().queryInfoSvcList(KongzhiqQIActivity.seriesdisplay);
        ecudtc = view.findViewById(R.id.ecudtc);
        dtcLayout = view.findViewById(R.id.dtclist);
        showecuview=view.findViewById(R.id.showecuview);
        ecuinfo = view.findViewById(R.id.ecuinfo);
        // The lists kept in DataStaticClass are reused when the fragment is rebuilt. A new read
        // starts only when either the info list or the DTC list is empty.
        if ((DataStaticClass.getEcuInfoList().size()<=0)||(DataStaticClass.getEcuDtcList().size()<=0)){
            Log.e("DataStaticClass","DataStaticClass==>request");
            getEcuInfo();

        }

        // Assigned after getEcuInfo, but the first 45 is handled on the handler's looper only
        // after this method returns, so the list is set before any reply is parsed.
        mListDids=Arrays.asList("22F18A", "22F187", "22F197", "22F193", "22F195");
        //刷新
        swipeLayout_ecuinfo = view.findViewById(R.id.swipeLayout_ecuinfo);
        // A pull runs getEcuInfo, which returns at once while a cycle runs; 200 or 1000 of that
        // cycle then stops the refresh indicator.
        swipeLayout_ecuinfo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("DataStaticClass","DataStaticClass==>setOnRefreshListener");
                getEcuInfo();
            }
        });
        ecuinfo.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 当滚到最上边的时候，刷新有效
                boolean enable = false;
                if (ecuinfo != null && ecuinfo.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = ecuinfo.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = ecuinfo.getChildAt(0).getTop() ==  0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;

                }
                swipeLayout_ecuinfo.setEnabled(enable);
            }


        });

        // Both adapters are built over the lists that DataStaticClass returns. Case 48 notifies
        // them after rows are added or values change.
        ecuinfoAdpeter=new EcuInfoAdpeter(getContext(),DataStaticClass.getEcuInfoList());
        ecudtcAdpeter = new EcuDtcAdpeter(getContext(),DataStaticClass.getEcuDtcList());
        ecuinfo.setAdapter(ecuinfoAdpeter);
        // With no rows, showmsg takes the list's place; getEcuInfo repeats this check after it
        // rebuilds the rows.
        if (DataStaticClass.getEcuInfoList().size() <= 0) {
            showmsg.setVisibility(View.VISIBLE);
            ecuinfo.setVisibility(View.GONE);
        } else {
            showmsg.setVisibility(View.GONE);
            ecuinfo.setVisibility(View.VISIBLE);
        }
        ecudtc.setAdapter(ecudtcAdpeter);
        // Utils.Type chooses the way back: HomesActivity with its static series fields as extras,
        // or MainActivity. The current activity is finished in both cases.
        view.findViewById(R.id.showhomes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.Type){
                    Intent intent=new Intent(getContext(),HomesActivity.class);
                    intent.putExtra("seriesname",HomesActivity.seriesname);
                    intent.putExtra("Modelyear",HomesActivity.Modelyear);
                    intent.putExtra("series",HomesActivity.series);
                    getContext().startActivity(intent);
                    getActivity().finish();
                }else {
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    getContext().startActivity(intent);
                    getActivity().finish();
                }
            }
        });
        return view;
    }
    /**
     * Resets every row to "---", one per TInfoSvc of the current series. It also clears the
     * response cache so every DID is read again, restarts p from 0, and starts the chain once the
     * bus is idle. While a cycle runs, it does nothing.
     */
    private void getEcuInfo(){
        if (reading) return;
        reading=true;
        shouye_loading.setVisibility(View.VISIBLE);
        DataStaticClass.getEcuInfoList().clear();
        DataStaticClass.getEcuDtcList().clear();
        ecumap.clear();
        // Each row keeps the TInfoSvc DID string as its ecuDid, and case 45 sends that string
        // unchanged as the request.
        for (int i=0;i<tInfoSvcList.size();i++){
            EcuInfo ecuInfo=new EcuInfo();
            ecuInfo.setParaName(tInfoSvcList.get(i).getParaName());
            ecuInfo.setParaValue("---");
            ecuInfo.setEcuDid(tInfoSvcList.get(i).getDid());
            DataStaticClass.getEcuInfoList().add(ecuInfo);
        }
        if (DataStaticClass.getEcuInfoList().size() <= 0) {
            showmsg.setVisibility(View.VISIBLE);
            ecuinfo.setVisibility(View.GONE);
        } else {
            showmsg.setVisibility(View.GONE);
            ecuinfo.setVisibility(View.VISIBLE);
        }

        HEX_CMD_STATUS=true;
        // The first 45 raises p to 1 and reads index 0, so p always counts the rows sent so far in
        // this cycle.
        p=0;
        // 等待当前诊断命令空闲后开始逐个读取
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Utils.HEX_CMD is sampled before the 500 ms sleep, and 45 is posted after the
                // sleep if the sample was true. While another request holds the flag false, the
                // loop keeps polling every half second.
                while (true) {
                    boolean hexcmd=Utils.HEX_CMD;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (hexcmd) {
                        handler.sendEmptyMessage(45);
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Queries the current series' parameter rows and posts them to the handler as the message
     * object, from the calling thread.
     */
    public void initview(View view){
        final List<TInfoSvc> infoSvcs =  SqliteP.get().queryInfoSvcList(KongzhiqQIActivity.seriesdisplay);
        final Message msg = handler.obtainMessage();
        msg.what = 44;
        msg.what = 48;
        msg.obj = infoSvcs;
        handler.sendMessage(msg);
    }
    /**
     * Reads one DID on a new thread. On the UI thread it then looks up the TInfoDid for ecuName
     * and paraName, cuts and parses the value and writes it into value_one. If the reply has no
     * bytes or no TInfoDid is found, the TextView keeps its text. m_Context is cast to Activity,
     * so callers must pass an activity context.
     */
    private void getRespCodeByParaDid(final String paraName, Context m_Context, final TextView value_one, final String internalModel, final String familyName, final String ecuName, final String hexCmd, final boolean isFuncAddress){
        Log.e("vlaue_info", "getRespCodeByParaDid:" + hexCmd);
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Arguments go to diagHexa as model, ecuName, familyName; the callers in case 44
                // pass the series name for both ecuName and familyName.
                DiagHexaResult diagResult =  DiagFactory.get().diagHexa(internalModel, ecuName, familyName, hexCmd, isFuncAddress);
                if (diagResult.getRawBytes() != null) {
                    final String recBytesStr = HexString.bytesToHex(diagResult.getRawBytes());

                    ((Activity)m_Context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The database lookups and parsing run inside the UI runnable, after
                            // the bus request has finished on the worker thread.
                            TInfoDid tInfoDid =  SqliteP.get().queryInfoDid(ecuName, paraName);
                            if (tInfoDid != null) {
                                String vlaue_info = subRespCodeByParaDid(recBytesStr, tInfoDid,hexCmd);
                                Log.e("vlaue_info","familyName:"+familyName+"hexCmd:"+hexCmd);
                                Log.e("vlaue_info","vlaue_info:"+vlaue_info+"recBytesStr:"+recBytesStr);
                                Log.e("vlaue_info","getByteStart:"+tInfoDid.getByteStart()+"getByteLength:"+tInfoDid.getByteLength() +"getBitLength:" +tInfoDid.getBitLength());
                                TInfoSpec infoSpec= SqliteP.get().queryInfoSpec(ecuName, paraName);
                                vlaue_info = parseSubRespCode2ParaValue(vlaue_info,tInfoDid,infoSpec);
                                value_one.setText(vlaue_info);
                            }

                        }
                    });

                }

            }
        }.start();
    }


    /**
     * Message codes: 44 builds the four-column parameter grid and DTC rows; 45 reads the next row;
     * 46 reposts 45; 47 reads DTCs into the list; 48 redraws both adapters; 1000 ends a cycle; 200
     * marks the first success; 1200 and 1201 send session requests.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case  44://显示所有参数
                    final List<TInfoSvc> infoSvcs =  (List<TInfoSvc>)msg.obj;
                    showecuview.removeAllViews();
                    int idx;
                    // Splits the parameters into idx full rows of four and yushu left over. For
                    // example, size 10 gives yushu 2 and idx 2: rows for indices 0–3 and 4–7, then
                    // one two-cell row for 8 and 9.
                    int size = infoSvcs.size();
                    int yushu = size % 4;
                    idx = (size - yushu) / 4;
                    for(int a = 0; a < idx; a++){
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.guzhang_show_homicou, null);
                        TextView paramNameOne = view.findViewById(R.id.param_one);
                        TextView paramNameTwo = view.findViewById(R.id.param_two);
                        TextView paramNameThree = view.findViewById(R.id.param_three);
                        TextView paramFour = view.findViewById(R.id.param_four);
                        TextView vlaueOne = view.findViewById(R.id.value_one);
                        TextView vlaueTwo = view.findViewById(R.id.value_two);
                        TextView vlaueThree = view.findViewById(R.id.value_three);
                        TextView vlaueFour = view.findViewById(R.id.value_four);
                        // b is the list index of the first cell of grid row a; row 1 covers
                        // indices 4 to 7.
                        int b = a * 4;
                        paramNameOne.setText(infoSvcs.get(0 + b).getParaName() + ":");
                        paramNameTwo.setText(infoSvcs.get(1 + b).getParaName() + ":");
                        paramNameThree.setText(infoSvcs.get(2 + b).getParaName() + ":");
                        paramFour.setText(infoSvcs.get(3 + b).getParaName() + ":");
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                            }
                        }.start();
                        // Maps j = 0..3 onto the four value TextViews. Every cell starts its own
                        // request thread, so the four reads of a row run at the same time.
                        for(int j = 0;j < 4; j++){
                            TextView tvVlaue = null;
                            if(0 == j){
                                tvVlaue = vlaueOne;
                            }else if(1 == j){
                                tvVlaue = vlaueTwo;
                            }else if(2 == j){
                                tvVlaue = vlaueThree;
                            }else if(3 == j){
                                tvVlaue = vlaueFour;
                            }else{
                                tvVlaue = vlaueOne;
                            }
                            getRespCodeByParaDid(infoSvcs.get(j+b).getParaName(), getContext(), tvVlaue, KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, infoSvcs.get(j+b).getDid(),false);
                        }
                        // Rows are appended in order, after showecuview was emptied at the start
                        // of this case.
                        showecuview.addView(view);
                    }
                    // 余下不足 4 个的参数
                    if(yushu == 1){
                        // One parameter left: cells two to four are made INVISIBLE rather than
                        // GONE, so they keep their space and the single cell lines up with column
                        // one.
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.guzhang_show_homicou, null);
                        TextView nameOne = view.findViewById(R.id.param_one);
                        TextView nameTwo = view.findViewById(R.id.param_two);
                        TextView nameThree = view.findViewById(R.id.param_three);
                        TextView nameFour = view.findViewById(R.id.param_four);
                        TextView vlaueOne = view.findViewById(R.id.value_one);
                        TextView vlaueTwo = view.findViewById(R.id.value_two);
                        TextView vlaueThree = view.findViewById(R.id.value_three);
                        TextView vlaueFour = view.findViewById(R.id.value_four);
                        nameThree.setVisibility(View.INVISIBLE);
                        nameTwo.setVisibility(View.INVISIBLE);
                        nameFour.setVisibility(View.INVISIBLE);
                        // a is the first index after the full rows; for size 9, idx is 2 and a is
                        // 8.
                        int a = idx * 4;
                        nameOne.setText(infoSvcs.get(a).getParaName() + ":");
                        vlaueThree.setVisibility(View.INVISIBLE);
                        vlaueTwo.setVisibility(View.INVISIBLE);
                        vlaueFour.setVisibility(View.INVISIBLE);
                        getRespCodeByParaDid(infoSvcs.get(a).getParaName(), getContext(), vlaueOne, KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, infoSvcs.get(a).getDid(), false);
                        showecuview.addView(view);
                    }
                    // Two parameters left: indices a and a+1 fill cells one and two; cells three
                    // and four stay hidden.
                    if(yushu == 2){
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.guzhang_show_homicou, null);
                        TextView nameOne = view.findViewById(R.id.param_one);
                        TextView nameTwo = view.findViewById(R.id.param_two);
                        TextView nameThree = view.findViewById(R.id.param_three);
                        TextView nameFour = view.findViewById(R.id.param_four);
                        TextView vlaueOne = view.findViewById(R.id.value_one);
                        TextView vlaueTwo = view.findViewById(R.id.value_two);
                        TextView vlaueThree = view.findViewById(R.id.value_three);
                        TextView vlaueFour = view.findViewById(R.id.value_four);
                        nameThree.setVisibility(View.INVISIBLE);
                        nameFour.setVisibility(View.INVISIBLE);
                        int a = idx * 4;
                        nameOne.setText(infoSvcs.get(a).getParaName() + ":");
                        nameTwo.setText(infoSvcs.get(a + 1 ).getParaName() + ":");
                        vlaueThree.setVisibility(View.INVISIBLE);
                        vlaueFour.setVisibility(View.INVISIBLE);
                        getRespCodeByParaDid(infoSvcs.get(a).getParaName(), getContext(), vlaueOne, KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, infoSvcs.get(a).getDid(), false);
                        getRespCodeByParaDid(infoSvcs.get(a+1).getParaName(), getContext(), vlaueTwo, KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, infoSvcs.get(a+1).getDid(), false);
                        showecuview.addView(view);
                    }
                    // Three parameters left: indices a to a+2 fill the first three cells; only the
                    // fourth stays hidden.
                    if(yushu == 3){
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.guzhang_show_homicou, null);
                        TextView nameOne = view.findViewById(R.id.param_one);
                        TextView nameTwo = view.findViewById(R.id.param_two);
                        TextView nameThree = view.findViewById(R.id.param_three);
                        TextView nameFour = view.findViewById(R.id.param_four);
                        TextView vlaueOne = view.findViewById(R.id.value_one);
                        TextView vlaueTwo = view.findViewById(R.id.value_two);
                        TextView vlaueThree = view.findViewById(R.id.value_three);
                        TextView vlaueFour = view.findViewById(R.id.value_four);
                        nameFour.setVisibility(View.INVISIBLE);
                        int a = idx * 4;
                        nameOne.setText(infoSvcs.get(a).getParaName() + ":");
                        nameTwo.setText(infoSvcs.get(a + 1).getParaName() + ":");
                        nameThree.setText(infoSvcs.get(a + 2).getParaName() + ":");
                        vlaueFour.setVisibility(View.INVISIBLE);
                        getRespCodeByParaDid(infoSvcs.get(a).getParaName(), getContext(), vlaueOne, KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, infoSvcs.get(a).getDid(), false);
                        getRespCodeByParaDid(infoSvcs.get(a + 1).getParaName(), getContext(), vlaueTwo, KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, infoSvcs.get(a + 1).getDid(), false);
                        getRespCodeByParaDid(infoSvcs.get(a + 2).getParaName(), getContext(), vlaueThree, KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, infoSvcs.get(a + 2).getDid(), false);
                        showecuview.addView(view);
                    }
                    // Splits the DTC reply from byteStart into records of (byteLength +
                    // statusLength) bytes; the first byteLength bytes form the code. For example,
                    // start 3, code length 3 and status length 1 skip 6 hex chars, and each 8-char
                    // record yields a 6-char code. A trailing partial record is dropped by the
                    // integer division, and zero for both lengths throws on the division. Rows are
                    // appended to dtcLayout, which is not cleared here.
                    final TDtcDid tDtcDid =  SqliteP.get().queryDtcDidByByteType(KongzhiqQIActivity.seriesdisplay, "readdtc");
                    // A null TDtcDid means the series has no "readdtc" request, and no DTC rows
                    // are added.
                    if (tDtcDid != null) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // The request runs on this worker thread; cutting the reply and
                                // inflating rows happen on the UI thread, because they touch
                                // views.
                                DiagHexaResult result =  DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, tDtcDid.getRequest(), false);
                                if (result.getRawBytes() != null) {
                                    ((Activity)getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            byte[] rawBytes = result.getRawBytes();
                                            int start = Integer.parseInt(tDtcDid.getByteStart());
                                            int dtcLen = Integer.parseInt(tDtcDid.getByteLength());
                                            int statusLen = Integer.parseInt(tDtcDid.getStatusLength());
                                            String hexStr = HexString.bytesToHex(rawBytes);
                                            String HexStringCut = hexStr.substring(start * 2, hexStr.length());
                                            int listSize = HexStringCut.length();
                                            int wlength = (statusLen + dtcLen) * 2;
                                            int size = listSize / wlength;
                                            list.clear();
                                            for (int a = 0; a < size; a++) {
                                                Log.e("dtcAdpeter", "len:" + wlength);
                                                Log.e("dtcAdpeter", "HexStringCut:" + HexStringCut);
                                                int begin = a * wlength;
                                                int stop = begin + wlength;
                                                String cd = HexStringCut.substring(begin, stop);
                                                String dtc_code = cd.substring(0, dtcLen * 2);
                                                Log.e("dtcAdpeter", "dtc_code:" + cd);
                                                // Known codes show their display name and
                                                // description. Unknown codes show the raw hex code
                                                // with "-" as the description.
                                                TDtc dtc =  SqliteP.get().queryDtcByDtcCode(KongzhiqQIActivity.seriesdisplay, dtc_code);
                                                if (dtc != null) {
                                                    Log.e("Dtc_info", "Dtc_info:" + dtc.getDspName() + "Dtc_name:" + dtc.getDtcName());
                                                    View view = LayoutInflater.from(getContext()).inflate(R.layout.dtc_list, null);
                                                    TextView dtcName = view.findViewById(R.id.dtc_name);
                                                    TextView dtcDec = view.findViewById(R.id.dtc_dec);
                                                    dtcName.setText(dtc.getDspName());
                                                    dtcDec.setText(dtc.getDtcName());
                                                    dtcLayout.addView(view);
                                                } else {
                                                    View view = LayoutInflater.from(getContext()).inflate(R.layout.dtc_list, null);
                                                    TextView dtcName = view.findViewById(R.id.dtc_name);
                                                    TextView dtcDec = view.findViewById(R.id.dtc_dec);
                                                    dtcName.setText(dtc_code);
                                                    dtcDec.setText("-");
                                                    dtcLayout.addView(view);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                    break;
                case 45:
                        // With no rows to read, the cycle ends at once through 1000 and no request
                        // is sent.
                        if (DataStaticClass.getEcuInfoList().size()<=0){
                            //终止循环
                            handler.sendEmptyMessage(1000);
                            return;
                        }else {
                            // p is raised here on the UI thread before the worker starts, so the
                            // worker's row is p-1.
                            p++;
                            handler.sendEmptyMessage(48);
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    // When the fragment is gone, the worker returns before it
                                    // touches Utils.HEX_CMD or the bus.
                                    if(!HEX_CMD_STATUS)return;
                                    DiagHexaResult diagHexaResult = null;
                                    String mCurrentInternalModel = KongzhiqQIActivity.carname;
                                    String mCurrentFamilyName = KongzhiqQIActivity.seriesdisplay;
                                    String mCurrentNodeName = KongzhiqQIActivity.seriesdisplay;
                                    String hexCmd = DataStaticClass.getEcuInfoList().get(p - 1).getEcuDid();
                                    boolean abs_key = KongzhiqQIActivity.seriesdisplay.equals("US6_K")||KongzhiqQIActivity.seriesdisplay.equals("MSE3_K")||KongzhiqQIActivity.seriesdisplay.equals("MSE6_K")||KongzhiqQIActivity.seriesdisplay.equals("EPS_K")||KongzhiqQIActivity.seriesdisplay.equals("EPS8_K")||KongzhiqQIActivity.seriesdisplay.equals("DELPHI_K");
                                    abs_key=abs_key||KongzhiqQIActivity.seriesdisplay.equals("ABS_K");
                                    String ParaName=DataStaticClass.getEcuInfoList().get(p-1).getParaName();
                                    int row=p-1;
                                    // Marks the bus busy so that the polling thread in getEcuInfo
                                    // waits; it is set back to true at the end of this worker.
                                    Utils.HEX_CMD=false;
                                    // p == 1 means the first row of the cycle, so the connection
                                    // is set up once per cycle before its first request.
                                    if (p==1){
                                        DiagConnHelper.initConn(mCurrentInternalModel,mCurrentNodeName,mCurrentFamilyName);
                                    }
                                    // The cache is keyed by the request string for one cycle, so a
                                    // DID repeated on several rows is sent only once. The put
                                    // below also runs when the read failed, so a failed DID is not
                                    // sent again until getEcuInfo clears the map.
                                    if (!ecumap.containsKey(hexCmd)) {
                                        // On this node, the 22F190 read is preceded by the 1003
                                        // session request and a 2701/2702 seed–key exchange. The
                                        // read runs only if the 2702 reply starts with 6702;
                                        // otherwise diagHexaResult stays null and that null is
                                        // cached.
                                        if ("KBOX_EAE0_CAN".equals(mCurrentNodeName)&&(hexCmd.equals("22F190"))) {
                                            //if read  VIN
                                            if(!HEX_CMD_STATUS){Utils.HEX_CMD=true;return;}
                                            Utils.HEX_CMD=false;
                                            DiagFactory.get().diagHexa(mCurrentInternalModel, mCurrentNodeName, mCurrentNodeName, "1003", false);
                                            if (HEX_CMD_STATUS) {
                                                if(!HEX_CMD_STATUS){Utils.HEX_CMD=true;return;}
                                                Utils.HEX_CMD=false;
                                                DiagHexaResult diagHexaResult1 = DiagFactory.get().diagHexa(mCurrentInternalModel, mCurrentNodeName, mCurrentNodeName, "2701", false);
                                                if (diagHexaResult1.getRawBytes() != null) {
                                                    String result = HexString.bytesToHex(diagHexaResult1.getRawBytes());
                                                    if (result.startsWith("6701")) {
                                                        // The part of the reply after the four-character
                                                        // 6701 prefix is passed to SeedKey as the seed.
                                                        String seeddkeystr = result.substring(4);
                                                        Log.e("SEED_KEY", "seeddkeystr:" + seeddkeystr);
                                                        //进行加密解密运算
                                                        int iSecurityLevel = 1; // 如果配置启动加密算法，则安全等级用3级，否则就用1级

                                                        // Security level 3 is used when Utils.isEnCiPher
                                                        // returns true for the current type, mode and name;
                                                        // otherwise level 1 is used.
                                                        if (Utils.isEnCiPher(Utils.Type, Utils.Mode, Utils.RealName)) {
                                                            iSecurityLevel = 3;
                                                        }
                                                        Log.e("iSecurityLevel", "iSecurityLevel:" + iSecurityLevel + "Type:" + Utils.Type + "Mode:" + Utils.Mode + "RealName:" + Utils.RealName);

                                                        //由种子计算密钥，生成 2702 请求
                                                        String appiPin = "2702" + SeedKey.seedToKey(mCurrentInternalModel, mCurrentNodeName, seeddkeystr, iSecurityLevel, null);
                                                        if(!HEX_CMD_STATUS){Utils.HEX_CMD=true;return;}
                                                        Utils.HEX_CMD=false;
                                                        DiagHexaResult diagHexaResult2 = DiagFactory.get().diagHexa(mCurrentInternalModel, mCurrentNodeName, mCurrentNodeName, appiPin, false);
                                                        if (diagHexaResult2.getRawBytes() != null) {
                                                            String result_2 = HexString.bytesToHex(diagHexaResult2.getRawBytes());
                                                            if (result_2.startsWith("6702")) {
                                                                Log.e("SEED_KEY", "2702");
                                                                diagHexaResult= DiagFactory.get().diagHexa(mCurrentInternalModel,mCurrentNodeName,mCurrentFamilyName,hexCmd, false);
                                                            }
                                                        }
                                                        Utils.HEX_CMD=true;
                                                    }
                                                }
                                                Utils.HEX_CMD=true;
                                            }
                                            Utils.HEX_CMD=true;
                                        }else {
                                            diagHexaResult = DiagFactory.get().diagHexa(mCurrentInternalModel, mCurrentNodeName, mCurrentFamilyName, hexCmd, false);
                                        }
                                        ecumap.put(hexCmd,diagHexaResult);
                                        Log.e("SendDiagHexaResult", "hexCmd:" + hexCmd);
                                    }else {
                                        diagHexaResult=ecumap.get(hexCmd);
                                        Log.e("SendDiagHexaResult", "hexCmd.get()");
                                    }
                                    // On success the parsed value replaces the "---" placeholder
                                    // of this row. The next row is queued only while rows remain and
                                    // the fragment is alive. The first success of this fragment
                                    // hides the spinner through 200.
                                    if (diagHexaResult != null && diagHexaResult.getRawBytes()!=null) {
                                        String result_value = HexString.bytesToHex(diagHexaResult.getRawBytes());
                                        TInfoDid tInfoDid =  SqliteP.get().queryInfoDid(mCurrentNodeName, ParaName);
                                        if (tInfoDid!=null){
                                            // The TInfoDid and TInfoSpec are looked up by node
                                            // name and parameter name. Without a TInfoDid, the row
                                            // keeps "---" but the chain still moves on.
                                            String SubRespCode=subRespCodeByParaDid(result_value, tInfoDid,hexCmd);
                                            TInfoSpec InfoSpec= SqliteP.get().queryInfoSpec(mCurrentNodeName, ParaName);
                                            // row was captured as p-1 before the request, so the
                                            // value goes to the row that was read.
                                            DataStaticClass.getEcuInfoList().get(row).setParaValue(parseSubRespCode2ParaValue(SubRespCode,tInfoDid,InfoSpec));
                                        }
                                        // For example, with 5 rows, reading row 4 leaves p at 5
                                        // and no further 45 is queued; the check below then ends
                                        // the cycle.
                                        if(p < DataStaticClass.getEcuInfoList().size()&&HEX_CMD_STATUS) {
                                            handler.sendEmptyMessage(45);
                                        }
                                        handler.sendEmptyMessage(48);
                                        if (!infostatus){
                                            infostatus=true;
                                            handler.sendEmptyMessage(200);
                                        }
                                        //发送成功
                                    }else if(p < DataStaticClass.getEcuInfoList().size()) {
                                        if(HEX_CMD_STATUS) {
                                            handler.sendEmptyMessage(46);
                                        }
                                    }else {
                                        handler.sendEmptyMessage(48);
                                    }
                                    // The last row has been handled: 1000 ends the cycle, and the
                                    // connection is closed only while the fragment is alive.
                                    if(p >= DataStaticClass.getEcuInfoList().size()){
                                        handler.sendEmptyMessage(1000);
                                        if(HEX_CMD_STATUS)
                                            DiagConnHelper.endOfConn(mCurrentInternalModel,mCurrentNodeName, mCurrentFamilyName);
                                    }
                                    // Releases the busy flag on every path that reaches the end of
                                    // this worker.
                                    Utils.HEX_CMD=true;
                                }
                            }.start();
                        }
                        break;
                case 46:
                        // Reposts 45 only while the fragment is alive; because 45 raises p, this
                        // moves to the next row rather than repeating one.
                        if (HEX_CMD_STATUS){
                            handler.sendEmptyMessage(45);
                        }
                    break;
                case 47:
                        // Reads the DTCs into the DataStaticClass list for the adapter, while case
                        // 44 inflates views instead. A reply is split the same way as in case 44.
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                if(!HEX_CMD_STATUS)return;
                                final TDtcDid tDtcDid =  SqliteP.get().queryDtcDidByByteType(KongzhiqQIActivity.seriesdisplay, "readdtc");
                                if (tDtcDid == null) return;
                                Utils.HEX_CMD=false;
                                DiagHexaResult result =  DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, tDtcDid.getRequest(), false);
                                if (result.getRawBytes() != null) {
                                    byte[] rawBytes = result.getRawBytes();
                                    int start = Integer.parseInt(tDtcDid.getByteStart());
                                    int dtcLen = Integer.parseInt(tDtcDid.getByteLength());
                                    int statusLen = Integer.parseInt(tDtcDid.getStatusLength());
                                    String hexStr = HexString.bytesToHex(rawBytes);
                                    String HexStringCut = hexStr.substring(start * 2, hexStr.length());
                                    // The list is cleared only after a reply has arrived, so a
                                    // failed read keeps the previous DTCs on screen.
                                    DataStaticClass.getEcuDtcList().clear();
                                    //核验错误码，正常数据
                                    int listSize = HexStringCut.length();
                                    int wlength = (statusLen + dtcLen) * 2;
                                    int size = listSize / wlength;
                                    for (int a = 0; a < size; a++) {
                                        int begin = a * wlength;
                                        int stop = begin + wlength;
                                        String cd = HexStringCut.substring(begin, stop);
                                        String dtc_code = cd.substring(0, dtcLen * 2);
                                        TDtc dtc =  SqliteP.get().queryDtcByDtcCode(KongzhiqQIActivity.seriesdisplay, dtc_code);
                                        if (dtc != null) {
                                            TDtc dtcRow=new TDtc();
                                            dtcRow.setDspName(dtc.getDspName());
                                            dtcRow.setDtcName(dtc.getDtcName());
                                            DataStaticClass.getEcuDtcList().add(dtcRow);
                                        }else {
                                            TDtc dtcRow=new TDtc();
                                            dtcRow.setDspName(dtc_code);
                                            dtcRow.setDtcName("-");
                                            DataStaticClass.getEcuDtcList().add(dtcRow);
                                        }
                                    }
                                    // After a DTC read, the parameter chain continues with 45 if
                                    // rows exist. A failed read posts 46, which leads to 45 as
                                    // well.
                                    if (DataStaticClass.getEcuInfoList().size()>0&&HEX_CMD_STATUS){
                                        handler.sendEmptyMessage(45);
                                    }
                                    handler.sendEmptyMessage(48);
                                }else {
                                    if(HEX_CMD_STATUS)
                                    handler.sendEmptyMessage(46);
                                }
                                Utils.HEX_CMD=true;
                            }
                        }.start();
                        break;
                case 48:
                    // Posted from the worker threads after they change the list contents, so the
                    // adapters redraw on the handler's thread.
                    ecuinfoAdpeter.notifyDataSetChanged();
                    ecudtcAdpeter.notifyDataSetChanged();
                    break;
                case 1000:
                    // Clearing reading lets the next pull or getEcuInfo call start a new cycle.
                    reading=false;
                    shouye_loading.setVisibility(View.GONE);
                    swipeLayout_ecuinfo.setRefreshing(false);
                    if(!infostatus){
                        Context mcontext=getContext();
                    }
                    break;
                case 200:
                    // Sent once, after the first successful read; it hides the indicators while
                    // the cycle goes on and reading stays true.
                    shouye_loading.setVisibility(View.GONE);
                    swipeLayout_ecuinfo.setRefreshing(false);
                    break;
                case 1201:
                    // Sends the 1001 session request on a worker thread and holds Utils.HEX_CMD
                    // false while it runs.
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            if(!HEX_CMD_STATUS)return;
                            Utils.HEX_CMD=false;
                            DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, "1001",false);
                            Utils.HEX_CMD=true;
                            Log.e("ABS_CAN_SEND","1001");
                        }
                    }.start();
                    break;
                case 1200:
                    // Sends the 1003 session request, then continues the row chain with 45 if the
                    // fragment is still alive.
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            if(!HEX_CMD_STATUS)return;
                            Utils.HEX_CMD=false;
                            DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, "1003",false);
                            if (HEX_CMD_STATUS)
                            handler.sendEmptyMessage(45);
                            Utils.HEX_CMD=true;
                            Log.e("ABS_CAN_SEND","1003");
                        }
                    }.start();
                    break;
            }

        }
    };

    /**
     * True from construction and from each getEcuInfo call until onDestroy. Worker threads check
     * it before requests and before queuing more messages.
     */
    private boolean   HEX_CMD_STATUS=true;
    List<JSONObject> list = new ArrayList<>();
    /**
     * The response cache for the current cycle, keyed by request hex. It is written by worker
     * threads and cleared by getEcuInfo on the UI thread.
     */
    private Map<String, DiagHexaResult> ecumap=new LinkedHashMap<>();
    /**
     * The number of rows sent so far in the current cycle; the row being read is p-1.
     */
    int p=0;
    /**
     * True from getEcuInfo until the cycle's 1000. A pull to refresh meanwhile starts no second
     * cycle; the running one stops the refresh indicator when it ends.
     */
    private boolean reading=false;
    /**
     * Set by the first successful read and not reset in this class, so in later cycles only 1000
     * hides the spinner.
     */
    private boolean infostatus=false;
    /**
     * 按 DID 配置从响应中截取参数的原始十六进制值
     */
    private String subRespCodeByParaDid(final String recBytesStr, final TInfoDid tInfoDid,final String ecuDid) {
        String vlaue_info = "";
        try {
            // All positions are stored as strings. A parse error or an out-of-range substring
            // falls into the catch below and returns "".
            int getByteStart = Integer.parseInt(tInfoDid.getByteStart());
            int getByteLength = Integer.parseInt(tInfoDid.getByteLength());
            int getBitPosition = Integer.parseInt(tInfoDid.getBitPosition());
            int getBitLength = Integer.parseInt(tInfoDid.getBitLength());
            // Whole-byte fields use two hex characters per byte. For example, reply "62F18A0102"
            // with byteStart 3 and byteLength 2 gives characters 6 to 10, "0102". A bitLength of 0
            // also takes this branch.
            if (getBitLength % 8 == 0) {
                if(mListDids.contains(ecuDid)) {
                    vlaue_info = recBytesStr.substring(getByteStart * 2);
                }else {
                    vlaue_info = recBytesStr.substring(getByteStart * 2, getByteStart * 2 + getByteLength * 2);
                }
                Log.e("subRespCode11:", "subRespCode:" + vlaue_info);
            } else if (getBitLength < 8) {
                // 取位：截取一个字节，反转后按位截取，再反转回来
                vlaue_info = recBytesStr.substring(getByteStart * 2, getByteStart * 2 + 2);
                vlaue_info = HexString.hexStr2BinaryStr(vlaue_info);//二进制表示
                vlaue_info = HexString.reverseBinaryStr(vlaue_info);
                vlaue_info = vlaue_info.substring(getBitPosition, getBitLength + getBitPosition);
                vlaue_info = HexString.reverseBinaryStr(vlaue_info);
                vlaue_info = HexString.binaryStr2HexStr(vlaue_info);//转换成16进制
                Log.e("subRespCode22:", "subRespCode:" + vlaue_info);

            } else if (getBitLength > 8){

                // Takes bitLength/8+1 bytes from byteStart, so both 10 and 12 bits read 2 bytes,
                // or 4 hex characters; the bits are then picked as in the branch above.
                vlaue_info = recBytesStr.substring(getByteStart * 2, getByteStart * 2 + (getBitLength / 8 + 1) * 2);
                vlaue_info = HexString.hexStr2BinaryStr(vlaue_info);//二进制表示
                vlaue_info = HexString.reverseBinaryStr(vlaue_info);
                vlaue_info = vlaue_info.substring(getBitPosition, getBitLength + getBitPosition);
                vlaue_info = HexString.reverseBinaryStr(vlaue_info);
                vlaue_info = HexString.binaryStr2HexStr(vlaue_info);

                Log.e("subRespCode33:", "subRespCode:" + vlaue_info);
            }


        } catch (Exception e) {
            vlaue_info = "";
        }
        return vlaue_info;

    }

    /**
     * Turns the cut hex into display text according to the para type. Any exception, such as an
     * empty code, a null spec or bad hex, returns "---". Types other than the three handled below
     * return the code unchanged.
     */
    private String parseSubRespCode2ParaValue(String subRespCode, final TInfoDid tInfoDid, final TInfoSpec spec) {
        String parseValue = "---";

        try {
        if (tInfoDid.getParaType().equals("TEXTTABLE")) {//分立表

                Map<Integer, String> hashMap = GsonTools.getIntStrMap(spec.getDiscretePaese());
                // The code is read as hex for the table lookup; for example, "03" looks up key 3.
                // A missing key shows as "0x03", and both cases are passed through
                // DataStaticClass.getLangugeShowString.
                int key = Integer.parseInt(subRespCode, 16);
                parseValue = hashMap.containsKey(key) ?hashMap.get(key) : "0x" + subRespCode;
                subRespCode = DataStaticClass.getLangugeShowString(parseValue);


            } else if (tInfoDid.getParaType().equals("IDENTICAL")) {//类表
                String valueType = tInfoDid.getValueType();

            // A_UINT32 becomes decimal unless it is BCDP-encoded or shown as HEX; for example,
            // "0A" becomes "10". Byte fields and UTF-8 strings stay as hex, and any other value
            // type is decoded as ASCII.
            switch (valueType) {
                case "A_UINT32":
                    //如果版本号是以 BCD 码编码，则以16进制展现 ==> 0x09 0x00 0x00 0x00
                    if (tInfoDid.getEncodingType().equals("BCDP")) {

                    } else if (tInfoDid.getDisplayType().equals("HEX")){//16 进制表示展示 A3 0x00 0x00 01

                    } else {//非BCD 码编码 ==> 0x09 --> 9
                        subRespCode = String.valueOf(Integer.parseInt(subRespCode, 16));
                    }
                    break;
                case "A_BYTEFIELD": //字节
                    break;
                case "A_UTF8STRING": //文本字符串

                    break;
                default: //其他类型按 ASCII 解析
                    parseValue = HexString.hexStr2ASCII(subRespCode);
                    Log.e("parseValue", "subRespCode:" + subRespCode + "parseValue:" + parseValue);
                    subRespCode = parseValue;
                    break;
                } // --switch
            } else if (tInfoDid.getParaType().equals("LINEAR")) {//线性表

                // Value = raw × factor + offset. For example, "64" with factor 0.5 and offset -40
                // gives 100 × 0.5 − 40 = "10.0".
                float temp_float = Integer.parseInt(subRespCode, 16) * Float.parseFloat(tInfoDid.getFactor()) + Float.parseFloat(tInfoDid.getVoffset());
                subRespCode = String.valueOf(temp_float);

            } else if (tInfoDid.getEncodingType().equals("BCDP")) {//BCD 编码保持原值

            } else if (tInfoDid.getEncodingType().equals("HEX")) {//十六进制保持原值

            }
        } catch (Exception e) {
            e.printStackTrace();
            subRespCode = parseValue;
        }

        Log.e("parseValue", "parseValue:" + subRespCode);
        return  subRespCode;

    }


    /**
     * 16进制转字符串
     * @param hex
     * @return
     */
    public static String convertHexToString(String hex){

        StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();

        //49204c6f7665204a617661 split into two characters 49, 20, 4c...
        for( int i=0; i<hex.length()-1; i+=2 ){
            //grab the hex in pairs
            String output = hex.substring(i, (i + 2));
            //convert hex to decimal
            int decimal = Integer.parseInt(output, 16);
            //convert the decimal to character
            sb.append((char)decimal);
            temp.append(decimal);
        }
        return sb.toString();
    }


    /**
     * Encodes the string to UTF-8 and decodes it back, which gives a string with the same
     * characters; the catch path that would return null does not occur, because UTF-8 is a
     * standard charset. A null argument throws.
     */
    public static String toUtf8(String string){
        String result = null;
        try {
            result = new String(string.getBytes("UTF-8"),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

}
