/*
 * Shows the freeze-frame values stored for one fault code: it loads the parameter rows for the
 * current series from the database, then reads each row from the vehicle in turn and fills a list.
 * A main-thread Handler drives the reads as a chain of messages, and each message starts one
 * worker thread. The worker builds a command, sends it through DiagFactory or reuses a reply
 * cached earlier in the same load, cuts the raw bits out of the reply and turns them into display
 * text. Results go into a per-code entry of the shared DataStaticClass list, so coming back to the
 * same code shows the stored rows without new requests. Utils.HEX_CMD is a static busy flag for
 * the diagnostic channel, and HEX_CMD_STATUS ends the chain once the fragment is destroyed.
 */
package com.pelletro.power.fm.kongzhi;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.actia.sdvci.DiagFactory;
import com.actia.sdvci.bean.DiagHexaResult;
import com.actia.sdvci.utils.HexString;
import com.cfmoto.db.SqliteP;
import com.cfmoto.db.po.TFreezeFrameDid;
import com.cfmoto.db.po.TFreezeFrameSpec;
import com.cfmoto.db.po.TFreezeFrameSvc;
import com.pelletro.power.MainActivity;
import com.pelletro.power.R;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.adpter.DongjieAdpeter;
import com.pelletro.power.databean.TFreezeFrameSvc_M;
import com.pelletro.power.databean.TFreezeFrameSvc_M_S;
import com.pelletro.power.fm.MenuKongzhiFragment;
import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.GsonTools;
import com.pelletro.power.utils.Utils;
import com.pelletro.power.utils.loadDialogUtils;
import com.pelletro.power.xmlbean.TFreezeFrameBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DongjieZhen extends Fragment {
    ListView listView;
    TextView titleText;
    List<JSONObject>list  = new ArrayList<>();
    /**
     * Parameter rows for the current series. Their order is the order of the requests, and an
     * empty list makes every load do nothing.
     */
    List<TFreezeFrameSvc> tFreezeFrameSvcs;
    DongjieAdpeter dongjieAdpeter;
    /**
     * Key of this fragment's entry in the shared list; for non-K series it is also spliced into
     * each command.
     */
    String dtc_code = null;
    Context m_Context = null;
    private    Dialog mDialog;
    /**
     * Set to true at the start of each load and to false in onDestroy; while false, workers return
     * at once and messages 45 and 46 are not passed on.
     */
    private boolean HEX_CMD_STATUS = true;
    /**
     * Cache of each command sent in the current load and its reply hex ("" when no bytes came
     * back); cleared when a load starts.
     */
    List<TFreezeFrameBean>mTFreezeFrameLists  = new ArrayList<>();
    /**
     * The row list given to a new shared entry when this code has none yet.
     */
    List<TFreezeFrameSvc_M> m_tFreezeFrameSvcsItem=new ArrayList<>();
    /**
     * The system re-creates the fragment through the public no-argument constructor; the fault
     * code then comes back from the arguments in onCreateView.
     */
    public DongjieZhen(){
    }
    /**
     * Keeps the code in the arguments as well as in the field, so a re-created instance can still
     * find it.
     */
    DongjieZhen(String dtc, Context context){
        dtc_code = dtc;
        m_Context = context;
        Bundle args = new Bundle();
        args.putString("dtc_code", dtc);
        setArguments(args);
    }
    private SwipeRefreshLayout swipeLayout_ecudongjiezhen;
 TFreezeFrameSvc_M_S mTFreezeFrameSvc_M_S= new TFreezeFrameSvc_M_S();
/**
 * Index of this code's entry in the shared list; -1 until onCreateView finds or appends one, and
 * every later access to the rows goes through it.
 */
int TFreezeFrameSvc_M_S_POS=-1;
    /**
     * Builds the screen, finds or creates the shared entry for dtc_code, and starts a load only
     * when that entry is new. The adapter is created after that first load call, which is why
     * getTFreezeFrameSvcs checks it for null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.dongjie_frament_layout,container,false);
        if (dtc_code == null) dtc_code = getArguments().getString("dtc_code");
        titleText=view.findViewById(R.id.titleText);
        titleText.setText(getString(R.string.Freezeframeoffaultcode)+" "    +KongzhiqQIActivity.seriesdisplay);
        mTFreezeFrameLists.clear();
  // With no rows for the series, getTFreezeFrameSvcs does nothing at all: no dialog is shown, no
  // request is sent and the list stays empty.
  tFreezeFrameSvcs=SqliteP.get().queryTFreezeFrameSvcList(KongzhiqQIActivity.seriesdisplay);
        Log.e("tFreezeFrameSvcs", "tFreezeFrameSvcs:"+tFreezeFrameSvcs.size());
        listView=view.findViewById(R.id.dtclist);
        swipeLayout_ecudongjiezhen = view.findViewById(R.id.swipeLayout_ecudongjiezhen);
        // Pull-to-refresh reruns the whole load, which first empties this code's rows and then
        // fills them again.
        swipeLayout_ecudongjiezhen.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {            @Override            public void onRefresh() {
            Log.e("DataStaticClass","DataStaticClass==>setOnRefreshListener");
                getTFreezeFrameSvcs();
            }
        });
        boolean hasRecord=false;
        //判断当前的故障码是否已存在，
        for(int i=0;i<DataStaticClass.getEcuTFreezeFrameSvc_M_SList().size();i++){
              if(dtc_code.equals(DataStaticClass.getEcuTFreezeFrameSvc_M_SList().get(i).getDtcCode())){
                  TFreezeFrameSvc_M_S_POS=i;
                  hasRecord=true;
                  break;
              }
        }
        if (hasRecord==false) {
            mTFreezeFrameSvc_M_S.setDtcCode(dtc_code);
            mTFreezeFrameSvc_M_S.setTFreezeFrameSvc_MList(m_tFreezeFrameSvcsItem);
            // The appended entry holds m_tFreezeFrameSvcsItem, so the adapter created below and
            // the rows the workers post share one list object.
            DataStaticClass.getEcuTFreezeFrameSvc_M_SList().add(mTFreezeFrameSvc_M_S);
            TFreezeFrameSvc_M_S_POS=DataStaticClass.getEcuTFreezeFrameSvc_M_SList().size()-1;

            Log.e("DataStaticClass","DataStaticClass==>request");
            // The adapter is still null here. Handler messages are handled only after onCreateView
            // returns, so it is set before any row is added.
            getTFreezeFrameSvcs();
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {            @Override            public void onScrollStateChanged(AbsListView view, int scrollState) {            }
            @Override            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                // Refresh is allowed only with the list scrolled to its very top, so a downward
                // drag in the middle of the list scrolls it instead of starting a reload.
                swipeLayout_ecudongjiezhen.setEnabled(enable);            }        });


        // The adapter wraps the entry's own list object, whether newly added or stored earlier, so
        // rows added to it appear after notifyDataSetChanged.
        dongjieAdpeter = new DongjieAdpeter(getContext(), DataStaticClass.getEcuTFreezeFrameSvc_M_SList().get(TFreezeFrameSvc_M_S_POS).getTFreezeFrameSvc_MList() );
        listView.setAdapter(dongjieAdpeter);
        view.findViewById(R.id.Returnlevel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the detail pane with ReadGuzhang through the static fragment manager;
                // no back-stack entry is added, so this fragment is destroyed and onDestroy stops
                // any running load.
                ReadGuzhang readGuzhang = new ReadGuzhang();            MenuKongzhiFragment.fragmentManager.beginTransaction().replace(R.id.details_layout, readGuzhang).commit();
            }
        });

        view.findViewById(R.id.showhomes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Utils.Type picks the home screen. HomesActivity is given the series values from
                // its own static fields, and the current activity is finished in both branches.
                if(Utils.Type==true){

                    Intent intent = new Intent(getContext(), HomesActivity.class);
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

    int pIndex = 0;
    /**
     * Starts one full load: resets the stop flag and the row counter, empties the cache and the
     * shown rows, shows the loading dialog, and hands the first request to the Handler once the
     * channel is free.
     */
    private void getTFreezeFrameSvcs() {
        HEX_CMD_STATUS = true;
        pIndex = 0;
        if(tFreezeFrameSvcs.size()>0){
            mTFreezeFrameLists.clear();
            // This clears the list the adapter shows, including rows stored for this code during
            // an earlier visit.
            DataStaticClass.getEcuTFreezeFrameSvc_M_SList().get(TFreezeFrameSvc_M_S_POS).getTFreezeFrameSvc_MList().clear();
            if (dongjieAdpeter != null) dongjieAdpeter.notifyDataSetChanged();
            // This dialog is closed by message 1000, which is sent after the last row.
            mDialog = loadDialogUtils.createLoadingDialog(getActivity(), getActivity().getResources().getString(R.string.loadingdjz));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // always waits at least once, then until the diagnostic channel is free
                    boolean waiting = true;
                    do {
                        if (Utils.HEX_CMD) {
                            waiting = false;
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (waiting);
                    // Message 45 starts the first row; each later row is started by the worker
                    // before it.
                    handler.sendEmptyMessage(45);
                }
            }).start();


        }


    }
    /**
     * Created in a field initializer, so it is bound to the Looper of the thread that builds the
     * fragment. Its codes are 45 (read the next row on a new worker), 46 (go on after an empty
     * reply), 48 (redraw the list) and 1000 (hide the dialog and the refresh spinner).
     */
    Handler handler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                // Sent right before 48 once the last row is done, whether its value came from the
                // cache, from a reply, or from a reply with no bytes.
                case 1000:
                    //取消等待动画
                    loadDialogUtils.closeDialog(mDialog);
                    //刷新控件
                    swipeLayout_ecudongjiezhen.setRefreshing(false);
                    break;
                case 48://更新冻结帧数据
                    // Sent after the last parameter, so the last value set by a worker is shown.
                    dongjieAdpeter.notifyDataSetChanged();
                    break;
                // Used after a request returned no bytes; the stop flag is checked here on the
                // main thread before the next row is requested.
                case 46:
                    if (HEX_CMD_STATUS)
                    handler.sendEmptyMessage(45);
                    break;
                case 45://发送HEX命令
                    // Counted on the main thread before the worker starts. The worker reads the
                    // counter as index pIndex-1: the first 45 makes pIndex 1 and reads row 0, and
                    // with 5 rows the fifth 45 reads row 4 and then ends the load.
                    pIndex++;
                    Log.e("sendEmptyMessage33", "what:"+pIndex+"size:"+Utils.getEcuNameList().size());



                    new Thread()
                    {
                        @Override
                        public void run() {
                            super.run();
                            if(HEX_CMD_STATUS==false)return;
                            Log.e("sendEmptyMessagedjz", "what:"+pIndex);
                            // The row index is taken from the shared counter when the worker runs;
                            // one worker at a time exists because each sends the next 45 only when
                            // it has finished.
                            int index=pIndex-1;
                            TFreezeFrameSvc_M m_tFreezeFrameSvc_M=new TFreezeFrameSvc_M();

                            Log.e("tFreezeFrameSvcs", "tFreezeFrameSvcs:"+tFreezeFrameSvcs.get(index).getParaName());
                            m_tFreezeFrameSvc_M.setDid(tFreezeFrameSvcs.get(index).getDid());
                            m_tFreezeFrameSvc_M.setDtcFieldByteLength(tFreezeFrameSvcs.get(index).getDtcFieldByteLength());
                            m_tFreezeFrameSvc_M.setDtcFieldStartByte(tFreezeFrameSvcs.get(index).getDtcFieldStartByte());
                            m_tFreezeFrameSvc_M.setParaName(tFreezeFrameSvcs.get(index).getParaName());
                            // The adapter's list grows on the main thread, together with its
                            // notice; this worker sets the value on its own entry below.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DataStaticClass.getEcuTFreezeFrameSvc_M_SList().get(TFreezeFrameSvc_M_S_POS).getTFreezeFrameSvc_MList().add(m_tFreezeFrameSvc_M);
                                    dongjieAdpeter.notifyDataSetChanged();
                                }
                            });



                            String SendhexCmd = null;
                            TFreezeFrameSvc  tFreezeFrameSvc=tFreezeFrameSvcs.get(index);
                            boolean ISK=false;

                            // For these seven K-line series the command is the stored DID string
                            // as it is, and the reply is later cut from fixed offsets.
                            if ( KongzhiqQIActivity.seriesdisplay.equals("US6_K") ||  KongzhiqQIActivity.seriesdisplay.equals("MSE3_K") || KongzhiqQIActivity.seriesdisplay.equals("MSE6_K")
                                    || KongzhiqQIActivity.seriesdisplay.equals("EPS_K") || KongzhiqQIActivity.seriesdisplay.equals("EPS8_K")||KongzhiqQIActivity.seriesdisplay.equals("DELPHI_K")
                                    || KongzhiqQIActivity.seriesdisplay.equals("ABS_K") ) {
                                SendhexCmd =  tFreezeFrameSvc.getDid();
                                ISK=true;
                            } else {
                                String did =  tFreezeFrameSvc.getDid();
                                // The fault code overwrites the bytes the row names. For example,
                                // with start byte 2, length 3, DID "AABBCCDDEEFF" and code
                                // "123456", characters 4 to 10 are replaced and the command
                                // becomes "AABB123456FF".
                                int dtcFieldStartByte = Integer.parseInt( tFreezeFrameSvc.getDtcFieldStartByte());
                                int dtcFieldByteLength = Integer.parseInt( tFreezeFrameSvc.getDtcFieldByteLength());
                                StringBuilder builder = new StringBuilder(did);
                                builder.replace(dtcFieldStartByte*2, dtcFieldStartByte*2+ dtcFieldByteLength*2, dtc_code);
                                 SendhexCmd = builder.toString();
                            }
                            // Rows that share one command reuse the reply cached earlier in this
                            // load, so such a command is sent only once per load.
                            if (isHaveDid( SendhexCmd)) {
                                String parse_value = getTFreezeFrameValue( SendhexCmd, ISK,tFreezeFrameSvc);
                                Log.e("TFreezeFrameDid","SendhexCmd："+ SendhexCmd+"DID:"+ tFreezeFrameSvc.getDid()+"parse_value:"+parse_value);
                            m_tFreezeFrameSvc_M.setDtcValue(parse_value);
                                // A cached reply adds no delay, and the next row is requested at
                                // once unless the fragment has been destroyed.
                                if(pIndex< tFreezeFrameSvcs.size()){
                                    if (HEX_CMD_STATUS)
                                     handler.sendEmptyMessage(45);
                                }else {
                                    handler.sendEmptyMessage(1000);
                                    handler.sendEmptyMessage(48);

                                }
                            }else {
                                // Marks the channel busy for the length of this request; the wait
                                // loop in getTFreezeFrameSvcs polls this flag, and it is set back
                                // to true once the reply has been handled.
                                Utils.HEX_CMD = false;
                                // A blocking request made on this worker thread with the car name,
                                // the series name twice, the command and false.
                                DiagHexaResult mDiagHexaResult = DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, SendhexCmd, false);
                                if (mDiagHexaResult.getRawBytes() != null) {
                                    String responseHex = HexString.bytesToHex(mDiagHexaResult.getRawBytes());
                                    // The reply is cached before it is parsed, so a later row with
                                    // the same command takes the cache path even if parsing this
                                    // one fails.
                                    setTFreezeFrameValue(SendhexCmd, responseHex);
                                    // The bit layout is looked up by series and parameter name;
                                    // without a match the row keeps no value, but the chain still
                                    // goes on.
                                    TFreezeFrameDid tFreezeFrameDid1 = SqliteP.get().queryTFreezeFrameDid( KongzhiqQIActivity.seriesdisplay, tFreezeFrameSvc.getParaName());
                                    if (tFreezeFrameDid1 != null) {
                                        if ( KongzhiqQIActivity.seriesdisplay.equals("US6_K") || KongzhiqQIActivity.seriesdisplay.equals("MSE3_K")  || KongzhiqQIActivity.seriesdisplay.equals("MSE6_K")
                                                || KongzhiqQIActivity.seriesdisplay.equals("EPS_K") || KongzhiqQIActivity.seriesdisplay.equals("EPS8_K") || KongzhiqQIActivity.seriesdisplay.equals("DELPHI_K")
                                                || KongzhiqQIActivity.seriesdisplay.equals("ABS_K")) {
                                            Log.e("TFreezeFrameDid","K线---");
                                            // K-line replies are cut from offsets counted from the
                                            // start of the reply, not from a DID found inside it.
                                            String raw_value = getFFParamRawValueForK(tFreezeFrameDid1, responseHex);
                                            TFreezeFrameSpec  tFreezeFrameSpec=   SqliteP.get().queryTFreezeFrameSpec( KongzhiqQIActivity.seriesdisplay, tFreezeFrameSvc.getParaName());
                                            String value = getFFParamParsedValue(tFreezeFrameDid1, tFreezeFrameSpec, raw_value);
                                            Log.e("value[0]", "parseSubRespCode2ParaValue-" + value);
                                            m_tFreezeFrameSvc_M.setDtcValue(value);
                                            Log.e("TFreezeFrameDid","K线");
                                        } else {
                                            Log.e("TFreezeFrameDid","其他线---");
                                            // Other series locate their field after the first
                                            // occurrence of the layout's DID in the reply.
                                            String raw_value = getFFParamRawValue(tFreezeFrameDid1, responseHex);
                                            TFreezeFrameSpec  tFreezeFrameSpec=   SqliteP.get().queryTFreezeFrameSpec( KongzhiqQIActivity.seriesdisplay, tFreezeFrameSvc.getParaName());
                                            String value = getFFParamParsedValue(tFreezeFrameDid1, tFreezeFrameSpec, raw_value);
                                            Log.e("value[0]", "parseSubRespCode2ParaValue-" + value);
                                            m_tFreezeFrameSvc_M.setDtcValue(value);
                                            Log.e("TFreezeFrameDid","其他线");
                                        }

                                    }
                                    if(pIndex< tFreezeFrameSvcs.size()){
                                        if (HEX_CMD_STATUS)
                                        handler.sendEmptyMessage(45);
                                    }else {
                                        handler.sendEmptyMessage(1000);
                                        handler.sendEmptyMessage(48);

                                    }
                                }else {
                                    // An empty reply is cached too, so a later row with the same
                                    // command gets "---" from the cache instead of a new request.
                                    setTFreezeFrameValue(SendhexCmd, "");
                                    if(pIndex< tFreezeFrameSvcs.size()){
                                        // The next row goes through message 46, which checks the
                                        // stop flag on the main thread before sending 45.
                                        handler.sendEmptyMessage(46);
                                    }else {
                                        handler.sendEmptyMessage(1000);
                                        handler.sendEmptyMessage(48);

                                    }
                                }
                                Utils.HEX_CMD = true;
                            }
                        }
                    }.start();
                    break;
            }
        }
    };
    /**
     * Exact string match against the commands cached in the current load; it returns false when
     * the cache is empty.
     */
    private boolean isHaveDid(String hexCmd) {
        boolean isHave = false;
        for (int i = 0; i < mTFreezeFrameLists.size(); i++) {
            TFreezeFrameBean  readFreezeValueBean = mTFreezeFrameLists.get(i);

            if (readFreezeValueBean.getSendHexCmd().equals(hexCmd)) {
                isHave = true;
                break;
            }
        }

        return isHave;
    }
    /**
     * Appends without checking for duplicates, since every call comes after isHaveDid has returned
     * false for the same command.
     */
    private  void setTFreezeFrameValue(String send, String value) {


        TFreezeFrameBean  mTFreezeFrameBean=new TFreezeFrameBean();
        mTFreezeFrameBean.setSendHexCmd(send);
        mTFreezeFrameBean.setDiagHexaResult(value);
        mTFreezeFrameLists.add(mTFreezeFrameBean);


    }
    /**
     * Parses a cached reply the same way as a fresh one: it finds the reply by command, looks up
     * the layout and spec by series and parameter name, and takes the K or non-K cut.
     */
    private String getTFreezeFrameValue(String sendCmd, boolean isK,TFreezeFrameSvc mTFreezeFrameSvc) {
        String diagRxDataHex = null;
        for (int i = 0; i < mTFreezeFrameLists.size(); i++) {
            TFreezeFrameBean  readFreezeValueBean = mTFreezeFrameLists.get(i);

            if (readFreezeValueBean.getSendHexCmd().equals(sendCmd)) {
                diagRxDataHex = readFreezeValueBean.getDiagHexaResult();
                break;
            }
        }

        String parseValue = null;

        // A null result (command not cached) and an empty one (no bytes came back) both skip
        // parsing and end as "---".
        if(diagRxDataHex!=null&&diagRxDataHex.length()>0){
            TFreezeFrameDid  tFreezeFrameDid = SqliteP.get().queryTFreezeFrameDid(KongzhiqQIActivity.seriesdisplay, mTFreezeFrameSvc.getParaName());
            if(tFreezeFrameDid!=null){
                if (isK) {
                    String raw_value = getFFParamRawValueForK(tFreezeFrameDid, diagRxDataHex);
                    TFreezeFrameSpec  tFreezeFrameSpec=   SqliteP.get().queryTFreezeFrameSpec( KongzhiqQIActivity.seriesdisplay, mTFreezeFrameSvc.getParaName());
                    // 计算参数值
                    parseValue = getFFParamParsedValue(tFreezeFrameDid, tFreezeFrameSpec, raw_value);
                } else {
                    String raw_value = getFFParamRawValue(tFreezeFrameDid, diagRxDataHex);
                    TFreezeFrameSpec  tFreezeFrameSpec=   SqliteP.get().queryTFreezeFrameSpec( KongzhiqQIActivity.seriesdisplay, mTFreezeFrameSvc.getParaName());
                    // 计算参数值
                    parseValue = getFFParamParsedValue(tFreezeFrameDid, tFreezeFrameSpec, raw_value);
                }
            }
        }
        if(parseValue==null||(parseValue!=null&&parseValue.length()<0))parseValue="---";
        return parseValue;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any worker already running returns at its next check of the flag, and message 46 stops
        // passing the chain on.
        HEX_CMD_STATUS = false;
        // Drops queued chain messages and posted row additions, so nothing touches the views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }






    /**
     * 数据截取得值
     * @param tFreezeFrameDid did 对象
     * @param download_data  接收的数据
     */
    private String getFFParamRawValue(TFreezeFrameDid tFreezeFrameDid, String download_data) {
        // Byte and bit fields come from the layout row as decimal strings; a non-number throws
        // from here, before the try block below.
        int byteStart = Integer.parseInt(tFreezeFrameDid.getByteStart());
        int byteLength = Integer.parseInt(tFreezeFrameDid.getByteLength());
        int bitPosition = Integer.parseInt(tFreezeFrameDid.getBitPosition());
        int bitLength = Integer.parseInt(tFreezeFrameDid.getBitLength());
        String did = tFreezeFrameDid.getDid();
        // Byte offset just past the DID, plus byteStart. For example, with reply "00AB2233CC44"
        // and DID "AB22", the DID ends at character 6, which is byte 3; with byteStart 0 and
        // byteLength 1 the field is "33".
        int startByte =  byteStart+(download_data.indexOf(did)+did.length())/2;
        // A reply without the DID holds no value for this parameter.
        if (download_data.indexOf(did) < 0) return null;
        String subStr = "";
        try {
            // Whole-byte fields, bitLength 0 included, take byteLength bytes as hex with no bit
            // work.
            if (bitLength%8 == 0) {// 字节
                subStr = download_data.substring(startByte * 2, startByte * 2 + byteLength*2);
            } else if (bitLength < 8) {// 位
                // Fields under 8 bits always lie in one byte; bitPosition counts from the end of
                // that byte's bit string after it is reversed.
                subStr = download_data.substring(startByte * 2, startByte * 2 + 2);// 先拿一个字节

                subStr = HexString.hexStr2BinaryStr(subStr);// 先转成二进制字符串
                subStr = HexString.reverseBinaryStr(subStr);// 反转二进制字符串
                // For example, with bitPosition 2 and bitLength 3 this takes characters 2 to 4 of
                // the reversed string, that is the third to fifth bits from the end of the
                // original.
                subStr = subStr.substring(bitPosition, bitPosition + bitLength);// 拿到真正数据
                subStr = HexString.reverseBinaryStr(subStr);// 先将有效的数据反转回来
                if ( tFreezeFrameDid.getParaType().equals("LINEAR")) {
                    subStr = HexString.binaryStr2HexStr(subStr);
                } else {
                    subStr = HexString.binaryStr2HexStr(subStr);
                }
            }else{
                if (bitLength > 8) {
                    // Fields over 8 bits that are not whole bytes take bitLength/8+1 bytes; for
                    // example, 12 bits take 2 bytes (4 hex characters) before the bits are cut
                    // out.
                    subStr = download_data.substring(startByte * 2, startByte * 2 + (bitLength/8+1)*2);
                    subStr = HexString.hexStr2BinaryStr(subStr);// 先转成二进制字符串
                    subStr = HexString.reverseBinaryStr(subStr);// 反转二进制字符串
                    subStr = subStr.substring(bitPosition, bitPosition + bitLength);// 拿到真正数据
                    subStr = HexString.reverseBinaryStr(subStr);// 先将有效的数据反转回来
                    if ( tFreezeFrameDid.getParaType().equals("LINEAR")) {
                        subStr = HexString.binaryStr2HexStr(subStr);
                    } else {
                        subStr = HexString.binaryStr2HexStr(subStr);
                    }
                }
            }
        } catch (Exception e) {
            // On an out-of-range substring or bad number, null is returned: the reply holds no
            // value for this layout, and getFFParamParsedValue shows "---".
            e.printStackTrace();
            subStr = null;
        }
        return subStr;
    }

    /**
     * Same cutting rules as getFFParamRawValue, except that the offset is counted from the start
     * of the reply, so the DID is never searched for.
     */
    private String getFFParamRawValueForK(TFreezeFrameDid tFreezeFrameDid, String download_data) {
        int byteStart = Integer.parseInt(tFreezeFrameDid.getByteStart());
        int byteLength = Integer.parseInt(tFreezeFrameDid.getByteLength());
        int bitPosition = Integer.parseInt(tFreezeFrameDid.getBitPosition());
        int bitLength = Integer.parseInt(tFreezeFrameDid.getBitLength());

        // For example, with byteStart 2 and byteLength 2, reply "1122334455" gives "3344".
        int startByte = byteStart;
        String subStr = "";
        try {
            if (bitLength%8 == 0) {// 字节
                subStr = download_data.substring(startByte * 2, startByte * 2 + byteLength*2);
            } else if (bitLength < 8) {// 位
                subStr = download_data.substring(startByte * 2, startByte * 2 + 2);// 先拿一个字节
                subStr = HexString.hexStr2BinaryStr(subStr);// 先转成二进制字符串
                subStr = HexString.reverseBinaryStr(subStr);// 反转二进制字符串
                subStr = subStr.substring(bitPosition, bitPosition + bitLength);// 拿到真正数据
                subStr = HexString.reverseBinaryStr(subStr);// 先将有效的数据反转回来
                if ( tFreezeFrameDid.getParaType().equals("LINEAR")) {
                    subStr = HexString.binaryStr2HexStr(subStr);
                } else {
                    subStr = HexString.binaryStr2HexStr(subStr);
                }
            }else{
                if (bitLength > 8) {
                    subStr = download_data.substring(startByte * 2, startByte * 2 + (bitLength/8+1)*2);
                    subStr = HexString.hexStr2BinaryStr(subStr);// 先转成二进制字符串
                    subStr = HexString.reverseBinaryStr(subStr);// 反转二进制字符串
                    subStr = subStr.substring(bitPosition, bitPosition + bitLength);// 拿到真正数据
                    subStr = HexString.reverseBinaryStr(subStr); // 先将有效的数据反转回来
                    if ( tFreezeFrameDid.getParaType().equals("LINEAR")) {
                        subStr = HexString.binaryStr2HexStr(subStr);
                    } else {
                        subStr = HexString.binaryStr2HexStr(subStr);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            subStr = null;
        }
        return subStr;
    }





    /**
     * 依据不同的prameter路径解析不同的下发码数据
     */
    private String subRespCodeByParaDid(String hexCode, TFreezeFrameDid m_tFreezeFrameDid) {

        // Follows the same byte and bit rules as getFFParamRawValue, but any exception leaves the
        // result as "".
        int byteStart = 0;
        int byteLength = 0;
        int bitPosition = 0;
        int bitLength = 0;
        String subRespCode = "";
        try {
            String did =m_tFreezeFrameDid.getDid();
            int index_byte = hexCode.indexOf(did);
            Log.e("weizhi", "index:"+index_byte);
            int  index = index_byte+did.length();
            byteStart = Integer.parseInt(m_tFreezeFrameDid.getByteStart());
            int startByte = index/2+byteStart;
            byteLength = Integer.parseInt(m_tFreezeFrameDid.getByteLength());
            bitPosition = Integer.parseInt(m_tFreezeFrameDid.getBitPosition());
            bitLength = Integer.parseInt(m_tFreezeFrameDid.getBitLength());

            if (bitLength%8 == 0) {// 字节
                subRespCode = hexCode.substring(startByte * 2, startByte * 2 + byteLength*2);
                Log.e("subRespCode11:", "subRespCode:"+subRespCode);
            } else if (bitLength < 8) {// 位
                subRespCode = hexCode.substring(startByte * 2, startByte * 2 + 2);// 先拿一个字节

                subRespCode = HexString.hexStr2BinaryStr(subRespCode);// 先转成二进制字符串
                subRespCode = HexString.reverseBinaryStr(subRespCode);// 反转二进制字符串
                subRespCode = subRespCode.substring(bitPosition, bitPosition + bitLength);// 拿到真正数据
                subRespCode = HexString.reverseBinaryStr(subRespCode);// 先将有效的数据反转回来

                subRespCode = HexString.binaryStr2HexStr(subRespCode);

                Log.e("subRespCode22:", "subRespCode:"+subRespCode);
            }else if (bitLength > 8) {
                subRespCode = hexCode.substring(startByte * 2, startByte * 2 + (bitLength/8+1)*2);
                subRespCode = HexString.hexStr2BinaryStr(subRespCode);// 先转成二进制字符串
                subRespCode = HexString.reverseBinaryStr(subRespCode);// 反转二进制字符串
                subRespCode = subRespCode.substring(bitPosition, bitPosition + bitLength);// 拿到真正数据
                subRespCode = HexString.reverseBinaryStr(subRespCode);// 先将有效的数据反转回来

                subRespCode = HexString.binaryStr2HexStr(subRespCode);
                Log.e("subRespCode33:", "subRespCode:"+subRespCode);
            }
        } catch (Exception e) {
        }
        return subRespCode;
    }


    /**
     * 数据格式转换
     */
    private String parseSubRespCode2ParaValue(String subRespCode, TFreezeFrameDid m_tFreezeFrameDid, TFreezeFrameSpec m_tFreezeFrameSpec) {
        // Turns a raw hex field into text by parameter type; any exception gives "---".
        String parseValue = "---";
        try {
            if (m_tFreezeFrameDid.getParaType().equals("TEXTTABLE")) {
                // The table here is keyed by integers, so the raw hex is parsed to an int before
                // the lookup.
                Map<Integer,String> map = GsonTools.getIntStrMap(m_tFreezeFrameSpec.getDiscretePaese());
                int intRealValue = Integer.parseInt(subRespCode, 16);
                if (map.containsKey(intRealValue)) {
                    parseValue = map.get(intRealValue);
                }else{
                    parseValue = "---";
                }
            } else {
                if (m_tFreezeFrameDid.getParaType().equals("IDENTICAL")) {
                    switch (m_tFreezeFrameDid.getValueType()){
                        case "A_UINT32":
                            if (m_tFreezeFrameDid.getEncodingType().equals("BCDP") || m_tFreezeFrameDid.getDisplayType().equals("HEX")) {
                                parseValue = subRespCode;
                            } else {
                                parseValue = String.valueOf(Integer.parseInt(subRespCode, 16));
                            }
                            break;
                        case "A_BYTEFIELD":
                        case "A_UTF8STRING":
                            parseValue = subRespCode;
                            break;
                        default:
                            parseValue = HexString.hexStr2ASCII(subRespCode);
                            Log.e("parseValue", "subRespCode:"+subRespCode+"parseValue:"+parseValue);
                            break;
                    }
                } else if (m_tFreezeFrameDid.getParaType().equals("LINEAR")) {
                    int int_numerator = Integer.parseInt(subRespCode, 16);
                    // The result is raw × factor + offset as a float; for example, "1F" is 31, and
                    // with factor 0.5 and offset -10 the value is 5.5.
                    float fontValue = int_numerator *Float.parseFloat(m_tFreezeFrameDid.getFactor())+Float.parseFloat(m_tFreezeFrameDid.getVoffset());
                    parseValue = String.valueOf(fontValue);
                }else if(m_tFreezeFrameDid.getEncodingType().equals("BCDP")){
                    parseValue = subRespCode;
                } else if(m_tFreezeFrameDid.getEncodingType().equals("HEX")){
                    parseValue = subRespCode;
                } else {
                    parseValue = subRespCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            parseValue="---";
        }
        Log.e("parseValueDjie", "parseValue:"+parseValue);
        return parseValue;
    }


    /**
     * 将截取得到的数据做最后转换
     */
    private String getFFParamParsedValue(TFreezeFrameDid tFreezeFrameDid, TFreezeFrameSpec m_tFreezeFrameSpec, String value) {

        // null: the raw value could not be cut from the reply
        if (value == null) return "---";
        // An empty factor or offset counts as 0; only the linear branch uses them.
        BigDecimal factor = new BigDecimal(TextUtils.isEmpty(tFreezeFrameDid.getFactor()) ? "0" : tFreezeFrameDid.getFactor());
        BigDecimal offset = new BigDecimal(TextUtils.isEmpty(tFreezeFrameDid.getVoffset()) ? "0" : tFreezeFrameDid.getVoffset());

        String finalValue = "---";
        try {
            String itemType = tFreezeFrameDid.getParaType();
            if (itemType.equals("TEXTTABLE")) {// 值枚举转换
                // The lookup key is the decimal form of the raw hex, so "0A" looks up "10". When
                // there is no entry, the number itself is passed through getLangugeShowString.
                int raw_value = Integer.parseInt(value, 16);

                String sRawValue = String.valueOf(raw_value);
                Map<String, String> ParaeseMap = GsonTools.getMap(m_tFreezeFrameSpec.getDiscretePaese());
                if (ParaeseMap != null && ParaeseMap.containsKey(sRawValue)) {
                    finalValue = DataStaticClass.getLangugeShowString(ParaeseMap.get(sRawValue));// 取ParaeseMap里面根据raw_value取值如果找不到直接赋值就好
                } else {
                    finalValue = DataStaticClass.getLangugeShowString(sRawValue);
                }
            } else if (itemType.equals("IDENTICAL")) {// 无算法
                // BCDP encoding or HEX display always shows the raw hex unchanged.
                if (tFreezeFrameDid.getEncodingType().equals("BCDP") || tFreezeFrameDid.getDisplayType().equals("HEX")) {
                    finalValue = value;
                } else {
                    if (tFreezeFrameDid.getValueType().equals("A_UINT32")) {
                        finalValue = String.valueOf(Integer.parseInt(value, 16));
                    } else if (tFreezeFrameDid.getValueType().equals("A_BYTEFIELD")) {
                        finalValue = value;
                    } else if (tFreezeFrameDid.getValueType().equals("A_UTF8STRING")) {
                        finalValue = value;
                    } else {
                        finalValue = HexString.hexStr2ASCII(value);
                    }
                }
            } else {// 代表LINEAR或者是其他值
                if (tFreezeFrameDid.getEncodingType().equals("BCDP") || tFreezeFrameDid.getDisplayType().equals("HEX")) {
                    finalValue = value;
                } else {
                    // an empty raw value makes "00" the result if the parsing below fails
                    if (TextUtils.isEmpty(value))
                        finalValue = "00";
                    // Only A_UINT32, and A_INT32 with 2, 4 or 8 hex characters, are parsed; any
                    // other value type keeps 0, so the result is just the offset.
                    int raw_value = 0;
                    if (tFreezeFrameDid.getValueType().equals("A_UINT32")) {
                        raw_value = Integer.parseInt(value, 16);
                    } else if (tFreezeFrameDid.getValueType().equals("A_INT32")
                            && (value.length() == 4 || value.length() == 8 || value.length() == 2)) {
                        raw_value = Integer.parseInt(value, 16);
                    }
                    BigDecimal decimalValue = BigDecimal.valueOf((double) raw_value);

                    // For example, "01F4" as A_UINT32 is 500; with factor 0.1 and offset -40 this
                    // gives 10.0.
                    decimalValue = decimalValue.multiply(factor).add(offset);

                    int iprecision = Integer.parseInt(TextUtils.isEmpty(tFreezeFrameDid.getPrecision()) ? "0" : tFreezeFrameDid.getPrecision());
                    StringBuilder sbLength = new StringBuilder();
                    if (iprecision > 0) {
                        for (int i = 1; i <= iprecision; i++) {
                            sbLength.append("0");
                        }
                        // A precision of 2 builds the pattern "0.00", so 10.0 is shown as "10.00";
                        // DecimalFormat rounds with its default half-even mode.
                        DecimalFormat df = new DecimalFormat("0."+ sbLength.toString());
                        finalValue = df.format(decimalValue);
                    } else {
                        // With no precision, intValue drops the fraction, so 10.9 is shown as
                        // "10".
                        finalValue = String.valueOf(decimalValue.intValue());
                    }
                }
            }
        } catch (Exception e) {
            // finalValue keeps its fallback ("---" or "00")
            e.printStackTrace();
        }

        return finalValue;
    }
}
