/*
 * Shows the vehicle's ECUs with their fault-code counts and the VIN, and reads both from the
 * vehicle on first display or on pull-to-refresh. ecuListDtcNum resets the shared lists in
 * DataStaticClass, builds one DTCBean per ECU from Utils.getEcuNameList, and starts a thread that
 * waits for Utils.HEX_CMD before posting to the handler. The handler then drives a chain of
 * messages: 300 tries one ECU after another for the VIN, 301 shows it, 45 reads one ECU's fault
 * codes on a new thread, 46 skips an ECU, 47 stores counts, and 48 redraws and ends loading after
 * the last ECU. Each thread sends the next message itself, so ECUs are read one at a time, and
 * HEX_CMD_STATUS, cleared in onDestroy, stops the chain.
 */
package com.pelletro.power.fm.home;

import android.app.Fragment;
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.actia.sdvci.DiagFactory;
import com.actia.sdvci.bean.DiagHexaResult;
import com.actia.sdvci.utils.HexString;
import com.cfmoto.db.SqliteP;
import com.cfmoto.db.po.TDtcDid;
import com.cfmoto.db.po.TInfoDid;
import com.cfmoto.db.po.TInfoSpec;
import com.cfmoto.db.po.TInfoSvc;
import com.pelletro.power.DiagConnHelper;
import com.pelletro.power.MainActivity;
import com.pelletro.power.R;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.adpter.ShouyeListAdpeter;
import com.pelletro.power.databean.DTCBean;
import com.pelletro.power.databean.TDtc_Bean;
import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.Ecu;
import com.pelletro.power.utils.GsonTools;
import com.pelletro.power.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class  ShouyeFM extends Fragment {
    //1掉码
    private int current_mask = 9;
    /**
     * A record's status is ANDed with the mask and compared with the value: with mask 9 (binary
     * 1001) and value 9, a record counts as current only when both bit 0 and bit 3 are set.
     */
    private int current_value = 9;
    //2历史
    private int history_mask = 9;
    /**
     * With the same mask and value 8, a record counts as history when bit 3 is set and bit 0 is
     * clear; a status that matches neither pair, such as 0x04, is counted in neither total.
     */
    private int history_value = 8;
    ListView listView;
    /**
     * seriesname shows the VIN, or "---" when there is none; dtcnum shows the sum of all fault
     * counts from getDtcNum.
     */
    TextView dtcnum,seriesname,showmsg;
    private SwipeRefreshLayout swipeLayout_ecudtclist;
    ShouyeListAdpeter shouyeListAdpeter;
    List<JSONObject> list=new ArrayList<JSONObject>();
    /**
     * Visible from the start of a read until message 48 finds every ECU done; ecuListDtcNum uses
     * its visibility as its busy flag.
     */
    LinearLayout shouye_loading;
    /**
     * Set true at each new read and false in onDestroy; the threads and handler cases check it
     * before a request or before sending the next message, so once the fragment is destroyed no
     * new step of the chain starts.
     */
    private boolean HEX_CMD_STATUS=true;

    public ShouyeFM() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Model year and series come from static fields of HomesActivity, read once when the view
        // is built.
        View shouyeView  = inflater.inflate(R.layout.shouye_frament_layout,container,false);
        TextView Modelyear=shouyeView.findViewById(R.id.Modelyear);
        Modelyear.setText(HomesActivity.Modelyear);
        TextView series=shouyeView.findViewById(R.id.series);
        series.setText(HomesActivity.series);
        shouye_loading=shouyeView.findViewById(R.id.shouye_loading);
        seriesname=shouyeView.findViewById(R.id.seriesname);
        showmsg=shouyeView.findViewById(R.id.showmsg);
        dtcnum=shouyeView.findViewById(R.id.dtcnum);
        listView=shouyeView.findViewById(R.id.shouyelistview);

         // The adapter is given the shared list from DataStaticClass; ecuListDtcNum and case 47
         // change that same list and then call notifyDataSetChanged, so no new list is ever handed
         // over.
         shouyeListAdpeter=new ShouyeListAdpeter(getContext(),DataStaticClass.getEcuDTCBeanList());
        listView.setAdapter(shouyeListAdpeter);
        TextView showhomes=shouyeView.findViewById(R.id.showhomes);
        showhomes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), MainActivity.class);
                getContext().startActivity(intent);
                // Finishing the host activity after starting MainActivity keeps this screen off
                // the back stack.
                getActivity().finish();
            }
        });
        // An empty ECU list shows the message text in place of the list.
        if(DataStaticClass.getEcuDTCBeanList().size()<=0){
            showmsg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else {
            showmsg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the shared list the adapter shows; the ECU name is passed
                // both through static fields of KongzhiqQIActivity and as intent extras.
                KongzhiqQIActivity.seriesdisplay=DataStaticClass.getEcuDTCBeanList().get(i).getEcuName();
                KongzhiqQIActivity.ecuShowName=DataStaticClass.getEcuDTCBeanList().get(i).getEcuNameShow();
                Intent intent=new Intent(getContext(),KongzhiqQIActivity.class);
                intent.putExtra("seriesdisplay",DataStaticClass.getEcuDTCBeanList().get(i).getEcuName());
                intent.putExtra("seriesdisplaycontrol",DataStaticClass.getEcuDTCBeanList().get(i).getEcuControl());
                intent.putExtra("kongzhiqi_status",true);
                getContext().startActivity(intent);
                //清除公用数据数据
                DataStaticClass.ClearOtherDataStatic();
            }
        });
        swipeLayout_ecudtclist = shouyeView.findViewById(R.id.swipeLayout_ecudtclist);
        swipeLayout_ecudtclist.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("DataStaticClass","DataStaticClass==>setOnRefreshListener");
                // ecuListDtcNum ignores the pull while a read is still running, and the spinner is
                // stopped later by message 48.
                ecuListDtcNum();
            }
        });
        //监听listview是否滑动完成
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the list is scrolled fully to the top, so a
                // downward drag anywhere else scrolls the list instead; when no rows are shown,
                // enable stays false.
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // The first child's top is 0 only when that row is not partly scrolled above
                    // the list's top edge.
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeLayout_ecudtclist.setEnabled(enable);
            }
        });

        // Results kept in DataStaticClass from an earlier read are shown again without talking to
        // the vehicle; a read starts only when no VIN is stored or the ECU list is empty.
        if(DataStaticClass.getVinCode()!=null && DataStaticClass.getEcuDTCBeanList().size()>0){
            dtcnum.setText(String.valueOf(getDtcNum()));
            // A stored VIN that is an empty string shows as "---".
            if(DataStaticClass.getVinCode()!=null && DataStaticClass.getVinCode().length()>0){
                seriesname.setText(DataStaticClass.getVinCode());
            }else {
                seriesname.setText("---");
            }
        }else {
            //请求掉码数量
            Log.e("DataStaticClass","DataStaticClass==>request");
            ecuListDtcNum();
        }
        return shouyeView;
    }
    private void ecuListDtcNum() {
        // A read still going (loading view shown) is left to finish; its 48 stops the spinner.
        if(shouye_loading.getVisibility()==View.VISIBLE){
            return;
        }
        //清空数据
        DataStaticClass.getEcuDTCBeanList().clear();
        DataStaticClass.getEcuAllTDtc_BeanList().clear();
        DataStaticClass.setVinCode(null);
        // Counters go back to zero because handler cases 45 and 300 add one before use and then
        // work on the ECU at counter minus one.
        ecuPos=0;
        vinPos=0;
        vin_status=false;
        shouye_loading.setVisibility(View.VISIBLE);
        // Turned back on so that the threads and handler cases go on with this read.
        HEX_CMD_STATUS=true;
        //绑定数据
        if(Utils.getEcuNameList().size()>0){
            for (int j=0;j<Utils.getEcuNameList().size();j++){
                Ecu ecu=Utils.getEcuNameList().get(j);
                DTCBean dtcBean=new DTCBean();
                dtcBean.setEcuName(ecu.getEcuName());
                dtcBean.setEcuNameShow(ecu.getEcuNameShow());
                dtcBean.setEcuType(ecu.getEcuType());
                dtcBean.setEcuControl(ecu.getEcuControl());
                dtcBean.setImageID(Utils.getImgIdByEcuName(ecu.getEcuNameShow()));
                DataStaticClass.getEcuDTCBeanList().add(dtcBean);
            }
            if(DataStaticClass.getEcuDTCBeanList().size()<=0){
                showmsg.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }else {
                showmsg.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            // The DTCBean entries are in the same order as Utils.getEcuNameList, so the position j
            // = index - 1 used by the threads and the pos carried in message 47 point to the same
            // ECU in both lists.
            shouyeListAdpeter.notifyDataSetChanged();
            Log.e("getEcuNameNameList","HEXCMD22:"+Utils.HEX_CMD);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean status=true;
                    // wait until no other diagnostic command is running
                    do {
                        // Utils.HEX_CMD is false while a diagHexa request is running; the loop
                        // sleeps 500 ms at least once, even when the flag is already true.
                        if(Utils.HEX_CMD){
                            status=false;
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }while (status);
                    Log.e("getEcuNameNameList","k=>22222");
                    // A VIN of "---" sends message 300 to read it from the ECUs; any other value
                    // is taken as the VIN, and the ECU search is skipped.
                    if(Utils.InputVin.equals("---")){
                        handler.sendEmptyMessage(300);
                    }else {
                        vin_status=true;
                        Message message = handler.obtainMessage();
                        message.what=301;
                        message.obj = Utils.InputVin;
                        handler.sendMessage(message);
                        DataStaticClass.setVinCode(Utils.InputVin);
                    }
                }
            }).start();
        }
    }

    /**
     * ecuPos counts ECUs whose fault read has started and vinPos counts ECUs tried for the VIN;
     * each is advanced on the UI thread before its thread starts, so a value of n means the thread
     * handles list position n - 1.
     */
    int ecuPos=0,vinPos=0;
    /**
     * Becomes true once a VIN is known, which ends the 300 chain.
     */
    boolean vin_status=false;
    /**
     * The no-argument Handler runs handleMessage on the looper of the thread that builds the
     * fragment, so every case may touch views while the requests run on separate threads.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                //获取VIN
                case 300:
                    // The thread reads the field vinPos itself rather than a copy; only that
                    // thread sends the next 300, and it does so after its request, so it still
                    // sees the value set here.
                    vinPos++;
                    Log.e("getEcuNameList-j","k:"+vinPos);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if(!HEX_CMD_STATUS){  return; }
                            Log.e("getEcuNameList-j11","k:"+vinPos);
                            int j=vinPos-1;
                            Log.e("getEcuNameList-j","j:"+j);
                            // A position outside the ECU list ends the VIN search with no further
                            // message.
                            if(j<0){
                                return;
                            }
                            if(j>= Utils.getEcuNameList().size()){
                                return;
                            }
                            Ecu ecu=Utils.getEcuNameList().get(j);
                            Log.e("ecuName","ecuName11:"+ecu.getEcuControl());
                            Log.e("ecuName","ecuName22:"+ecu.getEcuName());
                            // ecuControl is split at "-" into bus and module, e.g. "CAN-EPS" gives
                            // bus "CAN" and module "EPS"; the pair picks the parameter name under
                            // which that ECU's VIN request is stored, and an unlisted pair leaves
                            // strVin empty, so the ECU is skipped.
                            String[] split = ecu.getEcuControl().split("-");
                            String strVin="";
                            String bus=split[0];
                            String module=split[1];
                            // Because && binds tighter than ||, this is three bus/module pairs,
                            // each tested as a whole.
                            if(("CAN".equals(bus)&&"EPS".equals(module))||"CAN".equals(bus)&&"TBOX".equals(module)||"CAN".equals(bus)&&"UP6".equals(module)){
                                strVin="VINDataIdentifier";
                            }else if("CAN".equals(bus)&&"MSE6".equals(module)){
                                strVin="Vehicle Identification Number";
                            }else if("K".equals(bus)&&"ABS".equals(module)){
                                strVin="Read Vehicle Information (VIN) Data ";
                            }else if(("K".equals(bus)&&"MSE3".equals(module))||"K".equals(bus)&&"US6".equals(module)){
                                strVin="VIN Data Identifier";
                            }

                            Log.e("DiagHexaResult","strVin:"+strVin);
                            if(strVin.length()>0){
                                String ecuName=ecu.getEcuName();
                                // The service row gives the request bytes (getDid) and the
                                // parameter name used to look up how the reply is laid out.
                                TInfoSvc tInfoSvc = SqliteP.get().queryInfoSvc(ecu.getEcuName(),strVin);
                                String pname=tInfoSvc.getParaName();
                                String cmd=tInfoSvc.getDid();
                                Log.e("DiagHexaResult","cmd:"+cmd);
                                // Utils.HEX_CMD is false for the length of the request, so code
                                // waiting on it, like the loop in ecuListDtcNum, holds off until
                                // the reply is in.
                                Utils.HEX_CMD=false;
                                DiagHexaResult diagHexaResult=DiagFactory.get().diagHexa(KongzhiqQIActivity.carname,  ecuName, ecuName, cmd, false);
                                Utils.HEX_CMD=true;
                                if(diagHexaResult.getRawBytes()!=null){
                                        byte[] bytes=diagHexaResult.getRawBytes();
                                        String bytesToHex = HexString.bytesToHex(bytes);
                                    // The reply has been turned into hex text, two characters per
                                    // byte, and is then cut by the DID layout and decoded with the
                                    // spec; only a non-empty decoded value is taken as the VIN.
                                    TInfoDid tInfoDid = SqliteP.get().queryInfoDid(ecuName, pname);
                                        if(tInfoDid!=null){
                                        String subRespCode=subRespCodeByParaDid(bytesToHex,tInfoDid);
                                        TInfoSpec tInfoSpec = SqliteP.get().queryInfoSpec(ecuName, pname);
                                        String ParaValue=parseSubRespCode2ParaValue(subRespCode,tInfoDid,tInfoSpec);
                                        if(ParaValue.length()>0){
                                            vin_status=true;
                                            Message message = handler.obtainMessage();
                                            message.what=301;
                                            message.obj = ParaValue;
                                            handler.sendMessage(message);
                                            DataStaticClass.setVinCode(ParaValue);
                                            Log.e("getEcuNameList-j-HR","ParaValue:111");
                                        }
                                    }
                                }
                            }
                            // With no VIN yet, the next ECU is tried while any remain; after the
                            // last one, the fault read starts from the first ECU anyway, with the
                            // stored VIN left null.
                            if(vinPos<Utils.getEcuNameList().size()&&!vin_status){
                                Log.e("getEcuNameNameList","k=>:"+vinPos);
                                handler.sendEmptyMessage(300);
                            }else if(vinPos>=Utils.getEcuNameList().size()&&!vin_status){
                                if(HEX_CMD_STATUS){
                                    Log.e("getEcuNameList-j-HR","ParaValue:222");
                                    ecuPos=0;
                                    handler.sendEmptyMessage(45);
                                }
                            }
                        }
                    }).start();
                    break;
                // VIN available: show it and start reading the DTCs
                case 301:
                    String vin =(String) msg.obj;
                    if(vin.length()>0){
                        seriesname.setText(vin);
                    }else {
                        seriesname.setText("---");
                    }
                    // ecuPos goes back to 0 so that the next 45 starts with the first ECU.
                    if(HEX_CMD_STATUS){
                        ecuPos=0;
                        handler.sendEmptyMessage(45);
                    }
                    break;
                // read the DTCs of the next ECU
                case 45:
                    // ecuPos is advanced on the UI thread before the worker starts; the worker keeps
                    // its own index, as ecuPos moves on with the next 45 or a refresh. Sending 48
                    // right away refreshes the list while the request runs.
                    ecuPos++;
                    final int index=ecuPos;
                    handler.sendEmptyMessage(48);
                     new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            Log.e("sendEmptyMessageFM","p:"+index);
                            if(!HEX_CMD_STATUS){    return;    }
                            // Index n handles ECU position n - 1; an index past the end stops this
                            // thread without a message, and the 48 sent before it has already
                            // ended loading, because ecuPos is then at or past the list size.
                            int j=index-1;
                            if(j>=Utils.getEcuNameList().size()){
                                return;
                            }
                            String ecuName=Utils.getEcuNameList().get(j).getEcuName();
                            if(!TextUtils.isEmpty(ecuName)){
                                // The ECU named by Utils.ABS_BOSCH_K has its connection opened
                                // through DiagConnHelper before its request.
                                if(ecuName.equals(Utils.ABS_BOSCH_K)){
                                    DiagConnHelper.initConn(KongzhiqQIActivity.carname,ecuName,ecuName);
                                }
                            }
                            //dtc_did项目
                            TDtcDid readdtc = SqliteP.get().queryDtcDidByByteType(ecuName, "readdtc");
                            // With no read-DTC request the ECU is passed over as one that did
                            // not answer.
                            if(readdtc==null){
                                // While ECUs remain, 46 moves on to the next one; after the last,
                                // 48 ends loading because ecuPos then equals the list size.
                                if(index<Utils.getEcuNameList().size()){
                                    if(HEX_CMD_STATUS){
                                        handler.sendEmptyMessage(46);
                                    }
                                }else {
                                    handler.sendEmptyMessage(48);
                                }
                                return;
                            }
                            Log.e("sendEmptyMessageFM","dtcDid:"+readdtc.getRequest()+"ecuname:"+ecuName);
                            int historyDtcNum=0,nowDtcNum=0;
                            Utils.HEX_CMD=false;
                            // Wrapped in Utils.HEX_CMD in the same way as the VIN request.
                            DiagHexaResult diagHexaResult=DiagFactory.get().diagHexa(KongzhiqQIActivity.carname,  ecuName, ecuName, readdtc.getRequest(), false);
                            Utils.HEX_CMD=true;
                            if(diagHexaResult.getRawBytes()!=null){
                                //获取平台返回数据
                                byte[] bytes=diagHexaResult.getRawBytes();
                                // byteStart is where the records begin in the reply, and each
                                // record is byteLength code bytes followed by statusLenght status
                                // bytes, all read as text from the readdtc row.
                                int byteStart=Integer.parseInt(readdtc.getByteStart());
                                int byteLength=Integer.parseInt(readdtc.getByteLength());
                                int statusLenght=Integer.parseInt(readdtc.getStatusLength());
                                int allLenght=byteLength+statusLenght;
                                String bytesToHex = HexString.bytesToHex(bytes);
                                if(2*byteStart<=bytesToHex.length()){
                                    String tsubString=bytesToHex.substring(2*byteStart,bytesToHex.length());
                                    int len=tsubString.length();
                                    // With byteStart 3, byteLength 3 and statusLenght 1, each
                                    // record is 8 hex characters; an 11-byte reply gives 22
                                    // characters, 16 of them after position 6, so units is 2, and
                                    // characters short of a whole record are dropped.
                                    int units=len/(2*allLenght);  //取整
                                    for (int i=0;i<units;i++){
                                        //得到单个DTC
                                        String subString=tsubString.substring(2*allLenght*i,2*allLenght*i+2*allLenght);
                                        // getDtcStatusName classifies only 4-byte records, so with
                                        // allLenght other than 4 the status is 0 and counts in
                                        // neither total, though the record is still stored.
                                        int dtc_status=getDtcStatusName(HexString.hexToByteArray(subString));
                                        if(dtc_status==1){
                                            nowDtcNum++;
                                        }else if(dtc_status==2){
                                            historyDtcNum++;
                                        }
                                        //创建保存对象
                                        TDtc_Bean tDtc_Bean=new TDtc_Bean();
                                        tDtc_Bean.setEcuName(ecuName);
                                        tDtc_Bean.setEcuDtcCode(subString);
                                        tDtc_Bean.setEcuDtcType(dtc_status);
                                        // Every record, whatever its status, is added from this
                                        // thread to the shared list of fault records with its ECU
                                        // name.
                                        DataStaticClass.getEcuAllTDtc_BeanList().add(tDtc_Bean);
                                    }
                                }
                                Message message = handler.obtainMessage();
                                // Counts travel as text "history_now_position", e.g. "1_2_0" for
                                // the first ECU with one history and two current faults; case 47
                                // writes them into the shared list on the UI thread.
                                message.obj =historyDtcNum+"_"+nowDtcNum+"_"+(index-1);
                                message.what=47;
                                handler.sendMessage(message);

                                // 47 is posted before 45, so the handler stores this ECU's counts
                                // before starting the next one; after the last ECU no 45 follows,
                                // and the 48 sent by case 47 ends loading.
                                if(index<Utils.getEcuNameList().size()&&HEX_CMD_STATUS){
                                        handler.sendEmptyMessage(45);
                                }
                            }else {
                                // A reply without raw bytes is handled like an ECU with no read
                                // request.
                                if(index<Utils.getEcuNameList().size()){
                                    if(HEX_CMD_STATUS){
                                        handler.sendEmptyMessage(46);
                                    }
                                }else {
                                    handler.sendEmptyMessage(48);
                                }
                            }
                        }
                    }.start();
                    break;
                // no response from the ECU: go on with the next one
                case 46:
                    if(HEX_CMD_STATUS){
                        handler.sendEmptyMessage(45);
                    }
                    break;
                // store the DTC counts of one ECU
                case 47:
                    String obj = (String) msg.obj;
                    String[] split = obj.split("_");
                    int historyDtcNum=Integer.parseInt(split[0]);
                    int nowDtcNum=Integer.parseInt(split[1]);
                    int pos=Integer.parseInt(split[2]);
                    // index is ecuPos after its increment, so pos is at least 0 for every message
                    // sent by case 45.
                    if(pos>=0){
                        DataStaticClass.getEcuDTCBeanList().get(pos).setHistroyDtcNum(historyDtcNum);
                        DataStaticClass.getEcuDTCBeanList().get(pos).setNowDtcNum(nowDtcNum);
                        // Only a reply with raw bytes leads here, so these ECUs are marked online.
                        DataStaticClass.getEcuDTCBeanList().get(pos).setOnline(true);
                    }
                    handler.sendEmptyMessage(48);
                    break;
                // refresh the view
                case 48:
                    // The total is summed afresh from the shared list on each redraw.
                    dtcnum.setText(String.valueOf(getDtcNum()));
                    shouyeListAdpeter.notifyDataSetChanged();
                    // Loading ends only once ecuPos has reached the ECU count; earlier redraws,
                    // such as the one each 45 sends, keep the spinner and loading view up.
                    if (ecuPos>=Utils.getEcuNameList().size()) {
                        swipeLayout_ecudtclist.setRefreshing(false);
                        shouye_loading.setVisibility(View.GONE);
                    }
                    break;

            }
        }
    };

    private int getDtcNum(){
        // Adds history and current counts over all ECUs, e.g. ECUs with (1 history, 2 current) and
        // (0, 3) give 6; an empty list gives 0.
        int all_dtc=0;
        for (int i = 0; i < DataStaticClass.getEcuDTCBeanList().size(); i++) {
            int historyDtcNum=DataStaticClass.getEcuDTCBeanList().get(i).getHistroyDtcNum();
            int nowDtcNum=DataStaticClass.getEcuDTCBeanList().get(i).getNowDtcNum();
            all_dtc+=(historyDtcNum+nowDtcNum);
        }
        return all_dtc;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag stops running threads at their next check, and removing all messages
        // drops any step already queued; nothing here interrupts a request already inside
        // diagHexa.
        HEX_CMD_STATUS=false;
        handler.removeCallbacksAndMessages(null);
        Log.e("getEcuNameNameList","HEXCMD:"+Utils.HEX_CMD);
    }
    /**
     * 获取此故障的状态-除去低位三个
     * @param bytes
     * @return 1当前，2历史，0 when neither
     */
    public int getDtcStatusName(byte[] bytes) {
        //获取status
        int status = -1;
        // getDtcStatus returns the last byte of a 4-byte record as 0 to 255, or -1; the current
        // test runs first, though with these masks the results 9 and 8 cannot both match.
        if (getDtcStatus(bytes) != -1) {
            // e.g. status 0x2F AND 9 gives 9, so current; 0x28 AND 9 gives 8, so history; 0x24 AND
            // 9 gives 0, so neither.
            status = (getDtcStatus(bytes) & current_mask);
            //当前
            if (status == current_value) {
                return 1;
            }

        }
        if (getDtcStatus(bytes) != -1) {
            status = (getDtcStatus(bytes) & history_mask);
            //历史
            if (status == history_value) {
                return 2;
            }
        }
        return 0;
    }
    /**
     * 获取此故障的状态-全报文
     * @param bytes
     * @return
     */
    public int getDtcStatus(byte[] bytes) {
        int status = -1;
        // For a valid record, the copy from index 3 is one byte, read back through hex, so it
        // comes out unsigned: byte 0xAF gives 175, not a negative number.
        if (checkValid(bytes)) {
            byte[] destBytes = Arrays.copyOfRange(bytes, 3, bytes.length);
            String bytesHex = HexString.bytesToHex(destBytes);
            status = Integer.parseInt(bytesHex, 16);
        }
        return status;
    }
    /**
     * 检查byte[]是否有效
     * @param bytes
     * @return
     */
    private boolean checkValid(byte[] bytes) {
        boolean check = false;
        // Only records of exactly 4 bytes pass; null or any other length makes getDtcStatus return
        // -1 and getDtcStatusName return 0.
        if ((bytes != null && bytes.length == 4)) {
            check = true;
        }
        return check;
    }

    /**
     * 根据ParaDid配置解析出相应的子报文
     * @param data     完整报文
     * @param tInfoDid ParaDid
     * @return
     */
    private String subRespCodeByParaDid(String data, TInfoDid tInfoDid) {
        // Stays empty when a layout field fails to parse or a cut runs past the end of data, since
        // the catch swallows the exception.
        String subRespCode = "";
        try {
            int byteStart = Integer.parseInt(tInfoDid.getByteStart());
            int byteLength = Integer.parseInt(tInfoDid.getByteLength());
            int bitPosition = Integer.parseInt(tInfoDid.getBitPosition());
            int bitLength = Integer.parseInt(tInfoDid.getBitLength());
            // A bitLength of 0 or a multiple of 8 takes whole bytes, e.g. byteStart 3 and
            // byteLength 17 take hex characters 6 to 40; bitPosition is not used here.
            if (bitLength % 8 == 0) {
                subRespCode = data.substring(byteStart * 2, byteStart * 2 + byteLength * 2);
                Log.e("subRespCode11:", "subRespCode:" + subRespCode);
            } else if (bitLength < 8) {
                // Below 8 bits, the one byte at byteStart is turned into binary text, bitLength
                // bits are cut at bitPosition from the reversed text, and the result is reversed
                // back and turned into hex.
                subRespCode = data.substring(byteStart * 2, byteStart * 2 + 2);
                subRespCode = HexString.hexStr2BinaryStr(subRespCode);
                subRespCode = HexString.reverseBinaryStr(subRespCode);
                subRespCode = subRespCode.substring(bitPosition, bitPosition + bitLength);
                subRespCode = HexString.reverseBinaryStr(subRespCode);
                subRespCode = HexString.binaryStr2HexStr(subRespCode);
                Log.e("subRespCode22:", "subRespCode:" + subRespCode);
            } else if (bitLength > 8) {
                // Above 8 bits, bitLength / 8 + 1 bytes are read, e.g. bitLength 12 reads 2 bytes
                // (4 hex characters); 16 never reaches this branch, as it is a multiple of 8.
                subRespCode = data.substring(byteStart * 2, byteStart * 2 + (bitLength / 8 + 1) * 2);
                subRespCode = HexString.hexStr2BinaryStr(subRespCode);
                subRespCode = HexString.reverseBinaryStr(subRespCode);
                subRespCode = subRespCode.substring(bitPosition, bitPosition + bitLength);
                subRespCode = HexString.reverseBinaryStr(subRespCode);
                subRespCode = HexString.binaryStr2HexStr(subRespCode);
                Log.e("subRespCode33:", "subRespCode:" + subRespCode);
            }
        } catch (Exception e) {
        }
        return subRespCode;
    }

    /**
     * 核心算法 --> 解析出相应的value
     * @param subRespCode
     * @param tInfoDid
     * @param tInfoSpec
     * @return
     */
    private String parseSubRespCode2ParaValue(String subRespCode, TInfoDid tInfoDid, TInfoSpec tInfoSpec) {
        String parseValue = "";
        try {
            // Any exception, such as a null type field or hex text that does not parse, is printed
            // and leaves the result empty.
            if (tInfoDid.getParaType().equals("TEXTTABLE")) {
                // The spec's discrete text becomes a map from code to text; the sub response is
                // read as hex, so "0A" looks up key 10, and a missing key gives "---".
                Map<Integer, String> intStrMap = GsonTools.getIntStrMap(tInfoSpec.getDiscretePaese());
                int subCode = Integer.parseInt(subRespCode, 16);
                if (intStrMap.containsKey(subCode)) {
                    parseValue = intStrMap.get(subCode);
                } else {
                    parseValue = "---";
                }
            } else if (tInfoDid.getParaType().equals("IDENTICAL")) {
                switch (tInfoDid.getValueType()) {
                    case "A_UINT32":
                        // e.g. "1A" becomes "26", unless BCDP encoding or HEX display keeps it as
                        // "1A".
                        if (tInfoDid.getEncodingType().equals("BCDP") || tInfoDid.getDisplayType().equals("HEX")) {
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
                        // Any other value type is turned from hex into ASCII text.
                        parseValue = HexString.hexStr2ASCII(subRespCode);
                        Log.e("parseValue", "subRespCode:" + subRespCode + "parseValue:" + parseValue);
                        break;
                }
            } else if (tInfoDid.getParaType().equals("LINEAR")) {
                // e.g. "0A" with factor 0.5 and offset -40 gives 10 × 0.5 − 40, printed as the
                // float text "-35.0".
                parseValue = String.valueOf(Integer.parseInt(subRespCode, 16) * Float.parseFloat(tInfoDid.getFactor()) + Float.parseFloat(tInfoDid.getVoffset()));
            } else if (tInfoDid.getEncodingType() != null) {
                // BCDP, HEX and other encodings keep the raw sub response
                parseValue = subRespCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("parseValue", "parseValue:" + parseValue);
        return parseValue;
    }

}
