/*
 * Runs a scripted sequence of diagnostic steps parsed from an XML asset under "special/", and
 * shows the progress as a list plus a final success or error line. The Handler drives the run:
 * each message 45 advances the shared stepIndex and starts a worker thread that acts on the step's
 * set type. A step either stores values in the static skmap, posts a dialog message (47, 49, 50,
 * 109), or sends hex commands through DiagFactory. It then posts 45 again, jumps through a GOTO
 * field first, or posts a failure message (46, 101, 102). HEX_CMD is cleared while a worker runs,
 * and HEX_CMD_STATUS stops new steps once the fragment is destroyed.
 */
package com.pelletro.power.fm.home;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actia.sdvci.DiagFactory;
import com.actia.sdvci.bean.DiagHexaResult;
import com.actia.sdvci.utils.HexString;
import com.cfmoto.security.SeedKey;
import com.pelletro.power.CommonDialog;
import com.pelletro.power.R;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.adpter.StartExecuteAdpeter;
import com.pelletro.power.databean.SpecialBean;
import com.pelletro.power.fm.MenuHomeFragment;
import com.pelletro.power.utils.PULLService;
import com.pelletro.power.utils.Utils;
import com.pelletro.power.xmlbean.CaseBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.pelletro.power.utils.DataStaticClass.getXmlLangugeShowString;
import static com.pelletro.power.utils.Utils.HEX_CMD;
import static com.pelletro.power.utils.Utils.Mode;
import static com.pelletro.power.utils.Utils.RealName;
import static com.pelletro.power.utils.Utils.Type;
import static com.pelletro.power.utils.Utils.isEnCiPher;

/**
 * The lint check is silenced for the package-private constructor that takes arguments. When the
 * system re-creates the fragment it uses the public no-argument constructor instead, and the file
 * name comes back from the arguments bundle that the other constructor fills.
 */
@SuppressLint("ValidFragment")
public class HomeTeshuDetile extends Fragment {
    /**
     * Holds the parsed steps in file order. Every GOTO value, every step index carried in a
     * message's obj and the pointer stepIndex - 1 all refer to positions in this list.
     */
    private List<SpecialBean> specialBeansList;
    /**
     * Created anew on each view creation, but always over the same specialBeansShowList, so the
     * rows already shown survive a view rebuild.
     */
    private StartExecuteAdpeter adpeter;
    private ListView step_list;
    private TextView xml_name_layout, erron_text;

    /**
     * Static, so values written by one run or by one instance of this fragment are still there for
     * later runs and later instances. Keys come from the steps' SET_VALUE, GET_VALUE, VALUE,
     * T_VALUE, O_VALUE and case key fields. The LinkedHashMap keeps keys in insertion order.
     */
    private static Map<String, String> skmap = new LinkedHashMap<>();
    /**
     * Stays true while the fragment is alive. Every place that posts 45 checks it, and onDestroy
     * clears it, so a worker finishing after destruction starts nothing. The start button sets it
     * true again.
     */
    private boolean HEX_CMD_STATUS = true;
    /**
     * Rows added by SET steps, backing the ListView through the adapter. It is only changed on the
     * handler thread, by message 48 and by the start button.
     */
    private List<SpecialBean> specialBeansShowList = new ArrayList<>();

    /**
     * Builds the view and wires its three buttons. The home and return buttons swap the
     * details_layout container through the static MenuHomeFragment.fragmentManager without adding
     * a back-stack entry. The start button resets the run state and starts the first step.
     */
    @SuppressLint({"ResourceAsColor", "SetTextI18n"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle save) {
        // Re-created by the system through the no-argument constructor: the file name comes back
        // from the arguments, and the steps are read again.
        if (xml_name == null && getArguments() != null) {
            xml_name = getArguments().getString("xml_name");
            try {
                // If opening or parsing the asset throws, the exception is only printed and the
                // view is still built.
                specialBeansList = new PULLService().getXmlTextConten(getActivity().getAssets().open("special/" + xml_name + ".xml"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        View view = inflater.inflate(R.layout.teshu_framentdetile_layout, container, false);
        erron_text = view.findViewById(R.id.erron_text);
        view.findViewById(R.id.showhomes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShouyeFM shouyeFM = new ShouyeFM();
                // After the swap, the shared rows kept by MenuHomeFragment are reset as well. The
                // return button below does not reset them.
                MenuHomeFragment.fragmentManager.beginTransaction().replace(R.id.details_layout, shouyeFM).commit();
                MenuHomeFragment.resetSharedRows();
            }
        });
        view.findViewById(R.id.Returnlevel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeTeshu homeTeshu = new HomeTeshu();
                MenuHomeFragment.fragmentManager.beginTransaction().replace(R.id.details_layout, homeTeshu).commit();
            }
        });
        view.findViewById(R.id.start_execute).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the run: stepIndex = 0 makes the first 45 run index 0, and the shown step
                // list is emptied.
                stepIndex = 0;
                isFlage = true;
                erron_text.setVisibility(View.INVISIBLE);
                // The click runs on the main thread, so the list can be cleared and the adapter
                // notified directly here.
                specialBeansShowList.clear();
                adpeter.notifyDataSetChanged();
                HEX_CMD_STATUS = true;
                // With an empty step list nothing is started and no success text appears.
                if (specialBeansList.size() > 0) {
                    // wait until no hex command is running, then start the first step
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The loop polls the static HEX_CMD every 500 ms. It sleeps once more
                            // even after seeing it true, so the first 45 is sent at least 500 ms
                            // after the press. While any code holds HEX_CMD false, this thread
                            // keeps waiting.
                            boolean waiting = true;
                            while (waiting) {
                                if (HEX_CMD)
                                    waiting = false;
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The message is queued to the handler's looper, where the 45 case
                            // increments stepIndex from 0 to 1 and runs step 0.
                            handler.sendEmptyMessage(45);
                        }
                    }).start();


                }
            }
        });
        xml_name_layout = view.findViewById(R.id.xml_name_layout);
        adpeter = new StartExecuteAdpeter(getContext(), specialBeansShowList);
        step_list = view.findViewById(R.id.step_list);
        step_list.setAdapter(adpeter);
        // The header shows the localized text for the file name rather than the raw name.
        xml_name_layout.setText(getXmlLangugeShowString(xml_name));
        return view;
    }

    /**
     * Cleared by failure messages 46, 101 (but not a retry) and 102 and reset only by the start
     * button, so one failure suppresses the success text for the rest of the run.
     */
    boolean isFlage = true;

    /**
     * Success requires the pointer to be past the last step, which its follow-up 45 moves it to,
     * and no failure to have cleared isFlage during this run.
     */
    private boolean isCompletion() {
        // Worked example with three steps: successive 45s set stepIndex to 1, 2 and 3, running
        // indices 0, 1 and 2. The next 45 sets it to 4, and 4 > 3 makes this true, provided no
        // failure cleared isFlage.
        if (stepIndex > specialBeansList.size() && isFlage)
            return true;
        return false;
    }

    /**
     * Base name of the step file, resolved as "special/" + xml_name + ".xml". It is null after a
     * system re-creation until onCreateView reads it back from the arguments.
     */
    String xml_name;

    /**
     * Used by the system to re-create the fragment; the file name is then read from the arguments.
     */
    public HomeTeshuDetile() {
    }

    /**
     * Stores the name in the arguments so a re-created instance can reload the steps, then parses
     * the asset at once with the given AssetManager. Because xml_name is set here, onCreateView
     * does not parse the file a second time.
     */
    HomeTeshuDetile(String xmlname, AssetManager assets) {
        xml_name = xmlname;
        Bundle args = new Bundle();
        args.putString("xml_name", xmlname);
        setArguments(args);
        PULLService pullService = new PULLService();
        InputStream inputStream = null;
        try {
            inputStream = assets.open("special/" + xml_name + ".xml");
            // If open or parse throws, specialBeansList keeps its initial null.
            specialBeansList = pullService.getXmlTextConten(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("xml_name", "xml_name:" + xml_name);
    }

    /**
     * Sequence pointer, one ahead of the step being run. Message 45 increments it and then runs
     * index stepIndex - 1. A GOTO that sets stepIndex to 3 therefore makes the next 45 set it to
     * 4 and run specialBeansList.get(3), the zero-based step 3.
     */
    int stepIndex = 0;
    /**
     * The step worker started last.
     */
    private Thread stepWorker;
    /**
     * Created without a Looper argument, so it handles messages on the looper of the thread that
     * built the fragment. Codes: 45 runs the next step; 200 shows success; 48 adds a shown row;
     * 49, 47 and 50 run the input, notice and compare steps; 46 reports a missing response; 101
     * shows an error or retry text and continues; 102 shows an error and stops; 109 shows a read
     * value in a dialog.
     */
    Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 45:
                    // Incremented on the main thread before the worker starts. Any jump or
                    // stepIndex-- made by a step must happen before it posts the next 45.
                    stepIndex++;
                    // Each step gets its own thread, so the blocking diagHexa calls stay off the
                    // handler thread. A step can post the next 45 before its own thread has ended,
                    // so two workers may overlap briefly; stepWorker settles which one frees
                    // HEX_CMD.
                    new Thread() {
                        public void run() {
                            super.run();
                            // A worker started just before onDestroy ends here without running its
                            // step.
                            if(!HEX_CMD_STATUS)
                            {
                                return;
                            }
                            // Locking on the fragment makes this write and the check at the end of
                            // the worker atomic with respect to each other.
                            synchronized (HomeTeshuDetile.this) {
                                stepWorker = this;
                                HEX_CMD=false;
                            }
                            // Once stepIndex passes the end of the list, no step runs; only the
                            // completion check below applies.
                            if (stepIndex <= specialBeansList.size()) {
                                // stepIndex was already incremented on the handler thread, so with
                                // stepIndex 1 this runs step 0.
                                int i = stepIndex - 1;
                                // A set type outside these branches, with an empty SID or DID,
                                // runs nothing and posts no 45, so the run halts at that step
                                // without any message.
                                if (specialBeansList.get(i).getSetType().equals("GETSK")) {
                                    // GETSK, GETPIN and SPLICE only touch skmap, so they run on
                                    // this worker and post the next 45 themselves.
                                    getNetSk(i);
                                } else if (specialBeansList.get(i).getSetType().equals("GETPIN")) {
                                    getNetPin(i);
                                } else if (specialBeansList.get(i).getSetType().equals("SPLICE")) {
                                    setSPLICE(i);
                                } else if (specialBeansList.get(i).getSetType().equals("INPUT")) {
                                    // INPUT, NOTICE and COMPARE show dialogs or change erron_text,
                                    // so they are handed to the handler with the step index in
                                    // obj. This worker then ends and frees HEX_CMD while the
                                    // dialog waits for the user.
                                    Message message = handler.obtainMessage();
                                    message.what = 49;
                                    message.obj = i;
                                    handler.sendMessage(message);
                                } else if (specialBeansList.get(i).getSetType().equals("NOTICE")) {
                                    Message message = handler.obtainMessage();
                                    message.what = 47;
                                    message.obj = i;
                                    handler.sendMessage(message);
                                } else if (specialBeansList.get(i).getSetType().equals("COMPARE")) {
                                    Message message = handler.obtainMessage();
                                    message.what = 50;
                                    message.obj = i;
                                    handler.sendMessage(message);
                                } else if (specialBeansList.get(i).getSetType().equals("SET")) {
                                    SpecialBean specialBean = new SpecialBean();
                                    String playName = getXmlLangugeShowString(specialBeansList.get(i).getText());
                                    // The split is on a literal dot. Localized text "a.b" shows
                                    // "b", and "a.b.c" also shows only "b". Text without a dot
                                    // shows the step's raw, unlocalized text.
                                    String[] playNames = playName.split("\\.");
                                    if (playNames.length >= 2) {
                                        specialBean.setText(playNames[1]);
                                    } else {
                                        specialBean.setText(specialBeansList.get(i).getText());
                                    }
                                    Log.e("specialBeansShowList", "specialBeansShowList:" + specialBeansList.get(i).getText());
                                    // The row is added to the list, and the adapter refreshed, on
                                    // the main thread by message 48.
                                    handler.sendMessage(handler.obtainMessage(48, specialBean));
                                    // 48 is queued before this 45, so the row is in the list
                                    // before the next step starts.
                                    if (HEX_CMD_STATUS)
                                        handler.sendEmptyMessage(45);
                                } else if (specialBeansList.get(i).getSid() != null && specialBeansList.get(i).getDid() != null && specialBeansList.get(i).getSid().length() > 0 && specialBeansList.get(i).getDid().length() > 0) {
                                    // The remaining types need both SID and DID and run
                                    // synchronously here; this worker stays busy until every
                                    // diagHexa call in the step returns.
                                    executeTaskAsyHexCmd(specialBeansList.get(i), i);
                                }
                            }
                            // Holds once the 45 that follows the last step has run, so a step
                            // still waiting for its dialog, retry or failure message is not
                            // counted as done.
                            if (isCompletion()) {
                                handler.sendEmptyMessage(200);
                            }
                            // Only the worker started last frees the channel; an earlier one has
                            // already handed it on to the next step.
                            synchronized (HomeTeshuDetile.this) {
                                if (stepWorker == this)
                                    HEX_CMD=true;
                            }

                        }

                    }.start();
                    break;
                // Only the worker that follows the last step sends this, and only when
                // isCompletion holds.
                case 200:
                    erron_text.setVisibility(View.VISIBLE);
                    erron_text.setTextColor(Color.parseColor("#00ff00"));
                    erron_text.setText(R.string.routine_exec_success);
                    break;
                case 48:
                    // Rows arriving after onDestroy are dropped rather than added to a list whose
                    // view is gone.
                    if(!HEX_CMD_STATUS)
                    {
                        return;
                    }
                    specialBeansShowList.add((SpecialBean) msg.obj);
                    adpeter.notifyDataSetChanged();
                    break;
                // For these three codes obj carries the step index as a boxed Integer, which is
                // unboxed here.
                case 49:
                    skInputDialog((int) msg.obj);
                    break;
                case 47:
                    showeMsgDialog((int) msg.obj);
                    break;
                case 50:
                    compareValue((int) msg.obj);
                    break;
                // Sent when diagHexa returns no raw bytes. The text shown is the step's
                // Negmessage, or NeText when Negmessage is empty. With F_GOTO set, the run jumps:
                // F_GOTO "3" sets stepIndex 3, so the next 45 runs step 3. Without F_GOTO no 45 is
                // posted and the run stops. In both cases isFlage is cleared.
                case 46:
                    int position = (int) msg.obj;
                    if (specialBeansList.get(position).getNegmessage() != null && specialBeansList.get(position).getNegmessage().length() > 0) {
                        erron_text.setVisibility(View.VISIBLE);
                        erron_text.setTextColor(Color.parseColor("#FF0000"));
                        erron_text.setText("(" + getXmlLangugeShowString(specialBeansList.get(position).getNegmessage()) + ")");
                    } else if (specialBeansList.get(position).getNeText() != null && specialBeansList.get(position).getNeText().length() > 0) {
                        erron_text.setVisibility(View.VISIBLE);
                        erron_text.setTextColor(Color.parseColor("#FF0000"));
                        erron_text.setText("(" + getXmlLangugeShowString(specialBeansList.get(position).getNeText()) + ")");
                    }
                    if (specialBeansList.get(position).getF_GOTO() != null && specialBeansList.get(position).getF_GOTO().length() > 0) {
                        stepIndex = Integer.parseInt(specialBeansList.get(position).getF_GOTO());
                        if(HEX_CMD_STATUS)
                            handler.sendEmptyMessage(45);
                    }
                    isFlage = false;
                    break;
                // Failure that still continues: the error is shown and the next step runs. Any
                // jump was already written to stepIndex before this message was sent. A retry of
                // the same step (arg1 1) shows its text the same way but is no failure.
                case 101:
                    if (msg.obj != null && ((String) msg.obj).length() > 0) {
                        erron_text.setVisibility(View.VISIBLE);
                        erron_text.setTextColor(Color.parseColor("#FF0000"));
                        erron_text.setText("(" + getXmlLangugeShowString((String) msg.obj) + ")");
                    }
                    if(HEX_CMD_STATUS)
                        handler.sendEmptyMessage(45);
                    if (msg.arg1 != 1)
                        isFlage = false;
                    break;
                // Posts no 45, so the sequence ends here until the start button is pressed again.
                case 102:
                    if (msg.obj != null && ((String) msg.obj).length() > 0) {
                        erron_text.setVisibility(View.VISIBLE);
                        erron_text.setTextColor(Color.parseColor("#FF0000"));
                        erron_text.setText("(" + getXmlLangugeShowString((String) msg.obj) + ")");
                    }
                    isFlage = false;
                    break;
                // With an empty text no dialog appears and no 45 is posted, so the run halts.
                // Otherwise the dialog's button continues the run.
                case 109:
                    if (msg.obj != null && ((String) msg.obj).length() > 0) {
                        showeReedDialog((String) msg.obj);
                        Log.e("showeReedDialog", "showeReedDialog：" + msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * The flag is cleared first, so any worker still running posts nothing more. Removing all
     * messages drops queued 45s and the delayed retry 101s of READPROGRESS and READCOMPARE.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HEX_CMD_STATUS=false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Single-button dialog listing the read text as one case. Its positive button continues the
     * run; its negative button only dismisses, so the run halts. With no context the method
     * returns without posting, which also halts the run.
     */
    private void showeReedDialog(String msgtx) {
        if (getContext() == null) {
            return;
        }
        CommonDialog commonDialog = new CommonDialog(getContext());
        commonDialog.setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                commonDialog.dismiss();
                if(HEX_CMD_STATUS)
                handler.sendEmptyMessage(45);
            }

            @Override
            public void onNegtiveClick() {
                commonDialog.dismiss();
            }
        }).show();
        commonDialog.setLayout(false);
        List<CaseBean> caseBeans = new ArrayList<>();
        CaseBean message = new CaseBean();
        message.setText(msgtx);
        caseBeans.add(message);
        commonDialog.setListMsg(caseBeans);
    }

    /**
     * Parameter p is the step index, while stepIndex is the sequence pointer. Continues only if
     * both keys are stored and their values are equal. Otherwise it jumps only when F_GOTO is set,
     * and without F_GOTO the run stops.
     */
    private void compareValue(int p) {
        // Both keys come from the first case, so the step needs at least one case. T_VALUE and
        // O_VALUE are skmap keys, not values.
        String key_ReadIMMOCANSK = specialBeansList.get(p).getCaseLists().get(0).getT_VALUE();
        String key_IMMOCANSK = specialBeansList.get(p).getCaseLists().get(0).getO_VALUE();
        Log.e("compareValue", "getCaseLists:" + specialBeansList.get(p).getCaseLists().size());

        Log.e("compareValue", "key_ReadIMMOCANSK:" + key_ReadIMMOCANSK);

        Log.e("compareValue", "key_IMMOCANSK:" + key_ReadIMMOCANSK);
        Log.e("compareValue", "skmapsize:" + skmap.size());
        // Example: if one step stored "1A2B" under the T_VALUE key and another stored "1A2B" under
        // the O_VALUE key, the strings are equal and the next step runs.
        if (skmap.containsKey(key_ReadIMMOCANSK) && skmap.containsKey(key_IMMOCANSK)) {
            if (skmap.get(key_ReadIMMOCANSK).equals(skmap.get(key_IMMOCANSK))) {
                if(HEX_CMD_STATUS)
                handler.sendEmptyMessage(45);
            } else {
                if (specialBeansList.get(p).getF_GOTO() != null && specialBeansList.get(p).getF_GOTO().length() > 0) {
                    // The jump shows Negmessage but leaves isFlage untouched, so a mismatch that
                    // jumps can still end with the success text.
                    stepIndex = Integer.parseInt(specialBeansList.get(p).getF_GOTO());
                    erron_text.setVisibility(View.VISIBLE);
                    erron_text.setTextColor(Color.parseColor("#FF0000"));
                    erron_text.setText("(" + getXmlLangugeShowString(specialBeansList.get(p).getNegmessage()) + ")");
                    if(HEX_CMD_STATUS)
                    handler.sendEmptyMessage(45);
                }
            }
        } else {
            if (specialBeansList.get(p).getF_GOTO() != null && specialBeansList.get(p).getF_GOTO().length() > 0) {
                stepIndex = Integer.parseInt(specialBeansList.get(p).getF_GOTO());
                erron_text.setVisibility(View.VISIBLE);
                erron_text.setTextColor(Color.parseColor("#FF0000"));
                erron_text.setText("(" + getXmlLangugeShowString(specialBeansList.get(p).getNegmessage()) + ")");
                if(HEX_CMD_STATUS)
                handler.sendEmptyMessage(45);
            }
        }
    }

    /**
     * Concatenates the skmap values of each case key in case order and stores the result under
     * SET_VALUE. For example, "12" and "AB" give "12AB". An empty case list stores the empty
     * string, and only a non-empty result is trimmed.
     */
    private void setSPLICE(int p) {
        String splice_VALUE = specialBeansList.get(p).getSET_VALUE();
        String splice = "";
        for (int i = 0; i < specialBeansList.get(p).getCaseLists().size(); i++) {
            splice = splice + skmap.get(specialBeansList.get(p).getCaseLists().get(i).getKey());
        }
        Log.e("skmapkey", "skmapkey:" + splice_VALUE);
        if (splice != null && splice.length() > 0) {
            skmap.put(splice_VALUE, splice.trim());
        } else {
            skmap.put(splice_VALUE, splice);
        }
        Log.e("skmapkey", "skmapvalue:" + skmap.get(splice_VALUE));
        if(HEX_CMD_STATUS)
        handler.sendEmptyMessage(45);
    }

    /**
     * Registers the SET_VALUE key with a null value, overwriting any earlier value. containsKey is
     * then true, but a later INPUT step on the same key finds the value empty and shows its
     * dialog.
     */
    private void getNetPin(int p) {
        String key_PIN = specialBeansList.get(p).getSET_VALUE();
        Log.e("key", "key:" + key_PIN);
        skmap.put(key_PIN, null);
        if(HEX_CMD_STATUS)
        handler.sendEmptyMessage(45);
    }

    /**
     * Works like getNetPin: the key is put with null, so any earlier value under it is overwritten
     * and a later INPUT step asks for it again.
     */
    private void getNetSk(int p) {
        String key_SK = specialBeansList.get(p).getSET_VALUE();
        Log.e("key", "key:" + key_SK);
        skmap.put(key_SK, null);
        if(HEX_CMD_STATUS)
        handler.sendEmptyMessage(45);
    }

    /**
     * Asks for the value of the SET_VALUE key unless skmap already has a non-empty one. On OK the
     * value is stored and the run continues. Cancel jumps through F_GOTO, or with no F_GOTO only
     * dismisses, which halts the run. With no context it returns without posting and the run also
     * halts.
     */
    private void skInputDialog(int p) {
        Log.e("key", "key22:" + specialBeansList.get(p).getSET_VALUE());
        String key_SK = specialBeansList.get(p).getSET_VALUE();
        String skvalue = null;
        if (skmap.containsKey(key_SK)) {
            skvalue = skmap.get(specialBeansList.get(p).getSET_VALUE());
        }
        if (skvalue != null && skvalue.length() > 0) {//如果有值则不进行输入
            if(HEX_CMD_STATUS)
            handler.sendEmptyMessage(45);
        } else {
            if (getContext() == null) {
                return;
            }
            CommonDialog dialog = new CommonDialog(getContext());
            dialog.setTitle(getXmlLangugeShowString(specialBeansList.get(p).getText())).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    // On empty input the dialog stays open, so the user can enter a value again.
                    if (dialog.getEditString().toString() == null || dialog.getEditString().toString().length() <= 0) {
                        Toast.makeText(getContext(), R.string.inputvalue, Toast.LENGTH_LONG).show();
                    } else {
                        String edit_input = dialog.getEditString().trim();

                        // DEC2HEX expects decimal digits, so "255" becomes "ff". Anything else
                        // asks for the value again.
                        if ("DEC2HEX".equals(specialBeansList.get(p).getParaType())) {
                            try {
                                edit_input = Integer.toHexString(Integer.parseInt(edit_input));
                            } catch (NumberFormatException e) {
                                Toast.makeText(getContext(), R.string.inputvalue, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        // Left-pads to Length with zeros and then runs Utils.toUpperCase. For
                        // example, Length 4 and "ff" give "00ff" before that call. Input longer
                        // than Length is kept unpadded and unconverted, and a Length of 0 or less
                        // skips padding.
                        if (specialBeansList.get(p).getLength() > 0) {
                            int len = specialBeansList.get(p).getLength();
                            int len_input = edit_input.length();
                            if (len >= len_input) {
                                int zerolenx = len - len_input;
                                String zeros = "";
                                for (int x = 0; x < zerolenx; x++) {
                                    zeros = zeros + "0";
                                }
                                edit_input = zeros + edit_input;
                                edit_input = Utils.toUpperCase(edit_input, 0, edit_input.length());
                            }
                        }
                        Log.e("FR_ID_LR_ID", "edit_input:" + edit_input);
                        // WRITE steps read this value back through GET_VALUE, and SPLICE and
                        // COMPARE steps read it through their case keys.
                        skmap.put(key_SK, edit_input);
                        dialog.dismiss();
                        if(HEX_CMD_STATUS)
                        handler.sendEmptyMessage(45);
                    }
                }

                @Override
                public void onNegtiveClick() {
                    // Only the cancel path shows NeText. Without F_GOTO the dialog closes and no
                    // next step is posted.
                    if (specialBeansList.get(p).getF_GOTO() != null && specialBeansList.get(p).getF_GOTO().length() > 0) {
                        stepIndex = Integer.parseInt(specialBeansList.get(p).getF_GOTO());
                        erron_text.setVisibility(View.VISIBLE);
                        erron_text.setTextColor(Color.parseColor("#FF0000"));
                        erron_text.setText("(" + getXmlLangugeShowString(specialBeansList.get(p).getNeText()) + ")");
                        if(HEX_CMD_STATUS)
                        handler.sendEmptyMessage(45);
                    }
                    dialog.dismiss();
                }
            }).show();
            dialog.setLayout(true);
        }
    }

    /**
     * With STEP_SUB_TYPE set, the dialog has two buttons: positive follows F_GOTO and negative
     * follows T_GOTO. A button whose GOTO is empty only dismisses, which halts the run. Without a
     * sub type there is a single button, and confirming runs the next step.
     */
    private void showeMsgDialog(int p) {
        if (getContext() == null) {
            return;
        }
        CommonDialog commonDialog = new CommonDialog(getContext());

        if (specialBeansList.get(p).getSTEP_SUB_TYPE() != null && specialBeansList.get(p).getSTEP_SUB_TYPE().length() > 0) {
            commonDialog.setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    if (specialBeansList.get(p).getF_GOTO() != null && specialBeansList.get(p).getF_GOTO().length() > 0) {
                        stepIndex = Integer.parseInt(specialBeansList.get(p).getF_GOTO());
                        if(HEX_CMD_STATUS)
                        handler.sendEmptyMessage(45);
                    }
                    commonDialog.dismiss();
                }

                @Override
                public void onNegtiveClick() {
                    if (specialBeansList.get(p).getT_GOTO() != null && specialBeansList.get(p).getT_GOTO().length() > 0) {
                        stepIndex = Integer.parseInt(specialBeansList.get(p).getT_GOTO());
                        if(HEX_CMD_STATUS)
                        handler.sendEmptyMessage(45);
                    }
                    commonDialog.dismiss();
                }
            }).show();
        } else {
            commonDialog.setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    commonDialog.dismiss();
                    if(HEX_CMD_STATUS)
                    handler.sendEmptyMessage(45);
                }

                @Override
                public void onNegtiveClick() {
                    commonDialog.dismiss();
                }
            }).show();
        }
        commonDialog.setLayout(false);
        String value_key = "";
        List<CaseBean> caseBeans = specialBeansList.get(p).getCaseLists();
        // Appends the value stored under VALUE to each case text. The texts are shown from copies,
        // so the step's own case list keeps its texts for the next time it is shown.
        if (specialBeansList.get(p).getVALUE() != null && specialBeansList.get(p).getVALUE().length() > 0) {
            if (skmap.containsKey(specialBeansList.get(p).getVALUE())) {
                value_key = skmap.get(specialBeansList.get(p).getVALUE());
            }

            // Example: case text "Value: " with "1234" stored under the VALUE key shows "Value:
            // 1234". If the key is not in skmap, value_key stays empty and the copies keep the
            // plain texts.
            caseBeans = new ArrayList<>();
            for (int i = 0; i < specialBeansList.get(p).getCaseLists().size(); i++) {
                String text = specialBeansList.get(p).getCaseLists().get(i).getText() + value_key;
                CaseBean caseBean = new CaseBean();
                caseBean.setText(text);
                caseBeans.add(caseBean);
            }
        }
        commonDialog.setListMsg(caseBeans);
    }

    /**
     * Runs on the step worker and blocks on each diagHexa call. The command is SID + DID, and
     * ECU_OVERRIDE, when set, replaces the ECU name in both name arguments. A response starting
     * with Posres continues the run. One starting with Negres jumps through 101 when F_GOTO is
     * set, or stops through 102. Null raw bytes post 46. A response matching neither prefix posts
     * nothing, so the run halts.
     */
    private void executeTaskAsyHexCmd(SpecialBean specialBean, int p) {
        DiagHexaResult diagHexaResult = null;
        String hexecuName = specialBean.getEcuName();
        String hexcmd = specialBean.getSid() + specialBean.getDid();
        if (specialBean.getECU_OVERRIDE() != null && specialBean.getECU_OVERRIDE().length() > 0) {
            hexecuName = specialBean.getECU_OVERRIDE();
        }
        // Appends the skmap value stored under GET_VALUE: SID "AA", DID "01" and stored "1234"
        // send "AA011234". If the key was never stored, nothing is sent and no message is posted,
        // so the run halts.
        if (specialBean.getSetType().equals("WRITE")) {
            String write_key = specialBean.getGET_VALUE();
            Log.e("executeTaskAsyHexCmd", "key:" + write_key);
            if (skmap.containsKey(write_key)) {
                // An empty GET_VALUE that is present as a key sends the bare SID + DID.
                if (specialBean.getGET_VALUE().length() > 0) {
                    hexcmd = hexcmd + skmap.get(write_key);
                    Log.e("executeTaskAsyHexCmd", "skmap:" + skmap.get(write_key));
                }
                Log.e("executeTaskAsyHexCmd", "WRITEcmd:" + hexcmd);
                diagHexaResult = DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, hexecuName, hexecuName, hexcmd, false);
                if (diagHexaResult.getRawBytes() != null) {
                    byte[] recBytes = diagHexaResult.getRawBytes();
                    Log.e("recBytes", "recBytes:" + HexString.bytesToHex(recBytes));
                    String hexstr = HexString.bytesToHex(recBytes);
                    if (hexstr.startsWith(specialBean.getPosres())) {
                        if(HEX_CMD_STATUS)
                        handler.sendEmptyMessage(45);
                    } else if (hexstr.startsWith(specialBean.getNegres())) {
                        if (specialBean.getF_GOTO() != null && specialBean.getF_GOTO().length() > 0) {
                            stepIndex = Integer.parseInt(specialBean.getF_GOTO());
                            Message message = handler.obtainMessage();
                            message.what = 101;
                            message.obj = specialBean.getNegmessage();
                            handler.sendMessage(message);
                        } else {
                            Message message = handler.obtainMessage();
                            message.what = 102;
                            message.obj = specialBean.getNegmessage();
                            handler.sendMessage(message);
                        }
                    }
                } else {
                    Message message = handler.obtainMessage();
                    message.what = 46;
                    message.obj = p;
                    handler.sendMessage(message);
                }
            }
        } else if (specialBean.getSetType().equals("READ")) {
            diagHexaResult = DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, hexecuName, hexecuName, hexcmd, false);
            if (diagHexaResult.getRawBytes() != null) {
                byte[] recBytes = diagHexaResult.getRawBytes();
                Log.e("recBytesread", "recBytes:" + HexString.bytesToHex(recBytes));
                String hexstr = HexString.bytesToHex(recBytes);
                if (hexstr.startsWith(specialBean.getPosres())) {
                    int position = specialBean.getPosition();
                    int size = specialBean.getSize();
                    String key_value = specialBean.getVALUE();
                    if (position != -1 && size != -1 && key_value != null && key_value.length() > 0) {
                        String cutstr = hexstr.substring(position, size + position);
                        skmap.put(key_value, cutstr.trim());
                        Log.e("recBytesread", "skmap:" + key_value);
                        Log.e("recBytesread", "cutstr:" + cutstr);
                        if(HEX_CMD_STATUS)
                        handler.sendEmptyMessage(45);
                    } else {
                        if(HEX_CMD_STATUS)
                        handler.sendEmptyMessage(45);
                    }
                } else if (hexstr.startsWith(specialBean.getNegres())) {
                    if (specialBean.getF_GOTO() != null && specialBean.getF_GOTO().length() > 0) {
                        stepIndex = Integer.parseInt(specialBean.getF_GOTO());
                        Message message = handler.obtainMessage();
                        message.what = 101;
                        message.obj = specialBean.getNegmessage();
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 102;
                        message.obj = specialBean.getNegmessage();
                        handler.sendMessage(message);
                    }
                }
            } else {
                Message message = handler.obtainMessage();
                message.what = 46;
                message.obj = p;
                handler.sendMessage(message);
            }
        }
        else if (specialBean.getSetType().equals("SEEDKEY")) {
            Log.e("resHexcmd", "sendHexcmd11:" + hexcmd);
            diagHexaResult = DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, hexecuName, hexecuName, hexcmd, false);
            if (diagHexaResult.getRawBytes() != null) {
                byte[] recBytes = diagHexaResult.getRawBytes();
                Log.e("recBytes", "recBytes:" + HexString.bytesToHex(recBytes));
                String hexstr = HexString.bytesToHex(recBytes);
                String resHexcmd = (Integer.parseInt(specialBean.getSid()) + 40) + specialBean.getDid();
                if (hexstr.startsWith(resHexcmd)) {
                    String seed = hexstr.substring(resHexcmd.length());
                    // The mode argument is 3 whenever isEnCiPher(Type, Mode, RealName) holds.
                    // Otherwise it is 2 for commands starting "2709" or "270A", and 1 for all
                    // others.
                    String SeedKeyStr = SeedKey.seedToKey(specialBean.getVEHICLE(), hexecuName, seed, isEnCiPher(Type,  Mode, RealName) ? 3 : (hexcmd.startsWith("2701") || hexcmd.startsWith("2702")) ? 1 : (hexcmd.startsWith("2709") || hexcmd.startsWith("270A")) ? 2 : 1, null);
                    Log.e("resHexcmd", "hexstr11:" + hexstr + "resHexcmd11:" + resHexcmd);
                    // DID + 1 as two hex digits: "01" becomes "02", and "09" becomes "a", then
                    // "0a", before Utils.toUpperCase. The key is sent as SID + that DID + key, and
                    // success needs a reply starting with the same decimal-plus-40 prefix followed
                    // by it.
                    String hexdid = Integer.toHexString(Integer.valueOf(specialBean.getDid(), 16) + 1);
                    if (hexdid.length() == 1)
                        hexdid = "0" + hexdid;
                    hexdid = Utils.toUpperCase(hexdid, 0, hexdid.length());
                    Log.e("hexdid", "hexdid:" + hexdid);
                    String sendHexcmd = specialBean.getSid() + hexdid + SeedKeyStr;
                    Log.e("resHexcmd", "sendHexcmd22:" + sendHexcmd);
                    diagHexaResult = DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, hexecuName, hexecuName, sendHexcmd, false);
                    if (diagHexaResult.getRawBytes() != null) {
                        byte[] recBytes1 = diagHexaResult.getRawBytes();
                        Log.e("recBytes", "recBytes:" + HexString.bytesToHex(recBytes1));
                        String hexstr1 = HexString.bytesToHex(recBytes1);
                        int posres = Integer.parseInt(specialBean.getSid()) + 40;
                        String hexdid1 = Integer.toHexString(Integer.valueOf(specialBean.getDid(), 16) + 1);
                        if (hexdid1.length() == 1)
                            hexdid1 = "0" + hexdid1;
                        hexdid1 = Utils.toUpperCase(hexdid1, 0, hexdid1.length());
                        if (hexstr1.startsWith(posres + hexdid1)) {
                            if(HEX_CMD_STATUS)
                            handler.sendEmptyMessage(45);
                        } else {
                            if (specialBean.getF_GOTO() != null && specialBean.getF_GOTO().length() > 0) {
                                stepIndex = Integer.parseInt(specialBean.getF_GOTO());
                                Message message = handler.obtainMessage();
                                message.what = 101;
                                message.obj = specialBean.getNegmessage();
                                handler.sendMessage(message);
                            } else {
                                Message message = handler.obtainMessage();
                                message.what = 102;
                                message.obj = specialBean.getNegmessage();
                                handler.sendMessage(message);
                            }
                        }
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 46;
                        // stepIndex was already incremented for this step, so stepIndex - 1 is
                        // the index of this step, the same value as the parameter.
                        message.obj = stepIndex - 1;
                        handler.sendMessage(message);
                    }
                } else {
                    if (specialBean.getF_GOTO() != null && specialBean.getF_GOTO().length() > 0) {
                        stepIndex = Integer.parseInt(specialBean.getF_GOTO());
                        Message message = handler.obtainMessage();
                        message.what = 101;
                        message.obj = specialBean.getNegmessage();
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 102;
                        message.obj = specialBean.getNegmessage();
                        handler.sendMessage(message);
                    }

                }
            } else {
                Message message = handler.obtainMessage();
                message.what = 46;
                message.obj = p;
                handler.sendMessage(message);
            }
        } else if (specialBean.getSetType().equals("READPROGRESS")) {
            List<CaseBean> caseBeans = specialBean.getCaseLists();
            diagHexaResult = DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, hexecuName, hexecuName, hexcmd, false);
            if (diagHexaResult.getRawBytes() != null) {
                byte[] recBytes = diagHexaResult.getRawBytes();
                Log.e("recBytes", "recBytes:" + HexString.bytesToHex(recBytes));
                String hexstr = HexString.bytesToHex(recBytes);
                if (hexstr.startsWith(specialBean.getPosres())) {
                    int position = specialBean.getPosition();
                    int readsize = specialBean.getSize();
                    if (position != -1 && readsize != -1) {
                        String cutstr = hexstr.substring(position, readsize + position);
                        for (int i = 0; i < caseBeans.size(); i++) {
                            if (caseBeans.get(i).getValue().equals(cutstr)) {
                                Log.e("READPROGRESS", "READPROGRESS11:" + cutstr);
                                Log.e("READPROGRESS", "READPROGRESS22:" + caseBeans.get(i).getValue());
                                if (caseBeans.get(i).getReturnStatus()) {
                                    if(HEX_CMD_STATUS)
                                    handler.sendEmptyMessage(45);
                                } else {
                                    // Stepping stepIndex back and then posting 101, which sends
                                    // 45 and increments stepIndex again, reruns this same step
                                    // after Interval milliseconds.
                                    stepIndex--;
                                    Message message = handler.obtainMessage();
                                    message.what = 101;
                                    message.arg1 = 1;
                                    message.obj = getXmlLangugeShowString(caseBeans.get(i).getText());
                                    handler.sendMessageDelayed(message, Integer.parseInt(caseBeans.get(i).getInterval()));
                                }
                                break;
                            }
                        }

                    } else {
                        if(HEX_CMD_STATUS)
                        handler.sendEmptyMessage(45);
                    }
                } else if (hexstr.startsWith(specialBean.getNegres())) {
                    if (specialBean.getF_GOTO() != null && specialBean.getF_GOTO().length() > 0) {
                        stepIndex = Integer.parseInt(specialBean.getF_GOTO());
                        Message message = handler.obtainMessage();
                        message.what = 101;
                        message.obj = specialBean.getNegmessage();
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 102;
                        message.obj = specialBean.getNegmessage();
                        handler.sendMessage(message);
                    }
                }
            } else {
                Message message = handler.obtainMessage();
                message.what = 46;
                message.obj = p;
                handler.sendMessage(message);
            }
        } else if (specialBean.getSetType().equals("READSHOW")) {
            Log.e("recBytesread", "StepType:" + specialBean.getSetType());
            diagHexaResult = DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, hexecuName, hexecuName, hexcmd, false);
            if (diagHexaResult.getRawBytes() != null) {
                byte[] recBytes = diagHexaResult.getRawBytes();
                Log.e("recBytesread", "recBytes:" + HexString.bytesToHex(recBytes));
                String hexstr = HexString.bytesToHex(recBytes);
                if (hexstr.startsWith(specialBean.getPosres())) {
                    int position = specialBean.getPosition();
                    int size = specialBean.getSize();
                    if (position != -1 && size != -1) {
                        String cutstr = hexstr.substring(specialBean.getPosres().length(), hexstr.length());
                        cutstr = cutstr.substring(position, size + position);
                        String show = getXmlLangugeShowString(specialBean.getText()) + cutstr;
                        Message message = handler.obtainMessage();
                        message.what = 109;
                        message.obj = show;
                        handler.sendMessage(message);
                    } else {
                        if(HEX_CMD_STATUS)
                        handler.sendEmptyMessage(45);
                    }
                } else if (hexstr.startsWith(specialBean.getNegres())) {
                    if (specialBean.getF_GOTO() != null && specialBean.getF_GOTO().length() > 0) {
                        stepIndex = Integer.parseInt(specialBean.getF_GOTO());
                        Message message = handler.obtainMessage();
                        message.what = 101;
                        message.obj = specialBean.getNegmessage();
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 102;
                        message.obj = specialBean.getNegmessage();
                        handler.sendMessage(message);
                    }
                }
            } else {
                Message message = handler.obtainMessage();
                message.what = 46;
                message.obj = p;
                handler.sendMessage(message);
            }
        } else if (specialBean.getSetType().equals("READCOMPARE")) {
            List<CaseBean> caseBeans = specialBean.getCaseLists();
            Log.e("recBytesread", "StepType:" + specialBean.getSetType());
            diagHexaResult = DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, hexecuName, hexecuName, hexcmd, false);
            if (diagHexaResult.getRawBytes() != null) {
                byte[] recBytes = diagHexaResult.getRawBytes();
                Log.e("recBytesread", "recBytes:" + HexString.bytesToHex(recBytes));
                String hexstr = HexString.bytesToHex(recBytes);
                if (hexstr.startsWith(specialBean.getPosres())) {
                    int position = specialBean.getPosition();
                    int size = specialBean.getSize();
                    if (position != -1 && size != -1) {
                        String cutstr = hexstr.substring(position, size + position);
                        Log.e("case_num", "case_num1:" + cutstr);
                        for (int i = 0; i < caseBeans.size(); i++) {
                            Log.e("case_num", "case_num2:" + caseBeans.get(i).getValue());
                            if (caseBeans.get(i).getValue().equals(cutstr)) {
                                Log.e("case_num", "case_num3:" + cutstr);
                                if (caseBeans.get(i).getReturnStatus()) {
                                    for (int j = 0; j < caseBeans.size(); j++) {
                                        caseBeans.get(j).setCensus(0);
                                    }
                                    if(HEX_CMD_STATUS)
                                    handler.sendEmptyMessage(45);
                                } else {
                                    if (caseBeans.get(i).getContuineStatus()) {
                                        // With RETRYCOUNT "2", counts 0, 1 and 2 each schedule a
                                        // retry, raising the count to 3. The next failing read
                                        // sees 3 > 2, resets the counts and stops the run, so at
                                        // most four reads are made.
                                        if (caseBeans.get(i).getCensus() <= Integer.valueOf(caseBeans.get(i).getRETRYCOUNT())) {
                                            Log.e("case_num", "case_num5:" + caseBeans.get(i).getCensus());
                                            stepIndex--;
                                            Message message = handler.obtainMessage();
                                            message.what = 101;
                                            message.arg1 = 1;
                                            message.obj = caseBeans.get(i).getText();
                                            // repeat this step after the configured interval
                                            handler.sendMessageDelayed(message, Integer.parseInt(caseBeans.get(i).getInterval()));
                                            caseBeans.get(i).setCensus(caseBeans.get(i).getCensus() + 1);
                                        } else {
                                            for (int j = 0; j < caseBeans.size(); j++) {
                                                caseBeans.get(j).setCensus(0);
                                            }
                                            Message message = handler.obtainMessage();
                                            message.what = 102;
                                            message.obj = caseBeans.get(i).getText();
                                            handler.sendMessage(message);
                                        }
                                    } else {
                                        for (int j = 0; j < caseBeans.size(); j++) {
                                            caseBeans.get(j).setCensus(0);
                                        }
                                        Message message = handler.obtainMessage();
                                        message.what = 102;
                                        message.obj = caseBeans.get(i).getText();
                                        handler.sendMessage(message);
                                    }
                                }
                                break;
                            }
                        }

                    } else {
                        if(HEX_CMD_STATUS)
                        handler.sendEmptyMessage(45);
                    }
                } else if (hexstr.startsWith(specialBean.getNegres())) {
                    if (specialBean.getF_GOTO() != null && specialBean.getF_GOTO().length() > 0) {
                        stepIndex = Integer.parseInt(specialBean.getF_GOTO());
                        Message message = handler.obtainMessage();
                        message.what = 101;
                        message.obj = specialBean.getNegmessage();
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 102;
                        message.obj = specialBean.getNegmessage();
                        handler.sendMessage(message);
                    }
                }
            } else {
                Message message = handler.obtainMessage();
                message.what = 46;
                message.obj = p;
                handler.sendMessage(message);
            }
        }
    }

    private String getSignKey(String hex) {
        return hex;
    }


}
