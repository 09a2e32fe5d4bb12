/*
 * Reads diagnostic trouble codes from every ECU in Utils.getEcuNameList() and lists them through
 * ShowDTCAdpeter, which is built on DataStaticClass.getEcuAllDtcList(). showAllDtc clears that
 * list and resets the round, shows a loading dialog, and waits on a thread until Utils.HEX_CMD is
 * true before it posts 45 to the handler. The handler then reads one ECU per worker thread and
 * chains to the next one through 45 or 46. Each decoded code goes back to the main thread through
 * 48, and the last ECU posts 1000, which ends the round. HEX_CMD_STATUS is shared by the worker
 * and the handler, and onDestroy clears it so that the chain stops.
 */
package com.pelletro.power.fm.home;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.actia.sdvci.DiagFactory;
import com.actia.sdvci.bean.DiagHexaResult;
import com.actia.sdvci.utils.HexString;
import com.cfmoto.db.SqliteP;
import com.cfmoto.db.po.TDtc;
import com.cfmoto.db.po.TDtcDid;
import com.pelletro.power.R;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.adpter.ShowDTCAdpeter;
import com.pelletro.power.fm.MenuHomeFragment;
import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.Utils;
import com.pelletro.power.utils.loadDialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class XianshiDTC extends Fragment {
    List<JSONObject> list = new ArrayList<>();
    ListView listView;
    /**
     * Loading dialog created by showAllDtc when a round starts; cases 200 and 1000 close it.
     */
    private Dialog mDialog ;
    ShowDTCAdpeter showDTCAdpeter;
    /**
     * Set true by showAllDtc and false by onDestroy. The worker, 46 and 48 check it so that no
     * further reads or list refreshes follow once the fragment is destroyed.
     */
    private boolean HEX_CMD_STATUS= true;
    private SwipeRefreshLayout swipeLayout_showdtc;
    static boolean recv_show_dtc_all;
    /**
     * Becomes true once any ECU returns raw bytes. While it is false, case 1000 shows the
     * read-fail toast.
     */
    boolean showdtcstatus=false;
    boolean NotfyStatus = false;
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.show_dtc_frament_layout, viewGroup, false);
        listView = view.findViewById(R.id.showectlistview);
        swipeLayout_showdtc = view.findViewById(R.id.swipeLayout_showdtc);
        // A pull-down gesture reruns the whole read, which clears the codes already shown.
        swipeLayout_showdtc.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("DataStaticClass","DataStaticClass==>setOnRefreshListener" );
                showAllDtc();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            /**
             * 判断是否滑到顶部
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the first row sits at the very top, so that
                // a pull elsewhere scrolls the list instead. With no child views, as for an empty
                // list, enable stays false.
                boolean enable = false;
                if(listView != null && listView.getChildCount() > 0){
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeLayout_showdtc.setEnabled(enable);
            }
        });
        // Codes already in the shared list are shown as they are, and a read starts only when that
        // list is empty.
        if (DataStaticClass.getEcuAllDtcList().size() <= 0) {
            Log.e("DataStaticClass","DataStaticClass==>request" );
            showAllDtc();
        }
        // The adapter is built on the list that case 48 adds to and showAllDtc clears, and
        // notifyDataSetChanged redraws it.
        showDTCAdpeter = new ShowDTCAdpeter(getContext(),DataStaticClass.getEcuAllDtcList());
        listView.setAdapter(showDTCAdpeter);

        // 首页
        view.findViewById(R.id.showhome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the home page by replacing the detail area through MenuHomeFragment's
                // shared fragment manager.
                ShouyeFM fm = new ShouyeFM();
                MenuHomeFragment.fragmentManager.beginTransaction().replace(R.id.details_layout,fm).commit();
                MenuHomeFragment.resetSharedRows();
            }
        });
        return view;
    }
    /**
     * Reads one ECU at a time. 45 reads the next ECU on a worker thread, 46 follows an ECU without
     * raw bytes and only posts 45, 48 adds the code it carries, if any, and refreshes the list, and
     * 1000 ends the round.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 45:
                    // ecuIndex is advanced here on the main thread, and the worker reads entry
                    // ecuIndex - 1. After showAllDtc resets it to 0, the first 45 therefore reads
                    // entry 0. With three ECUs, three 45s read entries 0, 1 and 2 and leave
                    // ecuIndex at 3. The worker keeps its own index, as ecuIndex moves on as soon
                    // as it queues the next 45.
                    ecuIndex ++;
                    final int index = ecuIndex;
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // A worker started just before onDestroy stops here without sending
                            // anything.
                            if(!HEX_CMD_STATUS){
                                return;
                            }
                            String ecuName = Utils.getEcuNameList().get(index - 1).getEcuName();

                            TDtcDid tDtcDid = SqliteP.get().queryDtcDidByByteType(ecuName, "readdtc");
                            // With no read-codes entry the ECU is passed over as one that did not
                            // answer.
                            if (tDtcDid == null) {
                                if (index < Utils.getEcuNameList().size() && HEX_CMD_STATUS) {
                                    handler.sendEmptyMessage(46);
                                }
                                if (index >= Utils.getEcuNameList().size()) {
                                    handler.sendEmptyMessage(1000);
                                    handler.sendEmptyMessage(48);
                                }
                                return;
                            }
                            String request = tDtcDid.getRequest();
                            // The two EPS ECUs use this fixed request instead of the one stored in
                            // the database.
                            if (ecuName.equals(Utils.EPS_K) || ecuName.equals(Utils.EPS8_K)) {
                                request = "8112F11397";
                            }
                            // Utils.HEX_CMD is false while diagHexa runs and true again
                            // afterwards. The wait loop in showAllDtc reads this flag, so it will
                            // not start a new round during a read.
                            Utils.HEX_CMD = false;
                            DiagHexaResult result = DiagFactory.get().
                                    diagHexa(KongzhiqQIActivity.carname, ecuName, ecuName, request, false);
                            Utils.HEX_CMD = true;
                            // An ECU with no raw bytes adds no codes and leaves showdtcstatus
                            // untouched, and the chain goes on through 46.
                            if (result.getRawBytes() != null ) {
                                byte[] responseBytes = result.getRawBytes();
                                // These three database fields must be decimal integers, because
                                // parseInt throws on anything else and the thread then ends before
                                // any further message is sent.
                                int byteStart = Integer.parseInt(tDtcDid.getByteStart());
                                int byteLength = Integer.parseInt(tDtcDid.getByteLength());
                                int statusLength = Integer.parseInt(tDtcDid.getStatusLength());
                                String response = HexString.bytesToHex(responseBytes);
                                // Each byte is two hex characters, so the first byteStart bytes
                                // are skipped and each record is byteLength + statusLength bytes.
                                // Example: 11 response bytes with byteStart 3, byteLength 3 and
                                // statusLength 1 leave 16 characters, giving dtcLen 8 and repeat
                                // 2. Only the first 6 characters of each record become the code.
                                // The integer division drops a trailing partial record. Each code
                                // joins the adapter's list on the main thread, through 48.
                                String dtcTmp = response.substring(byteStart * 2, response.length());
                                int length = dtcTmp.length();

                                int dtcLen = (byteLength + statusLength) * 2;
                                int repeat = length / dtcLen;
                                for (int i = 0; i < repeat; i++) {
                                    String tmp = dtcTmp.substring(dtcLen * i, dtcLen * i + dtcLen);
                                    String dtc = tmp.substring(0, byteLength * 2);
                                    // Codes with no database entry are still listed: the raw code
                                    // is used as the display name and "---" as the description.
                                    TDtc tDtc = SqliteP.get().queryDtcByDtcCode(ecuName, dtc);
                                    if (tDtc != null) {
                                        TDtc tDtc2 = new TDtc();
                                        tDtc2.setDspName(tDtc.getDspName());
                                        tDtc2.setDtcName(tDtc.getDtcName());
                                        tDtc2.setDtcCode(dtc);

                                        handler.obtainMessage(48, tDtc2).sendToTarget();

                                    } else {
                                        TDtc tDtc2 = new TDtc();
                                        tDtc2.setDspName(dtc);
                                        tDtc2.setDtcName("---");
                                        tDtc2.setDtcCode(dtc);

                                        handler.obtainMessage(48, tDtc2).sendToTarget();
                                    }

                                }
                                // Marks that at least one ECU answered during this round.
                                if (showdtcstatus == false) {
                                    showdtcstatus = true;
                                }
                                // While ECUs remain, the chain continues with 45 directly. The
                                // last ECU falls through to the block below instead.
                                if (index < Utils.getEcuNameList().size() && HEX_CMD_STATUS) {
                                    handler.sendEmptyMessage(45);
                                }

                            } else {
                                if (index < Utils.getEcuNameList().size() && HEX_CMD_STATUS) {
                                    handler.sendEmptyMessage(46);
                                }

                            }
                            // When index equals the list size, this was the last ECU. 1000 closes
                            // the dialog, and the 48 that follows carries no object, so it only
                            // refreshes the list.
                            if (index >= Utils.getEcuNameList().size()) {
                                handler.sendEmptyMessage(1000);
                                handler.sendEmptyMessage(48);
                            }

                        }
                    }.start();
                    break;
                // 46 only re-posts 45, unless the fragment has been destroyed in the meantime.
                case 46:
                    if(!HEX_CMD_STATUS){
                        return;
                    }
                    handler.sendEmptyMessage(45);
                    break;
                case 48:
                    // Codes are added here on the main thread. The end-of-round 48 has a null obj
                    // and adds nothing.
                    if (msg.obj != null) {
                        DataStaticClass.getEcuAllDtcList().add((TDtc) msg.obj);
                    }
                    if(!HEX_CMD_STATUS){
                        return;
                    }
                    if (showDTCAdpeter!=null){
                        showDTCAdpeter.notifyDataSetChanged();
                    }
                    break;
                case 200:
                    loadDialogUtils.closeDialog(mDialog);
                    swipeLayout_showdtc.setRefreshing(false);
                    break;
                // Ends a round: closes the dialog, stops the refresh spinner and reports failure
                // when no ECU gave raw bytes.
                case 1000:
                    loadDialogUtils.closeDialog(mDialog);
                    swipeLayout_showdtc.setRefreshing(false);
                    if (showdtcstatus == false) {
                        if (getContext()!=null){
                            Toast.makeText(getContext(), R.string.readfail, Toast.LENGTH_LONG).show();
                        }
                    }

                    break;

            }

        }
    };

    /**
     * Starts a new read round. It must run on the main thread, because it resets ecuIndex and the
     * shared list that the handler also uses.
     */
    private void showAllDtc() {
        ecuIndex =0;
        DataStaticClass.getEcuAllDtcList().clear();
        HEX_CMD_STATUS = true;

        // With an empty ECU list no round starts, and no 1000 follows.
        if(Utils.getEcuNameList().size()>0){
            if (getActivity()!=null){
                Log.e("createLoadingDialog","createLoadingDialog11" );
                mDialog = loadDialogUtils.createLoadingDialog(getActivity(), getActivity().getResources().getString(R.string.loadingdtc));
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 等待上一条诊断命令结束，至少等待一次
                    while (true){
                        boolean ready = Utils.HEX_CMD;
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if(ready){
                            break;
                        }
                    }
                    handler.sendEmptyMessage(45);
                }
            }).start();

        }
    }

    /**
     * Number of ECUs started in the current round. Only showAllDtc and case 45 change it, and both
     * run on the main thread.
     */
    int ecuIndex = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag stops a worker that is still running from chaining further, and
        // removing messages drops any 45, 46 or 48 already queued.
        HEX_CMD_STATUS = false;

        handler.removeCallbacksAndMessages(null);

    }
}
