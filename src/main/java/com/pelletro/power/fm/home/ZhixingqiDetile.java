/*
 * Shows the parameters of the selected IO-control entries, sends the list's values to the ECU as
 * IO control requests through DiagFactory, and marks each DID as succeeded or failed. On
 * construction a background thread waits for the shared Utils.HEX_CMD flag. The handler then
 * chains session 1003, seed request 2701 and key 2702, retrying the key once at security level 3,
 * and every outcome ends in message 1001, which sets send_key_status. The read button collects the
 * distinct DIDs into sort. Once unlock is done and the bus is free, it runs one handler round per
 * DID: getHexCmd builds the frame, a worker thread sends it, the matching rows are marked and the
 * next round is posted. Every exchange clears Utils.HEX_CMD while it runs and sets it back
 * afterwards, HEX_CMD_STATUS (cleared in onDestroy) stops steps that have not yet sent, and onStop
 * returns control of the last DID for most series.
 */
package com.pelletro.power.fm.home;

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
import android.widget.ListView;

import com.actia.sdvci.DiagFactory;
import com.actia.sdvci.bean.DiagHexaResult;
import com.actia.sdvci.utils.HexString;
import com.cfmoto.db.po.TIocDid;
import com.cfmoto.security.SeedKey;
import com.pelletro.power.CommonDialog;
import com.pelletro.power.MainActivity;
import com.pelletro.power.R;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.adpter.ZhixiingqiDetileListAdpeter;
import com.pelletro.power.databean.M_TIocDid;
import com.pelletro.power.databean.ZxqBean;
import com.pelletro.power.fm.MenuKongzhiFragment;
import com.pelletro.power.utils.Utils;
import com.pelletro.power.utils.loadDialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZhixingqiDetile extends Fragment {
    ListView listView;
    private Dialog mDialog;
    ZhixiingqiDetileListAdpeter zhixingqiDetileListAdpeter;
    List<JSONObject> list = new ArrayList<>();
    /**
     * did and diddatalist are parallel lists: entry i of did is the DID that owns parameter i of
     * diddatalist, and the pair feeds the adapter, so it holds only the rows that are shown.
     */
    List<String> did = new ArrayList<>();
    List<String> did_Reserved = new ArrayList<>();
    List<TIocDid> diddatalist_Reserved = new ArrayList<>();
    /**
     * diddatalist_All and did_All form the same kind of parallel pair, filled only for ABS_CAN and
     * ABS_BOSCH_K; they keep the Reserved parameters that the shown pair drops, and getHexCmd
     * builds those series' frames from them.
     */
    List<TIocDid> diddatalist_All = new ArrayList<>();
    List<String> did_All = new ArrayList<>();
    List<TIocDid> diddatalist = new ArrayList<>();
    /**
     * Fallback parameter list for getHexCmd when no selected entry carries the requested DID.
     */
    List<TIocDid> tIocDids;
    Context mcontext;

    List<ZxqBean> zxqlist;
    private String sendHexCmd = "";
    /**
     * DID used by onStop's return-control request: after construction it is the DID of the last
     * selected entry that has parameters, and after that the DID of the latest read round.
     */
    private String sendHexDid = "";
    /**
     * Set by the read button and cleared only in onDestroy; every worker thread checks it before
     * sending, so read rounds and unlock steps stop once the fragment is destroyed.
     */
    private boolean HEX_CMD_STATUS = true;
    boolean send_key_status = false;//安全访问流程结束后置为true

    //为true时使用安全访问等级3，否则使用等级1
    private boolean openSecurityAccessLevel = false;
    /**
     * didPos counts the rounds dispatched in the current read. The chain stops when didPos reaches
     * count.
     */
    int didPos = 0;
    /**
     * Number of distinct DIDs in the current read, copied from sort.size() when the read button is
     * pressed.
     */
    int count = 0;
    /**
     * Distinct DIDs of the adapter's rows, in row order; round n of a read sends sort.get(n - 1).
     */
    List<String> sort = new ArrayList<>();


    /**
     * Android re-creates fragments through this constructor. The lists stay empty then.
     */
    public ZhixingqiDetile() {
        super();
    }

    /**
     * Keeps only the entries whose select status is set and flattens their parameters into the
     * parallel lists. It then starts a thread that waits for the bus before beginning the security
     * unlock. A null zxqlist leaves every list empty and starts no thread.
     */
    ZhixingqiDetile(List<ZxqBean> zxqlist, Context mcontext) {
        this.mcontext = mcontext;
        openSecurityAccessLevel = false;
        if (zxqlist != null) {
            this.zxqlist = zxqlist;

            for (int i = 0; i < this.zxqlist.size(); i++) {
                if (zxqlist.get(i).getSelectStatus()) {
                    // tIocDids ends up as the list of the last selected entry. getHexCmd sizes each
                    // command field from the list of the entry with that DID.
                    tIocDids = zxqlist.get(i).getDidList();

                    for (int j = 0; j < zxqlist.get(i).getDidList().size(); j++) {
                        // For ABS_CAN and ABS_BOSCH_K, Reserved parameters are hidden from the
                        // list but still kept in the _All lists, because getHexCmd has to fill
                        // their bytes with 0.
                        if (KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_CAN) || KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_BOSCH_K)) {
                            //ABS显示列表中去掉所有Reserved开头的paraName
                            if (!zxqlist.get(i).getDidList().get(j).getParaName().startsWith("Reserved")) {
                                diddatalist.add(zxqlist.get(i).getDidList().get(j));
                                did.add(zxqlist.get(i).getDid());
                            }
                            diddatalist_All.add(zxqlist.get(i).getDidList().get(j));
                            did_All.add(zxqlist.get(i).getDid());
                        } else {
                            diddatalist.add(zxqlist.get(i).getDidList().get(j));
                            did.add(zxqlist.get(i).getDid());
                        }
                        // Overwritten for every parameter, so it ends as the DID of the last
                        // selected entry that has at least one parameter.
                        sendHexDid = zxqlist.get(i).getDid();
                    }


                }
            }

            // Polls Utils.HEX_CMD every 500 ms. The flag is false while another thread is inside a
            // diagHexa exchange, so unlock waits until the bus is free. It then resets
            // send_key_status, so any read waits for the new unlock, and posts 2000 to start it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean ValueStatus = true;
                    while (ValueStatus) {
                        if (Utils.HEX_CMD) {
                            ValueStatus = false;
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    send_key_status = false;
                    handler.sendEmptyMessage(2000);

                }
            }).start();

            Log.e("zxqlist", "zxqlistsize:" + this.zxqlist.size());

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zhixingqis_layout, container, false);
        view.findViewById(R.id.showhomes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.Type decides where home leads: HomesActivity with the current series
                // extras, or MainActivity. In both cases this activity is finished.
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

        view.findViewById(R.id.Next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next swaps this fragment for a new Zhixingqi in details_layout, using the static
                // fragment manager of MenuKongzhiFragment.
                Zhixingqi zhixingqi = new Zhixingqi();
                MenuKongzhiFragment.fragmentManager.beginTransaction().replace(R.id.details_layout, zhixingqi).commit();
            }
        });
        view.findViewById(R.id.readvalue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read resets the round counter, marks every row -1 and collects the distinct
                // DIDs, so rows that share a DID go out in a single request. Example: rows with
                // DIDs A, A, B give sort [A, B] and count 2.
                didPos = 0;
                sort.clear();
                for (int i = 0; i < zhixingqiDetileListAdpeter.getValuelist().size(); i++) {//将全部的状态置-1
                    zhixingqiDetileListAdpeter.getValuelist().get(i).setStatus(-1);
                }
                List<M_TIocDid> mzxqvaluesText = zhixingqiDetileListAdpeter.getValuelist();
                for (int i = 0; i < mzxqvaluesText.size(); i++) {
                    Log.e("M_TIocDid", "vlaue:" + mzxqvaluesText.get(i).getValue() + "--did:" + mzxqvaluesText.get(i).getDid() + "i:" + i);

                    if (!sort.contains(mzxqvaluesText.get(i).getDid())) {
                        sort.add(mzxqvaluesText.get(i).getDid());
                    }
                }

                Log.e("Hexcmd", "sortsize:" + sort.size());
                count = sort.size();
                // Re-arms the worker threads for this read; onDestroy clears the flag again.
                HEX_CMD_STATUS = true;
                // With no rows nothing is sent and no loading dialog opens.
                if (count > 0) {
                    mDialog = loadDialogUtils.createLoadingDialog(getContext(),//这是显示旋转框的
                            getContext().getResources().getString(R.string.loading));

                    // Polls every 500 ms until the bus is free and the unlock chain has reached
                    // 1001. The first round is posted only after that, so a read pressed during
                    // unlock starts when unlock ends.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean ValueStatus = true;
                            while (ValueStatus) {

                                if (Utils.HEX_CMD && send_key_status) {
                                    Log.e("send_key_status", "send_key_status:" + send_key_status);
                                    ValueStatus = false;
                                }

                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }


                            zhixingqiDetileListAdpeter.setImplement(true);
                            handler.sendEmptyMessage(45);
                        }
                    }).start();
                }

            }
        });
        listView = view.findViewById(R.id.dtclist);
        // The adapter is built from the filtered diddatalist and did, not from the _All lists, so
        // getHexCmd has to look up ABS Reserved parameters by name.
        zhixingqiDetileListAdpeter = new ZhixiingqiDetileListAdpeter(getContext(), diddatalist, did);
        listView.setAdapter(zhixingqiDetileListAdpeter);
        scrollListViewBottom2Top();
        return view;
    }

    //ABS需要数据从后往前刷新控制列表；
    private void scrollListViewBottom2Top() {
        // Only ABS_CAN and ABS_BOSCH_K stack the list from the bottom. The scroll to position 0 is
        // posted so that it runs after the list has laid out its rows.
        if (KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_CAN) || KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_BOSCH_K)) {
            listView.setStackFromBottom(true);//设置listView滚动顺序
            listView.post(new Runnable() { //将列表滚动至初始状态
                @Override
                public void run() {
                    listView.smoothScrollToPosition(0);
                }
            });
        }

    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. Worker threads do the diagHexa calls and post their results here, where rows
     * and dialogs are updated.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 45://读数
                    // didPos is incremented here on the handler, before the worker starts. The
                    // next 45 is posted only after this round's response, so the rounds of one
                    // read run one after another.
                    didPos++;
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            if (!HEX_CMD_STATUS)
                                return;
                            String Hexcmd;
                            String did;
                            // didPos was incremented on the handler before this thread started, so
                            // didPos-1 indexes this round's DID. Past the end of sort, did is empty.
                            if (didPos - 1 < sort.size()) {
                                did = sort.get(didPos - 1);
                            } else {
                                did = "";
                            }

                            // Builds the control frame from the adapter values for this DID; an
                            // empty DID past the end of sort yields an empty frame.
                            String HexCmds = getHexCmd(did);
                            Hexcmd = HexCmds;
                            sendHexCmd = Hexcmd;
                            sendHexDid = did;
                            Log.e("DiagHexaResult", "Hexcmd:" + Hexcmd + "size:" + sort.size() + "did:" + did + "seriesdisplay:" + KongzhiqQIActivity.seriesdisplay);
                            // Claims the bus. Pollers waiting on Utils.HEX_CMD hold off until it
                            // is set back at the end of this round, whatever the response was.
                            Utils.HEX_CMD = false;
                            //ABS_CO_CAN需要在命令尾部补充字节，并先切换到1003会话
                            if (Utils.ABS_CO_CAN.equals(KongzhiqQIActivity.seriesdisplay) && HexCmds.startsWith(Utils.ABS_CO_CAN_CMD)) {
                                Hexcmd = (HexCmds + "0000FC");

                                DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, "1003", false);

                            }
                            //800
                            if (Utils.BCM_TRAIL800_CAN.equals(KongzhiqQIActivity.seriesdisplay) && Hexcmd.startsWith(Utils.BCM_TRAIL800_CAN_IO_CMD)) {
                                Hexcmd = (Hexcmd + "00");

                            }
                            Log.e("Zhixingqi", "Hexcmd:" + Hexcmd);
                            DiagHexaResult diagHexaResult = DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, Hexcmd, false);
                            if (diagHexaResult != null && diagHexaResult.getRawBytes() != null) {
                                String respone = HexString.bytesToHex(diagHexaResult.getRawBytes());
                                String satrt;
                                // A positive response is the request's service byte plus 0x40,
                                // followed by the DID: 70 for the 30 requests, 71 for 31 and 6F
                                // for 2F. EPS_K and EPS8_K send their own fixed frames, and their
                                // responses are matched on the 83F1127B header.
                                if (KongzhiqQIActivity.seriesdisplay.equals("US6_K") || KongzhiqQIActivity.seriesdisplay.equals("MSE3_K") || KongzhiqQIActivity.seriesdisplay.equals("MSE6_K") || KongzhiqQIActivity.seriesdisplay.equals("EPS_K") || KongzhiqQIActivity.seriesdisplay.equals("EPS8_K") || KongzhiqQIActivity.seriesdisplay.equals("DELPHI_K") || KongzhiqQIActivity.seriesdisplay.equals("ABS_K")) {
                                    satrt = "70" + did;
                                    if (KongzhiqQIActivity.seriesdisplay.equals(Utils.EPS_K) || KongzhiqQIActivity.seriesdisplay.equals(Utils.EPS8_K)) {
                                        satrt = "83F1127B";
                                    }

                                } else if (KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_CAN) || KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_BOSCH_K)) {
                                    satrt = "71" + did;
                                } else {
                                    satrt = "6F" + did;
                                }
                                Log.e("respone", "respone：" + satrt);
                                // 7F is a negative response and 22 the conditions-not-correct
                                // code, here for a 2F or 31 request. It raises the tips dialog,
                                // and because the prefix check below fails, the DID is also marked
                                // failed and the read goes on.
                                if (respone.startsWith("7F2F22") || respone.startsWith("7F3122")) {
                                    handler.sendEmptyMessage(104817);
                                }
                                if (respone.startsWith(satrt)) {
                                    Log.e("startsWith", "startsWith:" + respone);
                                    Message message = handler.obtainMessage();
                                    message.what = 47;
                                    message.obj = did;
                                    handler.sendMessage(message);
                                } else {
                                    Message message = handler.obtainMessage();
                                    message.what = 48;
                                    message.obj = did;
                                    handler.sendMessage(message);
                                }
                                // The next round is posted straight from this thread while DIDs
                                // remain; the null-response path goes through 46, which checks
                                // HEX_CMD_STATUS on the handler instead.
                                if (didPos < count && HEX_CMD_STATUS) {
                                    handler.sendEmptyMessage(45);

                                }

                            } else {
                                // A null result or null raw bytes counts as a failure for the DID.
                                Message message = handler.obtainMessage();
                                message.what = 48;
                                message.obj = did;
                                handler.sendMessage(message);
                                if (didPos < count) {
                                    handler.sendEmptyMessage(46);

                                }
                            }
                            // Once the last DID has been sent, 1000 closes the loading dialog.
                            // Example: with count 2, round 2 leaves didPos at 2 and posts 1000
                            // instead of another 45.
                            if (didPos >= count) {
                                handler.sendEmptyMessage(1000);

                            }
                            Utils.HEX_CMD = true;


                            Log.e("Zhixingqi", "Hexcmd222:" + Hexcmd);
                        }


                    }.start();
                    break;

                case 46://读取下一个DID
                    if (HEX_CMD_STATUS) {
                        handler.sendEmptyMessage(45);
                    }
                    break;

                case 47://成功
                    // Status 1 marks success and 2 marks failure, and each is applied to every row
                    // with the DID; rows still at -1 were not reached in this read.
                    for (int j = 0; j < zhixingqiDetileListAdpeter.getValuelist().size(); j++) {
                        if (zhixingqiDetileListAdpeter.getValuelist().get(j).getDid().equals(msg.obj)) {
                            zhixingqiDetileListAdpeter.getValuelist().get(j).setStatus(1);
                        }
                    }

                    // didPos already equals count when the last round's result arrives, so the
                    // dialog closes at that point as well.
                    if (didPos >= count) {
                        loadDialogUtils.closeDialog(mDialog);
                    }
                    zhixingqiDetileListAdpeter.NotifyDataSetChanged();
                    Log.e("shuuliuListAdpeter", "成功");

                    break;
                case 48://失败
                    for (int j = 0; j < zhixingqiDetileListAdpeter.getValuelist().size(); j++) {
                        if (zhixingqiDetileListAdpeter.getValuelist().get(j).getDid().equals(msg.obj)) {
                            zhixingqiDetileListAdpeter.getValuelist().get(j).setStatus(2);
                        }
                    }

                    if (didPos >= count) {
                        loadDialogUtils.closeDialog(mDialog);
                    }
                    zhixingqiDetileListAdpeter.NotifyDataSetChanged();
                    Log.e("shuuliuListAdpeter", "失败");

                    break;

                case 104817: {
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
                    dialog.setMsgText(getString(R.string.conditions_not_correct));

                }
                break;

                case 817: {//控制
                    // Sends 2F, the DID taken from msg.obj and control option 00, then resumes the
                    // read chain if DIDs remain.
                    String send_did = (String) msg.obj;
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            String HexCmd = "2F" + send_did + "00";

                            Log.e("send_HexCmd", "HexCmd:" + HexCmd);
                            if (!HEX_CMD_STATUS)
                                return;
                            Utils.HEX_CMD = false;
                            DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, HexCmd, false);
                            if (HEX_CMD_STATUS) {
                                if (didPos < count)
                                    handler.sendEmptyMessage(45);
                            }
                            Utils.HEX_CMD = true;
                            Log.e("send_HexCmd_END", "HexCmd:" + HexCmd);
                        }
                    }.start();
                }

                break;

                case 1000:
                    loadDialogUtils.closeDialog(mDialog);
                    break;
                case 1001:
                    // Marks the unlock finished, whether it succeeded or not; the read button's
                    // poller waits for this before sending the first round.
                    send_key_status = true;
                    break;

                case 2000: {
                    // First unlock step: switch to session 1003, then go on to the seed request;
                    // the 1003 response is not checked.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            if (!HEX_CMD_STATUS)
                                return;
                            Utils.HEX_CMD = false;
                            DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, "1003", false);

                            if (HEX_CMD_STATUS) {
                                handler.sendEmptyMessage(2001);
                            }
                            Utils.HEX_CMD = true;
                            Log.e("SEED_KEY", "1003");
                        }
                    }.start();

                }
                break;

                case 2001: {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            if (!HEX_CMD_STATUS)
                                return;
                            Utils.HEX_CMD = false;
                            // The request is always 2701; openSecurityAccessLevel only changes the
                            // level passed to SeedKey.seedToKey. A reply of 6701 followed by 0000
                            // skips the key step. Any other 6701 reply carries the seed, and any
                            // other reply ends the unlock through 1001.
                            DiagHexaResult diagHexaResult = DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, "2701", false);
                            if (diagHexaResult != null && diagHexaResult.getRawBytes() != null) {
                                String respone = HexString.bytesToHex(diagHexaResult.getRawBytes());
                                if (respone.startsWith("67010000")) {
                                    handler.sendEmptyMessage(1001);//跳过seedtokey
                                } else if (respone.startsWith("6701")) {
                                    // substring(4) drops the two response header bytes, so
                                    // 67011234 gives the seed 1234.
                                    String seeddkeystr = respone.substring(4);
                                    Log.e("SEED_KEY", "seeddkeystr:" + seeddkeystr);

                                    int iSecurityLevel;

                                    if (!openSecurityAccessLevel) {
                                        iSecurityLevel = 1;
                                    } else {
                                        iSecurityLevel = 3;
                                    }

                                    Log.e("iSecurityLevel", "iSecurityLevel:" + iSecurityLevel + "Type:" + Utils.Type + "Mode:" + Utils.Mode + "RealName:" + Utils.RealName);
                                    String key = SeedKey.seedToKey(KongzhiqQIActivity.carname,
                                            KongzhiqQIActivity.seriesdisplay, seeddkeystr,
                                            iSecurityLevel, null);
                                    Message message = handler.obtainMessage();
                                    message.what = 2002;
                                    message.obj = key;
                                    handler.sendMessage(message);
                                    Log.e("SEED_KEY", "2701" + "=>" + "key:" + key);

                                } else {
                                    handler.sendEmptyMessage(1001);
                                }
                            } else {
                                handler.sendEmptyMessage(1001);
                            }
                            Utils.HEX_CMD = true;
                        }
                    }.start();
                }
                break;
                case 2002: {
                    // A null or empty key sends nothing and ends the chain through 1001, so a
                    // pending read proceeds without unlock.
                    if (msg.obj != null && ((String) msg.obj).length() > 0) {
                        String key = (String) msg.obj;
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                String HexCmd = "2702" + key;
                                if (!HEX_CMD_STATUS)
                                    return;
                                Utils.HEX_CMD = false;
                                DiagHexaResult diagHexaResult = DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, HexCmd, false);
                                if (diagHexaResult != null && diagHexaResult.getRawBytes() != null) {
                                    String respone = HexString.bytesToHex(diagHexaResult.getRawBytes());
                                    if (respone.startsWith("6702")) {
                                        handler.sendEmptyMessage(1001);
                                    } else {
                                        // A first rejection switches to level 3 and repeats the
                                        // seed request. openSecurityAccessLevel stays true for the
                                        // rest of the fragment's life, so a second rejection ends
                                        // the unlock through 1001.
                                        if (!openSecurityAccessLevel) {
                                            openSecurityAccessLevel = true;
                                            handler.sendEmptyMessage(2001);//改用等级3重新解锁
                                        } else {
                                            handler.sendEmptyMessage(1001);
                                        }
                                    }
                                } else {
                                    handler.sendEmptyMessage(1001);
                                }
                                Utils.HEX_CMD = true;
                            }
                        }.start();

                    } else {
                        handler.sendEmptyMessage(1001);
                    }

                }
                break;

            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Returns control of sendHexDid to the ECU. The 2F series send 2F, the DID and 00. The 30
        // series send 30, the DID and 00, except MSE6_K and US6_K, which keep only the first DID
        // byte and add 0000. ABS_CAN and ABS_BOSCH_K send nothing. The request goes out on its own
        // thread without waiting for Utils.HEX_CMD.
        String satrt;
        if (KongzhiqQIActivity.seriesdisplay.equals("US6_K") || KongzhiqQIActivity.seriesdisplay.equals("MSE3_K") || KongzhiqQIActivity.seriesdisplay.equals("MSE6_K") || KongzhiqQIActivity.seriesdisplay.equals("EPS_K") || KongzhiqQIActivity.seriesdisplay.equals("EPS8_K") || KongzhiqQIActivity.seriesdisplay.equals("DELPHI_K") || KongzhiqQIActivity.seriesdisplay.equals("ABS_K")) {
            satrt = "30";
        } else if (KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_CAN) || KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_BOSCH_K)) {
            satrt = "31";
        } else {
            satrt = "2F";
        }
        if (satrt.startsWith("2F")) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    String HexCmd = "2F" + sendHexDid + "00";

                    Log.e("send_HexCmd", "HexCmd:" + HexCmd + "HEX_CMD_STATUS:" + HEX_CMD_STATUS);
                    Utils.HEX_CMD = false;
                    DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, HexCmd, false);
                    Utils.HEX_CMD = true;
                    Log.e("send_HexCmd_END", "HexCmd:" + HexCmd);
                }
            }.start();
        } else if (satrt.startsWith("30")) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    String HexCmd;
                    if (KongzhiqQIActivity.seriesdisplay.equals("MSE6_K") || KongzhiqQIActivity.seriesdisplay.equals("US6_K"))
                        HexCmd = "30" + sendHexDid.substring(0, 2) + "0000";
                    else

                        HexCmd = "30" + sendHexDid + "00";

                    Log.e("send_HexCmd", "HexCmd:" + HexCmd + "HEX_CMD_STATUS:" + HEX_CMD_STATUS);
                    Utils.HEX_CMD = false;
                    DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, HexCmd, false);
                    Utils.HEX_CMD = true;
                    Log.e("send_HexCmd_END", "HexCmd:" + HexCmd);
                }
            }.start();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Workers that have not yet sent see the cleared flag and return, and removing queued
        // messages drops any posted round or unlock step. A worker already inside diagHexa still
        // finishes and can post to the handler.
        HEX_CMD_STATUS = false;


        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the control request for one DID. It starts with a service prefix, adds a hex field
     * sized from the DID's parameters, then writes each parameter's value into its bytes or bits.
     * It returns uppercase hex, or an empty string when no parameter belongs to the DID, as for
     * the empty DID of a round past the end of sort.
     */
    private String getHexCmd(String did) {
        // Starts from the field as a fallback and takes the list of the selected entry with this
        // DID; when several selected entries share the DID, the last one wins.
        List<TIocDid> tIocDids = this.tIocDids;
        for (ZxqBean zxqBean : zxqlist) {
            if (zxqBean.getSelectStatus() && zxqBean.getDid().equals(did)) {
                tIocDids = zxqBean.getDidList();
            }
        }
        List<M_TIocDid> mzxqvaluesText = zhixingqiDetileListAdpeter.getValuelist();
        // get(0) needs a non-empty value list, which holds here because the read button starts
        // rounds only when rows exist.
        Log.e("Zhixingqi", "vlaue2:" + mzxqvaluesText.get(0).getValue() + "--did");
        int byteLength = 0;
        String satrt = "";
        String hexValue;
        if (KongzhiqQIActivity.seriesdisplay.equals("US6_K") || KongzhiqQIActivity.seriesdisplay.equals("MSE3_K") || KongzhiqQIActivity.seriesdisplay.equals("MSE6_K") || KongzhiqQIActivity.seriesdisplay.equals("EPS_K") || KongzhiqQIActivity.seriesdisplay.equals("EPS8_K") || KongzhiqQIActivity.seriesdisplay.equals("DELPHI_K") || KongzhiqQIActivity.seriesdisplay.equals("ABS_K")) {//控制要转30
            satrt = "30" + did;
        } else if (KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_CAN) || KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_BOSCH_K)) {
            satrt = "31" + did;
        } else {
            // Only 2F requests carry the extra control-option byte 03 after the DID, so with a
            // two-byte DID the 2F prefix is four bytes, as in 2F123403.
            satrt = "2F" + did + "03";
        }

        // A single parameter sizes the field by its byteLength, or 0 when that is empty. With
        // several parameters, ABS_BOSCH_K adds up all their lengths, even for parameters that
        // share bytes.
        if (tIocDids.size() == 1) {
            for (TIocDid tIocDid : tIocDids) {
                if (TextUtils.isEmpty(tIocDid.getByteLength()))
                    continue;
                byteLength = byteLength + Integer.parseInt(tIocDid.getByteLength());
            }

        } else if (tIocDids.size() > 1) {
            if (KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_BOSCH_K)) {
                for (TIocDid tIocDid : tIocDids) {
                    if (TextUtils.isEmpty(tIocDid.getByteLength()))
                        continue;
                    byteLength = byteLength + Integer.parseInt(tIocDid.getByteLength());
                }
            } else {
                // Apart from ABS_BOSCH_K, the length is the span from the lowest byteStart to the
                // last byte of any parameter, so parameters sharing a byte count once. Example:
                // byteStarts 4, 5 and 7, the last 2 bytes long, give 8 - 4 + 1 = 5 bytes.
                int max;
                int min;
                TIocDid tIocDid = tIocDids.get(0);
                max = Integer.parseInt(tIocDid.getByteStart());
                min = Integer.parseInt(tIocDid.getByteStart());
                for (TIocDid tIocDid1 : tIocDids) {
                    if (TextUtils.isEmpty(tIocDid1.getByteLength()))
                        continue;
                    int byteStart = Integer.parseInt(tIocDid1.getByteStart());
                    if (byteStart + Integer.parseInt(tIocDid1.getByteLength()) - 1 > max) {
                        max = byteStart + Integer.parseInt(tIocDid1.getByteLength()) - 1;
                    }
                    if (byteStart < min) {
                        min = byteStart;
                    }
                }
                byteLength = byteLength + (max - min + 1);
            }

        }
        // The field has two hex digits per byte, so byteLength 5 gives 10 digits.
        // getIocParamHexValue then addresses bytes from the first digit of the whole frame, prefix
        // included.
        String HexCmd = satrt + HexString.fixWithZeroInHigh(byteLength * 2, "");
        Log.e("ioParamPadding", "ioParamBytesLength:" + byteLength);
        String str = "";
        if (KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_CAN) || KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_BOSCH_K)) {

            // In the ABS series, every parameter of the DID, Reserved ones included, is written
            // into the frame, and its value is looked up in the adapter by paraName. A Reserved
            // name defaults to 0 when no row has that name. Any other missing value stays empty,
            // parsing it fails inside getIocParamHexValue, and the catch leaves HexCmd as it was.
            for (int i = 0; i < did_All.size(); i++) {
                String value = "";
                if (did_All.get(i).equals(did)) {
                    String paraName = diddatalist_All.get(i).getParaName();
                    if (KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_CAN) && paraName.startsWith("Reserved")) {
                        value = "0";
                    }
                    if (KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_BOSCH_K) && paraName.startsWith("Reserved")) {
                        value = "0";
                    }
                    for (int j = 0; j < zhixingqiDetileListAdpeter.getValuelist().size(); j++) {
                        if (paraName.equals(zhixingqiDetileListAdpeter.getValuelist().get(j).getParaName())) {
                            value = zhixingqiDetileListAdpeter.getValuelist().get(j).getValue();
                            break;
                        }
                    }
                    TIocDid tIocDid = diddatalist_All.get(i);
                    try {
                        str = getIocParamHexValue(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, value, HexCmd, tIocDid, did);
                        // Each call returns the whole frame with this parameter applied, so the
                        // next parameter is written on top of it.
                        HexCmd = str;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }

        } else {
            // The other series match by index: row i of the adapter's value list is taken as the
            // value of diddatalist entry i. This holds while the adapter keeps the order of the
            // lists it was built from.
            for (int i = 0; i < this.did.size(); i++) {
                if (this.did.get(i).equals(did)) {
                    String value = mzxqvaluesText.get(i).getValue();
                    value = correctValue(value);

                    TIocDid tIocDid = diddatalist.get(i);


                    Log.e("M_TIocDid", "getHexCmd:" + value + "i:" + i);
                    // EPS_K and EPS8_K replace the frame with a fixed header chosen by parameter
                    // name, followed by the value times 100 in hex. HexCmd is not updated, so str
                    // holds the frame of the last matching name. Example: value 5 gives 500, hex
                    // 1f4, made even-length as 01f4, and Speed coefficient returns 8312F13BA001F4.
                    if (KongzhiqQIActivity.seriesdisplay.equals(Utils.EPS_K) || KongzhiqQIActivity.seriesdisplay.equals(Utils.EPS8_K)) {
                        try {
                            hexValue = HexString.fixWithEvenNumLength(Integer.toHexString(Integer.parseInt(value) * 100));
                            if (tIocDid.getParaName().equals("Speed coefficient")) {
                                str = "8312F13BA0" + hexValue;

                            } else if (tIocDid.getParaName().equals("Rotational speed coefficient")) {
                                str = "8312F13BB0" + hexValue;
                            } else if (tIocDid.getParaName().equals("Current coefficient")) {
                                str = "8312F13BC0" + hexValue;
                            } else if (tIocDid.getParaName().equals("Midpoint coefficient")) {
                                str = "8312F13BD0" + hexValue;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            str = getIocParamHexValue(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, value, HexCmd, tIocDid, did);
                            HexCmd = str;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }
            }
        }

        if (!TextUtils.isEmpty(KongzhiqQIActivity.seriesdisplay)) {
            if (KongzhiqQIActivity.seriesdisplay.equals("ABS_K")) {
                if (str.startsWith("301007")) {
                    str = str + "0A0000";
                }
            }
        }


        // Integer.toHexString produces lowercase digits, so the frame is uppercased before it is
        // sent.
        return str.toUpperCase();
    }

    /**
     * 处理要写入的值，对于某些ECU的某些参数需要做特殊处理
     *
     * @param value 控件对应的值
     * @return 修正后的值
     */
    private String correctValue(String value) {
        // Only BCM_TRAIL800_CAN turns -1 into 0; every other value, null included, is returned as
        // given.
        String result = value;
        if (KongzhiqQIActivity.seriesdisplay.equals("BCM_TRAIL800_CAN") && "-1".equals(value)) {
            result = "0";
        }

        return result;
    }

    private String setHextoSting(String io_value) {

        // Prepends a single 0 to odd-length hex so that it spans whole bytes: a becomes 0a and 1f4
        // becomes 01f4.
        if (io_value.length() % 2 != 0) {
            io_value = "0" + io_value;
        }

        Log.e("io_value", "io_value:" + io_value);
        return io_value;
    }

    /**
     * Works like getIocParamHexValue, but first appends the value's hex to inputHex and splits off
     * a header of ioCode.length() + 4 digits (service byte, DID and one option byte) before
     * editing the rest. Any exception is caught, and the method returns whatever out_value held at
     * that point.
     */
    private String getIocParamHexValue2(String serialCarName, String serialDisplayName, String value, String inputHex, TIocDid ioDto, String
            ioCode) throws Exception {
        String out_value = "";
        try {


            if (KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_CAN) || KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_BOSCH_K)) {
                if (value.equals("1-0") || value.equals("2-0")) {
                    value = "0";
                } else if (value.equals("xx")) {
                    return inputHex;
                }

            }
            out_value = inputHex + setHextoSting(Integer.toHexString(Integer.valueOf(value)));

            int byteStart = Integer.parseInt(ioDto.getByteStart());
            int byteLength = Integer.parseInt(ioDto.getByteLength());
            int bitPos = TextUtils.isEmpty(ioDto.getBitPosition()) ? 0 : Integer.parseInt(ioDto.getBitPosition());
            int bitLength = TextUtils.isEmpty(ioDto.getBitLength()) ? 0 : Integer.parseInt(ioDto.getBitLength());

            String start4Value = out_value.substring(0, ioCode.length() + 4);
            String otherValue = out_value.substring(ioCode.length() + 4);

            // start is the header length in bytes, 4 for a four-digit DID, and byteStart still
            // counts from the frame's first byte, so byteStart 4 edits the first byte after the
            // header.
            int start = ioCode.length() / 2 + 2;

            Log.e("getIocParamHexValue", "bitLength:" + bitLength + "byteStart:" + byteStart + "bitPosition:" + bitPos + "startIndex:" + start +
                    "ioParamsHex:" + otherValue);

            String byteBefore = otherValue.substring(0, 2 * (byteStart - start));

            if (bitLength < 8) {
                String byteAfter = otherValue.substring(2 * (byteStart - start + 1));
                int value1 = Integer.parseInt(value);
                String add_value = HexString.formatHex(Integer.toHexString(value1));
                String set_value = HexString.hexStr2BinaryStr(add_value);
                String bitValue = set_value.substring(8 - bitLength, 8);
                out_value = start4Value + byteBefore + assembleBinaryStrOfLess1Byte(bitValue, bitPos) + byteAfter;

            } else if (bitLength >= 8 && bitLength % 8 == 0) {
                String bitValue = HexString.fixWithZeroInHigh(2 * byteLength, Integer.toHexString(Integer.parseInt(value)));
                String byteAfter1 = otherValue.substring(2 * (byteStart - start + byteLength));
                out_value = start4Value + byteBefore + bitValue + byteAfter1;
            } else {
                int bytebit = bitLength % 8;
            }

        } catch (Exception e) {

        }
        return out_value;
    }


    /**
     * Writes one parameter's value into the frame inputHex and returns the new frame. byteStart
     * counts bytes from the frame's first character, so the edited byte begins at hex position
     * byteStart * 2. Fields shorter than 8 bits are OR-ed into their byte at bitPos, and
     * byte-aligned fields replace byteLength whole bytes.
     */
    private String getIocParamHexValue(String serialCarName, String serialDisplayName, String value, String inputHex, TIocDid ioDto, String
            ioCode) throws Exception {
        String out_value = inputHex;


        if (KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_CAN) || KongzhiqQIActivity.seriesdisplay.equals(Utils.ABS_BOSCH_K)) {
            if (value.equals("1-0") || value.equals("2-0")) {
                value = "0";
            } else if (value.equals("xx")) {
                return inputHex;
            }

        }

        int byteStart = Integer.parseInt(ioDto.getByteStart());
        int byteLength = Integer.parseInt(ioDto.getByteLength());
        int bitPos = TextUtils.isEmpty(ioDto.getBitPosition()) ? 0 : Integer.parseInt(ioDto.getBitPosition());
        int bitLength = TextUtils.isEmpty(ioDto.getBitLength()) ? 0 : Integer.parseInt(ioDto.getBitLength());

        int start = byteStart * 2;
        String start4Value = inputHex.substring(0, start);
        // Example: frame byte 00 at byteStart 4, value 3, bitLength 2, bitPos 4. The value 3
        // becomes binary 00000011, its low 2 bits 11 shifted left by 4 give 00110000 = 0x30, and
        // the OR with 00 writes 30 at digits 8 and 9.
        if (bitLength < 8) {
            String byteAfter = inputHex.substring(start + 2);
            int value1 = Integer.parseInt(value);
            String add_value = HexString.formatHex(Integer.toHexString(value1));
            String set_value = HexString.hexStr2BinaryStr(add_value);
            String bitValue = set_value.substring(8 - bitLength, 8);
            String beforeValue = inputHex.substring(start, start + 2);
            // The OR keeps bits that other parameters of the same byte have already set, so bits
            // are only ever added, never cleared. The & 0xFF undoes the sign extension of a
            // negative byte, so toHexString yields at most two digits rather than eight.
            byte bt = HexString.hexToByte(beforeValue);
            byte bt1 = assembleBinaryStrOfLess1ByteTobyte(bitValue, bitPos);
            //将新的bit值合并进该字节原有的值
            out_value = start4Value + HexString.fixWithEvenNumLength(Integer.toHexString((bt | bt1) & 0xFF)) + byteAfter;
        } else if (bitLength >= 8 && bitLength % 8 == 0) {
            // Byte-aligned case: the value in hex, padded to 2 * byteLength digits, replaces
            // byteLength bytes; for example, value 300 with byteLength 2 gives 12c, padded to
            // 012c.
            String bitValue = HexString.fixWithZeroInHigh(2 * byteLength, Integer.toHexString(Integer.parseInt(value)));
            String byteAfter1 = inputHex.substring(start + 2 * byteLength);
            out_value = start4Value + bitValue + byteAfter1;
        } else {
            int bytebit = bitLength % 8;
        }

        Log.e("getIocParamHexValue", "inputHex:" + out_value);
        return out_value;
    }


    private String processWithSpecialEcu(String serialCarName, String serialDisplayName, String ioCode, String inputHex) {
        String out_value = inputHex;
        if ("ACM_DoIP".equals(serialDisplayName)) {

        }


        return out_value;
    }

    /**
     * Tells whether ioParamName belongs to the control-enable name serialDisplayName. The name is
     * lowercased and trimmed and its suffix removed, and what remains must be non-empty and a
     * prefix of the lowercased parameter name. Both force spellings are tested before plain
     * control enable, so the suffix is stripped whole. Example: Fan Force Control Enable with fan
     * speed leaves the prefix fan, which gives true.
     */
    private boolean isIocDidControlEnable(String serialDisplayName, String ioParamName) {
        boolean isEnable = false;
        String ioParamNameLowerCase = ioParamName.toLowerCase();
        String serialDisplayNameController = serialDisplayName.toLowerCase().trim();
        if (serialDisplayNameController.endsWith("froce control enable")) {
            String serialDisplayName_pre = serialDisplayNameController.replace("froce control enable", "").trim();
            if (!TextUtils.isEmpty(serialDisplayName_pre) && ioParamNameLowerCase.startsWith(serialDisplayName_pre)) {
                isEnable = true;
            }
        } else if (serialDisplayNameController.endsWith("force control enable")) {
            String serialDisplayName_pre = serialDisplayNameController.replace("force control enable", "").trim();
            if (!TextUtils.isEmpty(serialDisplayName_pre) && ioParamNameLowerCase.startsWith(serialDisplayName_pre)) {
                isEnable = true;
            }
        } else if (serialDisplayNameController.endsWith("control enable")) {
            String serialDisplayName_pre = serialDisplayNameController.replace("control enable", "").trim();
            if (!TextUtils.isEmpty(serialDisplayName_pre) && ioParamNameLowerCase.startsWith(serialDisplayName_pre)) {
                isEnable = true;
            }
        }
        return isEnable;
    }

    /**
     * 获取IO参数在某字节(可能包含多个IO参数)中的有效值
     *
     * @param valueToMask 二进制字符串形式的输入值
     * @param bitPos      有效bit从右数第一个bit到最右边bit0的推移bit个数, 可以为0~8
     * @return 左移bitPos位并补齐8位后的字节值
     */
    public byte assembleBinaryStrOfLess1ByteTobyte(String valueToMask, int bitPos) {
        StringBuilder allMaskBits = new StringBuilder();
        allMaskBits.append(valueToMask);

        // Appending bitPos zeros shifts the bits left, and the front padding then fills the result
        // to 8 digits. Example: 101 with bitPos 2 gives 10100, padded to 00010100 = 0x14. With
        // more than 8 digits no padding is added, and the byte cast keeps the low 8 bits.
        for (int i = 0; i < bitPos; i++) {
            allMaskBits.append("0");
        }


        StringBuilder zeroPad = new StringBuilder();
        for (int i = 0; i < 8 - allMaskBits.length(); i++) {
            zeroPad.append("0");
        }

        zeroPad.append(allMaskBits);

        return (byte) Integer.valueOf(zeroPad.toString(), 2).intValue();
    }

    /**
     * 获取IO参数在某字节(可能包含多个IO参数)中的有效值
     *
     * @param valueToMask 二进制字符串形式的输入值
     * @param bitPos      有效bit从右数第一个bit到最右边bit0的推移bit个数, 可以为0~8
     * @return 左移bitPos位并补齐8位后的十六进制字符串
     */
    public String assembleBinaryStrOfLess1Byte(String valueToMask, int bitPos) {
        StringBuilder allMaskBits = new StringBuilder();
        allMaskBits.append(valueToMask);

        for (int i = 0; i < bitPos; i++) {
            allMaskBits.append("0");
        }


        StringBuilder zeroPad = new StringBuilder();
        for (int i = 0; i < 8 - allMaskBits.length(); i++) {
            zeroPad.append("0");
        }
        zeroPad.append(allMaskBits);

        // Same assembly as the byte version, returned as hex through HexString.formatHex; for
        // example, 1 with bitPos 3 gives 00001000, hex 8.
        String out_value = Integer.toHexString(Integer.valueOf(zeroPad.toString(), 2));
        return HexString.formatHex(out_value);
    }

    /**
     * 获取N个bit的掩码
     *
     * @param bits   非字节对齐的bit数, 可以为0~8
     * @param bitPos 值在单字节内的从右向左的推移bit个数, 可以为0~8
     * @return 非字节对齐的bit位数的掩码
     */
    public String getIocMaskOfLess1Byte(int bits, int bitPos) {
        StringBuilder maskBits = new StringBuilder();
        // The mask is bits ones shifted left by bitPos; for example, bits 3 with bitPos 2 gives
        // 11100, hex 1c before formatHex.
        for (int i = 0; i < bits; i++) {
            maskBits.append("1");
        }
        return assembleBinaryStrOfLess1Byte(maskBits.toString(), bitPos);
    }

    /**
     * 获取N个bit的掩码
     *
     * @param bits 掩码的bit数
     * @return 十六进制字符串形式的掩码
     */
    public String getIocMaskOfMultipleByte(int bits) {
        // Long.valueOf with radix 2 accepts up to 63 ones. A value of 64 overflows and throws
        // NumberFormatException, and bits 0 gives an empty string, which also throws. Example: 12
        // ones give fff.
        StringBuilder maskBits = new StringBuilder();
        for (int i = 0; i < bits; i++) {
            maskBits.append("1");
        }

        String mask = Long.toHexString(Long.valueOf(maskBits.toString(), 2));
        return mask;
    }
}
