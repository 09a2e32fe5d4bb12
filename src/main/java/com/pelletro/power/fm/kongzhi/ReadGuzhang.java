/*
 * Reads diagnostic trouble codes from the ECU named in KongzhiqQIActivity.seriesdisplay and lists
 * them. getReadGuZhang shows a loading dialog and starts a worker thread. The thread waits for the
 * shared Utils.HEX_CMD flag, sends the readdtc request stored in the database, cuts the hex reply
 * into fixed-size code-plus-status records and looks each code up for its names. Results reach the
 * UI thread through the handler: 48 replaces the DataStaticClass list behind the adapter, and 49
 * closes the dialog and stops the refresh spinner. Because the list is held by DataStaticClass
 * rather than the fragment, a new view shows earlier results and scans again only if the list is
 * empty or refresh was set.
 */
package com.pelletro.power.fm.kongzhi;

import android.app.Dialog;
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.actia.sdvci.DiagFactory;
import com.actia.sdvci.bean.DiagHexaResult;
import com.actia.sdvci.utils.HexString;
import com.cfmoto.db.SqliteP;
import com.cfmoto.db.po.TDtc;
import com.cfmoto.db.po.TDtcDid;
import com.pelletro.power.CommonDialog;
import com.pelletro.power.MainActivity;
import com.pelletro.power.R;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.adpter.DTCAdpeter;
import com.pelletro.power.fm.MenuKongzhiFragment;
import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.Utils;
import com.pelletro.power.utils.loadDialogUtils;
import com.pelletro.power.xmlbean.TDtcInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 读取故障
 */
public class ReadGuzhang extends Fragment {
    TextView titleText,showmsg;
    ListView listView;
    DTCAdpeter dtcAdpeter;
    private Dialog mDialog;
    private SwipeRefreshLayout swipeLayout_ecuguzhang;
    /**
     * Set true when a scan starts and false in onDestroy; the worker checks it once, after its
     * wait, and drops the scan if the fragment was destroyed in the meantime.
     */
    private boolean HEX_CMD_STATUS = true;//是否在此页面
    /**
     * Lets a caller force a new scan through setRefresh before the view is built, even when
     * results already exist; onCreateView clears it as soon as that scan starts.
     */
    private boolean refresh;//是否刷新
    /**
     * Created without an explicit looper, so it is bound to the thread that constructs the
     * fragment; the worker thread's messages are handled there, where views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Carries the DTCs of a reply. The shown list changes here, on the main thread,
                // together with the adapter's notice.
                case 48:
                    DataStaticClass.getEcuDtcGuZhangList().clear();
                    DataStaticClass.getEcuDtcGuZhangList().addAll((List<TDtcInfoBean>) msg.obj);
                    dtcAdpeter.notifyDataSetChanged();
                    break;
                // Replaces this list, in the same container, with fault guidance for the DTC code
                // carried in msg.obj.
                case 55:
                    GuzhangYIngdao guzhang = new GuzhangYIngdao((String) msg.obj,getContext());
                    Log.e("handleMessage","handleMessage:"+msg.obj);
                    MenuKongzhiFragment.fragmentManager.beginTransaction().replace(R.id.details_layout, guzhang).commit();
                    break;
                // Opens the freeze-frame screen for the code in msg.obj only when the database has
                // freeze-frame services for this ECU; otherwise a single-button tip dialog shows
                // the nocontroller text, and either button just dismisses it.
                case 44: {
                    if (SqliteP.get().queryTFreezeFrameSvcList(KongzhiqQIActivity.seriesdisplay).size() > 0) {
                        DongjieZhen dongjie = new DongjieZhen((String) msg.obj,getContext());
                        Log.e("handleMessage","handleMessage:"+msg.obj);
                        MenuKongzhiFragment.fragmentManager.beginTransaction().replace(R.id.details_layout, dongjie).commit();
                    } else {

                        CommonDialog dialog = new CommonDialog(getContext());
                        dialog.setTitle(getString(R.string.tips));
                        dialog.setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {

                                dialog.dismiss();
                            }

                            @Override
                            public void onNegtiveClick() {

                                dialog.dismiss();
                            }
                        }).show();
                        dialog.setLayout(false);
                        dialog.setMsgText(getString(R.string.nocontroller));
                    }
                    break;
                }
                // Posted at the end of each worker run that was not dropped at the HEX_CMD_STATUS
                // check, including runs that parsed no reply, so the dialog and spinner stop; the
                // visibility choice mirrors the one in onCreateView.
                case 49: {
                    loadDialogUtils.closeDialog(mDialog);
                    swipeLayout_ecuguzhang.setRefreshing(false);
                    if ( DataStaticClass.getEcuDtcGuZhangList().size() > 0) {
                        showmsg.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        showmsg.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    break;
                }
            }

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.readguzhang_frament_layout, container, false);
        titleText=view.findViewById(R.id.titleText);
        titleText.setText("DTCS "+ KongzhiqQIActivity.seriesdisplay);
        showmsg = view.findViewById(R.id.showmsg);
        listView = view.findViewById(R.id.dtclist);
        // The adapter is given the shared list itself, so the clear and addAll in message 48 plus
        // notifyDataSetChanged refresh the rows without a new adapter.
        dtcAdpeter = new DTCAdpeter(getContext(), DataStaticClass.getEcuDtcGuZhangList());//数据
        dtcAdpeter.setHandler(handler);//接口回调
        listView.setAdapter(dtcAdpeter);
        if (DataStaticClass.getEcuDtcGuZhangList().size() > 0) {
            showmsg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            showmsg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        // Example: with three stored entries and refresh false, no scan runs and the old rows
        // stay; with refresh true a scan runs and the flag is cleared first, so a second view
        // creation does not scan again.
        if(DataStaticClass.getEcuDtcGuZhangList().size()<=0|| refresh ){
            refresh=false;
            getReadGuZhang();//扫描故障
        }

        // Assigned after the first scan may already have started; this is why the NFC_CAN branch
        // of getReadGuZhang checks it for null, while message 49 arrives later through the
        // handler, after this assignment.
        swipeLayout_ecuguzhang = view.findViewById(R.id.swipeLayout_ecuguzhang);
        swipeLayout_ecuguzhang.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("DataStaticClass","DataStaticClass==>setOnRefreshListener");
                getReadGuZhang();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the first item is at position 0 and its top
                // edge is at 0, so a downward drag inside a scrolled list scrolls it instead of
                // starting a rescan; with no child views it stays disabled.
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeLayout_ecuguzhang.setEnabled(enable);
            }
        });

        view.findViewById(R.id.showhomes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Utils.Type picks the home target: HomesActivity with its static series values,
                 // or else MainActivity; in both cases the current activity is finished.
                 if(Utils.Type){
                    Intent intent = new Intent(getContext(), HomesActivity.class);
                    intent.putExtra("seriesname", HomesActivity.seriesname);
                    intent.putExtra("Modelyear", HomesActivity.Modelyear);
                    intent.putExtra("series", HomesActivity.series);
                    getContext().startActivity(intent);
                    getActivity().finish();
                }else{
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    getContext().startActivity(intent);
                    getActivity().finish();
                }

            }
        });
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("HEX_CMD_STATUS","HEX_CMD_STATUS:"+HEX_CMD_STATUS);
        // Only a worker still waiting for HEX_CMD sees this change; one already past that check
        // finishes its request and still posts to the handler.
        HEX_CMD_STATUS = false;
    }
    public void getReadGuZhang(){
        // For NFC_CAN no request is sent and no dialog is created; the not-supported text replaces
        // the list, and the spinner is stopped here because no message 49 will follow.
        if(KongzhiqQIActivity.seriesdisplay.equals("NFC_CAN")){
            showmsg.setVisibility(View.VISIBLE);
            showmsg.setText(R.string.not_support);//不支持该功能
            listView.setVisibility(View.GONE);
            if(swipeLayout_ecuguzhang!=null)
                swipeLayout_ecuguzhang.setRefreshing(false);
            return;
        }
        // This dialog is closed by message 49 on the handler, not by the worker thread.
        mDialog = loadDialogUtils.createLoadingDialog(getActivity(), getActivity().getResources().getString(R.string.loadingend));
        HEX_CMD_STATUS = true;
        new Thread() {
            @Override
            public void run() {
                super.run();
                boolean waiting= true;
                // Polls every 500 ms until the shared Utils.HEX_CMD flag is set; the flag is
                // cleared just before the request and set again after the run, so it works as a
                // busy flag between senders. Even after seeing it set, the loop sleeps once more
                // before leaving.
                while (waiting){
                    try{
                        if(Utils.HEX_CMD) waiting=false;
                        Thread.sleep(500);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
                if(!HEX_CMD_STATUS) return;
                // With no readdtc row for this ECU nothing is sent, yet the flag is still released
                // and message 49 is still posted.
                TDtcDid tDtcDid = SqliteP.get().queryDtcDidByByteType(KongzhiqQIActivity.seriesdisplay, "readdtc");
                if (tDtcDid != null) {
                    String dtcDid = tDtcDid.getRequest();
                    // For these two ECUs a fixed request replaces the one from the table; the log
                    // line below still prints the table value.
                    if (KongzhiqQIActivity.seriesdisplay.equals(Utils.EPS_K) || KongzhiqQIActivity.seriesdisplay.equals(Utils.EPS8_K)) {
                        dtcDid = "8112F11397";
                    }
                    Log.e("sendEmptyMessagtest", "ReadGuzhang");
                    Log.e("TDtcDid", "ecu_name:" + KongzhiqQIActivity.seriesdisplay + "dtcDid:" + tDtcDid.getRequest());
                    Utils.HEX_CMD = false;
                    // A blocking call on this worker thread; the raw reply bytes are parsed below
                    // only when present.
                    DiagHexaResult hexaResult = DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, dtcDid,false);
                    if (hexaResult.getRawBytes() != null) {
                        byte[] buffer = hexaResult.getRawBytes();
                        // Worked example: byteStart 3, byteLength 3, statusLength 1 and an 11-byte
                        // reply give 22 hex chars; after skipping 6, 16 remain, len is 8 and n is
                        // 2. Record 1 spans chars 8 to 15, and any tail shorter than len is
                        // dropped by the integer division.
                        int responseStart = Integer.parseInt(tDtcDid.getByteStart()); //从第几个字节开始
                        int dtcLen = Integer.parseInt(tDtcDid.getByteLength()); //DTCCode长度
                        int slen = Integer.parseInt(tDtcDid.getStatusLength()); //DTCStatus长度
                        String hexString = HexString.bytesToHex(buffer);//16进制字符串
                        if (responseStart * 2 <= hexString.length()) {
                            hexString = hexString.substring(responseStart * 2, hexString.length());
                            int len = (dtcLen + slen) * 2;
                            int n = hexString.length() / len;
                            // The list is replaced only when the reply reaches the start offset.
                            // Otherwise the previous results stay.
                            List<TDtcInfoBean> dtcs = new ArrayList<>();
                            for (int i = 0; i < n; i++) {
                                Log.e("dtcAdpeter", "len:" + len);
                                Log.e("dtcAdpeter", "HexStringCut:" + hexString);
                                String item = hexString.substring(i * len, i * len + len);
                                // getDtcStatus accepts only a 4-byte record, so for any other
                                // byteLength plus statusLength the status is -1 and the entry is
                                // marked 2.
                                byte[] record = HexString.hexToByteArray(item);
                                int Status = getDtcStatusName(record);//故障状态
                                // The code is the first byteLength bytes of the record as hex; the
                                // same string is used for the hide check, the database lookup and
                                // the shown entry.
                                String dtc_code = item.substring(0, dtcLen * 2);
                                Log.e("dtcAdpeter", "dtc_code:" + item);
                                if(isNotShowDtc(KongzhiqQIActivity.seriesdisplay, dtc_code)){
                                    continue;
                                }
                                TDtc tDtc = SqliteP.get().queryDtcByDtcCode(KongzhiqQIActivity.seriesdisplay, dtc_code);
                                if (tDtc != null) {
                                    TDtcInfoBean tDtcInfoBean = new TDtcInfoBean();
                                    tDtcInfoBean.setDspName(tDtc.getDspName());
                                    tDtcInfoBean.setDtcName(tDtc.getDtcName());
                                    tDtcInfoBean.setDtcCode(dtc_code);
                                    tDtcInfoBean.setStatus(Status);
                                    dtcs.add(tDtcInfoBean);
                                } else {
                                    TDtcInfoBean tDtcInfoBean = new TDtcInfoBean();
                                    tDtcInfoBean.setDspName(dtc_code);
                                    tDtcInfoBean.setDtcName("---");
                                    tDtcInfoBean.setDtcCode(dtc_code);
                                    tDtcInfoBean.setStatus(Status);
                                    dtcs.add(tDtcInfoBean);
                                }
                            }
                            handler.obtainMessage(48, dtcs).sendToTarget();
                        }
                    }
                }
                // Reached on every path that got past the HEX_CMD_STATUS check and did not throw,
                // so the next sender is not left waiting.
                Utils.HEX_CMD = true;
                handler.sendEmptyMessage(49);
            }
        }.start();
    }
    /**
     * The status byte is tested against these pairs in getDtcStatusName: masked bits equal to the
     * current value first, then to the history value.
     */
    private int current_mask = 0x09;//mask = 0x09
    private int current_value = 0x09;//value = 0x09
    private int history_mask = 0x09;
    private int history_value = 0x08;

    /**
     * Returns 1 when (status & 0x09) == 0x09, and 2 for every other status, including -1. Example:
     * 0x0B & 0x09 = 0x09 gives 1; 0x08 matches the history pair and gives 2; 0x00 matches neither
     * and also gives 2.
     */
    public int getDtcStatusName(byte[] status) {
        if (getDtcStatus(status) != -1 && (getDtcStatus(status) & current_mask) == current_value) {
            return 1;
        }
        if (getDtcStatus(status) != -1 && (getDtcStatus(status) & history_mask) == history_value) {
            return 2;
        }
        return 2;
    }


    /**
     * From a 4-byte record it takes the bytes from index 3 on, which is the last byte alone, and
     * parses its hex as an unsigned value from 0 to 255. Example: record 01 23 45 2F gives 0x2F,
     * which is 47. A null record or any other length gives -1.
     */
    public int getDtcStatus(byte[] data) {
        int status = -1;
        if (checkValid(data)) {
            byte[] buffer = Arrays.copyOfRange(data, 3, data.length);
            status = Integer.parseInt(HexString.bytesToHex(buffer), 16);
        }
        return status;
    }


    private boolean checkValid(byte[] data) {
        return data != null && data.length == 4;
    }


    /**
     * Hides code E20D00, compared without regard to case, for any ECU whose name starts with DASH;
     * an empty ECU name or an empty code is never hidden.
     */
    private boolean isNotShowDtc(String ecuname, String dtc){
        if(TextUtils.isEmpty(ecuname))
            return false;
        if(ecuname.startsWith("DASH") && !TextUtils.isEmpty(dtc) && dtc.equalsIgnoreCase("E20D00")){
            return true;
        }
        return false;
    }

    public boolean isRefresh() {
        return refresh;
    }

    /**
     * Takes effect only at the next onCreateView, where a true value forces a scan.
     */
    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
