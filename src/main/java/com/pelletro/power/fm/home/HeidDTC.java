/*
 * Clears stored fault codes through DiagFactory hex requests, either for the single series ECU or
 * for every ECU in Utils.getEcuNameList(), depending on the constructor flag. The single-ECU path
 * runs one worker thread. It waits for the shared Utils.HEX_CMD flag, sends the stored cleardtc
 * request and posts the outcome to the UI thread. The all-ECU path is a chain driven by the
 * handler: message 45 starts a worker for the next ECU, and its reply queues the next 45, either
 * directly or through 46. After the last ECU, 48 stores and shows the summary and 1000 stops the
 * spinner. Results are kept in DataStaticClass so a later instance can show them, and
 * HEX_CMD_STATUS, cleared in onDestroy, stops further sends.
 */
package com.pelletro.power.fm.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.actia.sdvci.DiagFactory;
import com.actia.sdvci.bean.DiagHexaResult;
import com.actia.sdvci.utils.HexString;
import com.cfmoto.db.SqliteP;
import com.cfmoto.db.po.TDtcDid;
import com.pelletro.power.MainActivity;
import com.pelletro.power.R;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.Ecu;
import com.pelletro.power.utils.Utils;

public class HeidDTC extends Fragment {

    LinearLayout shouye_loading;
    private TextView titleText;
    private SwipeRefreshLayout swipeLayout_cleardtc;
    private TextView heid_status;
    /**
     * clearedCount counts ECUs whose clear reply matched. ecuPos, declared further down, is the
     * 1-based index of the ECU being cleared in the all-ECU run.
     */
    int clearedCount = 0;
    int j = 0;
    /**
     * Set true at the start of each run and false in onDestroy; workers and message 46 check it
     * before sending or queuing more work.
     */
    private boolean HEX_CMD_STATUS = true;
    /**
     * Collects one success or failure line per ECU during the all-ECU run; message 48 copies it to
     * DataStaticClass and to the status view.
     */
    String clearRet = "";
    private boolean status;

    /**
     * Leaves status false, so this instance runs the all-ECU mode.
     */
    public HeidDTC() {
    }

    /**
     * true selects clearing only the series ECU; false clears every ECU in the list.
     */
    public HeidDTC(boolean status) {
        this.status = status;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.heid_dtc_frament_layout, container, false);
        titleText = view.findViewById(R.id.titleText);
        shouye_loading = view.findViewById(R.id.shouye_loading);
        swipeLayout_cleardtc = view.findViewById(R.id.swipeLayout_cleardtc);

        swipeLayout_cleardtc.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh repeats the clear in the mode the fragment was created with.
                if (status) {
                    Log.e("DataStaticClass", "DataStaticClass==>setOnRefreshListener");
                    ClearDtcCode();
                } else {
                    Log.e("DataStaticClass", "DataStaticClass==>setAllOnRefreshListener");
                    ClearAllDtcCode();
                }
            }
        });
        heid_status = view.findViewById(R.id.heid_status);
        heid_status.setVisibility(View.INVISIBLE);
        if (!status) {
            // In all-ECU mode the swipe layout's top margin is set to zero.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) swipeLayout_cleardtc.getLayoutParams();
            layoutParams.topMargin = 0;
            swipeLayout_cleardtc.setLayoutParams(layoutParams);
        }
        if (status) {
            titleText.setText(getString(R.string.Clearthefaultcode) + " " + KongzhiqQIActivity.seriesdisplay);
            ClearDtcCode();
        } else {
            titleText.setText(getString(R.string.Clearthefaultcode));

            // -1 means no finished all-ECU result is stored, and it is also the value set when a
            // run starts, so a new run begins. 1 (every ECU cleared) and 2 (at least one not
            // cleared) show the stored summary text without sending anything.
            if (DataStaticClass.getClearAllStatus() == -1) {
                Log.e("DataStaticClass", "DataStaticClass==>Allrequest");
                ClearAllDtcCode();
            } else {
                if (DataStaticClass.getClearAllStatus() == 1) {
                    heid_status.setVisibility(View.VISIBLE);
                    heid_status.setText(DataStaticClass.getClearRet());
                } else if (DataStaticClass.getClearAllStatus() == 2) {
                    heid_status.setVisibility(View.VISIBLE);
                    heid_status.setText(DataStaticClass.getClearRet());
                }
            }
        }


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
        });


        return view;
    }

    /**
     * Resets the counters and the stored result before starting. With an empty ECU list nothing is
     * sent and the loading view is not shown. While a run is still going (loading view shown) a
     * refresh leaves it to finish; its message 1000 stops the spinner.
     */
    private void ClearAllDtcCode() {
        if (shouye_loading.getVisibility() == View.VISIBLE) {
            return;
        }
        ecuPos = 0;
        clearedCount = 0;
        DataStaticClass.setClearAllStatus(-1);
        DataStaticClass.setClearRet("");
        clearRet = "";
        HEX_CMD_STATUS = true;
        if (Utils.getEcuNameList().size() > 0) {
            // Polls every 500 ms and, once Utils.HEX_CMD is true, posts 45 to clear the first ECU.
            // It sleeps once even when the flag is already free.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // wait until no other hex command is in progress
                    boolean waiting = true;
                    do {
                        if (Utils.HEX_CMD)
                            waiting = false;
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (waiting);
                    handler.sendEmptyMessage(45);

                }
            }).start();
            if (getActivity() != null) {
                Log.e("createLoadingDialog", "createLoadingDialog222");
                shouye_loading.setVisibility(View.VISIBLE);
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 45:
                    // ecuPos is incremented on the main thread before the worker starts, so the
                    // worker uses pos - 1 as the list index. With 3 ECUs, 45 runs at ecuPos = 1, 2,
                    // 3; after ecuPos = 3 it sends 48 and 1000. The worker keeps its own pos, as
                    // ecuPos moves on as soon as it queues the next 45, and the host activity, as the
                    // fragment may be detached before the reply comes.
                    ecuPos++;
                    final int pos = ecuPos;
                    final Activity activity = getActivity();
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();

                            String ecuName = "";
                            String ecuShow = "";
                            Log.e("sendEmptyMessageHeidDTC", "what:" + pos + "size:" + Utils.getEcuNameList().size());
                            // A worker that reaches this check after onDestroy returns without
                            // sending or queuing anything.
                            if (!HEX_CMD_STATUS) {
                                return;
                            }
                            if (pos - 1 < Utils.getEcuNameList().size()) {
                                Ecu ecu = Utils.getEcuNameList().get(pos - 1);
                                ecuName = ecu.getEcuName();
                                ecuShow = ecu.getEcuNameShow();
                            }
                            TDtcDid m_TDtcDid = SqliteP.get().queryDtcDidByByteType(ecuName, "cleardtc");
                            // With no stored clear request nothing is sent: the ECU counts as not
                            // cleared and the run goes on as after a missing reply.
                            if (m_TDtcDid == null) {
                                clearRet += activity.getString(R.string.dtc_ecu_clear_fail, ecuShow);
                                // pos < size means more ECUs remain. This path goes through 46,
                                // which re-checks HEX_CMD_STATUS on the main thread before queuing
                                // 45.
                                if (pos < Utils.getEcuNameList().size()) {
                                    if (HEX_CMD_STATUS)
                                        handler.sendEmptyMessage(46);
                                } else {
                                    // For the last ECU, 48 publishes the summary and 1000 stops
                                    // the spinner; the return keeps the final check below from
                                    // sending a second 1000.
                                    handler.sendEmptyMessage(48);
                                    handler.sendEmptyMessage(1000);
                                }
                                return;
                            }

                            String request = m_TDtcDid.getRequest();
                            String requestdata = "";
                            // The EPS_K and EPS8_K ECUs get a fixed request instead of the stored
                            // one, and a matching fixed reply prefix is checked below.
                            if (ecuName.equals(Utils.EPS_K)
                                    || ecuName.equals(Utils.EPS8_K)) {
                                requestdata = "8112F11498";
                            } else {
                                requestdata = request;
                            }

                            // Claims the shared flag so the other senders' wait loops hold off
                            // until the reply is in; it is released before the next ECU is queued.
                            Utils.HEX_CMD = false;
                            // diagHexa runs on this worker thread, so the main thread is not held
                            // while the reply is awaited.
                            DiagHexaResult m_DiagHexaResult = DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, ecuName, ecuName, requestdata, false);
                            Utils.HEX_CMD = true;
                            // A null raw reply counts as not cleared.
                            if (m_DiagHexaResult.getRawBytes() != null) {
                                String recBytesStr = HexString.bytesToHex(m_DiagHexaResult.getRawBytes());
                                String ret = "54";

                                if (ecuName.equals(Utils.EPS_K)
                                        || ecuName.equals(Utils.EPS8_K)) {
                                    ret = "81F11254D8";
                                }
                                // Success is judged by prefix alone: with the default "54", a
                                // reply whose hex starts with 54 counts as cleared and any other
                                // reply as failed.
                                if (recBytesStr.startsWith(ret)) {
                                    clearedCount++;
                                    clearRet += activity.getString(R.string.dtc_ecu_clear_success, ecuShow);
                                } else {
                                    clearRet += activity.getString(R.string.dtc_ecu_clear_fail, ecuShow);
                                }

                                // Any received reply, pass or fail, queues 45 directly. For the
                                // last ECU only 48 is sent here, and 1000 follows below.
                                if (pos < Utils.getEcuNameList().size()) {
                                    if (HEX_CMD_STATUS)
                                        handler.sendEmptyMessage(45);
                                } else {
                                    handler.sendEmptyMessage(48);
                                }
                            } else {
                                clearRet += activity.getString(R.string.dtc_ecu_clear_fail, ecuShow);
                                if (pos < Utils.getEcuNameList().size()) {
                                    if (HEX_CMD_STATUS)
                                        handler.sendEmptyMessage(46);
                                } else {
                                    handler.sendEmptyMessage(48);
                                }
                            }
                            // Sends 1000 after the last ECU on both reply paths; the path with no
                            // stored request has already returned.
                            if (pos >= Utils.getEcuNameList().size()) {
                                handler.sendEmptyMessage(1000);
                            }
                        }
                    }.start();

                    break;
                case 48:
                    // Runs on the main thread after the last worker. With 3 ECUs and 2 matching
                    // replies, clearedCount is 2 and ecuPos is 3, so status 2 is stored; with all
                    // 3 matching, status 1 is stored. The summary text is stored even when
                    // detached, but the status only while attached.
                    DataStaticClass.setClearRet(clearRet);
                    heid_status.setVisibility(View.VISIBLE);
                    heid_status.setText(clearRet);
                    if (clearedCount == Utils.getEcuNameList().size() && ecuPos == Utils.getEcuNameList().size()) {
                        if (getActivity() != null) {
                            DataStaticClass.setClearAllStatus(1);
                        }
                        break;
                    }
                    if (clearedCount != Utils.getEcuNameList().size() && ecuPos == Utils.getEcuNameList().size()) {
                        if (getActivity() != null) {
                            DataStaticClass.setClearAllStatus(2);
                        }
                        break;
                    }
                    break;
                case 200:
                    shouye_loading.setVisibility(View.GONE);
                    break;
                case 1000:
                    // Hiding the loading view ends the run for ClearAllDtcCode's guard, so a later
                    // refresh can start a new run; the pull-to-refresh indicator is stopped too.
                    shouye_loading.setVisibility(View.GONE);
                    if (!heiddtcstatus) {
                        getContext();
                    }
                    swipeLayout_cleardtc.setRefreshing(false);
                    break;
                case 46:
                    // Re-checks HEX_CMD_STATUS on the main thread, so a run stopped by onDestroy
                    // queues no further ECU.
                    if (HEX_CMD_STATUS)
                        handler.sendEmptyMessage(45);
                    break;
            }
        }
    };

    int ecuPos = 0;

    /**
     * Clears only the series ECU. NFC_CAN, and an ECU with no stored clear request, show
     * not_support, stop the spinner and send nothing.
     */
    private void ClearDtcCode() {
        TDtcDid m_TDtcDid = SqliteP.get().queryDtcDidByByteType(KongzhiqQIActivity.seriesdisplay, "cleardtc");
        if (KongzhiqQIActivity.seriesdisplay.equals("NFC_CAN") || m_TDtcDid == null) {
            heid_status.setVisibility(View.VISIBLE);
            heid_status.setText(R.string.not_support);
            if (swipeLayout_cleardtc != null) {
                swipeLayout_cleardtc.setRefreshing(false);
            }
            return;
        }
        // -1 marks the single clear as in progress; the UI runnable later stores 1 for a matching
        // reply or 2 otherwise.
        DataStaticClass.setClearStatus(-1);
        shouye_loading.setVisibility(View.VISIBLE);
        HEX_CMD_STATUS = true;

        Log.e("HeidDTC", "getRequest:" + m_TDtcDid.getRequest());
        // Waits for Utils.HEX_CMD, claims it for the send and releases it only at the end, after
        // the UI update has been posted.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // wait until no other hex command is in progress
                boolean waiting = true;
                do {
                    if (Utils.HEX_CMD)
                        waiting = false;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (waiting);

                // A fragment destroyed during the wait returns here without claiming Utils.HEX_CMD
                // or sending.
                if (!HEX_CMD_STATUS) {
                    return;
                }

                String request = m_TDtcDid.getRequest();
                String requestdata = "";
                if (KongzhiqQIActivity.seriesdisplay.equals(Utils.EPS_K)
                        || KongzhiqQIActivity.seriesdisplay.equals(Utils.EPS8_K)) {
                    requestdata = "8112F11498";
                } else {
                    requestdata = request;
                }
                Utils.HEX_CMD = false;
                DiagHexaResult m_DiagHexaResult = DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, requestdata, false);
                if (m_DiagHexaResult.getRawBytes() != null) {
                    String recBytesStr = HexString.bytesToHex(m_DiagHexaResult.getRawBytes());
                    // The result is shown and stored only while an activity is attached; otherwise
                    // the clear status is not updated here.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                heid_status.setVisibility(View.VISIBLE);
                                Log.e("HeidDTC", "HeidDTC:" + recBytesStr);
                                String ret = "54";
                                if (KongzhiqQIActivity.seriesdisplay.equals(Utils.EPS_K)
                                        || KongzhiqQIActivity.seriesdisplay.equals(Utils.EPS8_K)) {
                                    ret = "81F11254D8";
                                }
                                // Same prefix rule as the all-ECU path: a reply starting with ret
                                // counts as cleared.
                                if (recBytesStr.startsWith(ret)) {
                                    heid_status.setText(R.string.ClearthefaultcodeSuccess);
                                    DataStaticClass.setClearStatus(1);
                                } else {
                                    heid_status.setText(R.string.ClearthefaultcodeFail);
                                    DataStaticClass.setClearStatus(2);
                                }
                                swipeLayout_cleardtc.setRefreshing(false);
                                shouye_loading.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                heid_status.setVisibility(View.VISIBLE);
                                heid_status.setText(R.string.ClearthefaultcodeFail);
                                DataStaticClass.setClearStatus(2);
                                shouye_loading.setVisibility(View.GONE);
                                swipeLayout_cleardtc.setRefreshing(false);
                            }
                        });
                    }

                }


                // Released after either branch, so the next waiting sender, in this fragment or
                // elsewhere, can proceed.
                Utils.HEX_CMD = true;
            }
        }.start();

    }

    boolean heiddtcstatus = false;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops later checks from sending or queuing more ECUs, and drops queued handler messages
        // such as a pending 45.
        HEX_CMD_STATUS = false;
        handler.removeCallbacksAndMessages(null);
    }
}
