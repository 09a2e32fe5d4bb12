/*
 * Runs a scripted sequence of diagnostic steps, parsed from an XML asset into specialBeansList,
 * and shows SET rows in a list and the outcome in a status text. The start button resets the run,
 * waits for the shared Utils.HEX_CMD flag, then posts message 45 to handler; each 45 advances
 * stepIndex and starts a worker thread that dispatches on the step's set type. Local steps edit
 * the static skmap of named values, dialog and view steps are handed back to the main thread, and
 * hex steps send a request through DiagFactory and match the reply against the step's positive and
 * negative prefixes. A step that succeeds posts the next 45 itself, a GOTO value overwrites
 * stepIndex to jump, and failures report through messages 101, 102 and 46.
 */
package com.pelletro.power.fm.home;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.pelletro.power.MainActivity;
import com.pelletro.power.R;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.adpter.StartExecuteAdpeter;
import com.pelletro.power.databean.SpecialBean;
import com.pelletro.power.fm.MenuKongzhiFragment;
import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.PULLService;
import com.pelletro.power.utils.Utils;
import com.pelletro.power.xmlbean.CaseBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TeshuDetile extends Fragment {
    /**
     * Third dash-separated part of the asset name, upper-cased without ".XML"; when non-empty it
     * is the title in place of xml_name.
     */
    String routineName;
    private ListView step_list;
    private TextView erron_text;
    private TextView xml_name_layout;
    private StartExecuteAdpeter adpeter;
    /**
     * Set true by the start button and false in onDestroy; the paths that move a run on check it
     * before posting 45, so once the fragment is destroyed they start no further step.
     */
    private boolean HEX_CMD_STATUS = true;
    /**
     * Steps in file order, counted from 1 by stepIndex. Stays null when the asset cannot be opened
     * or parsed, and the start button then only clears the view.
     */
    private List<SpecialBean> specialBeansList;
    /**
     * Backing list of the adapter; it is changed on the main thread (message 48 and the start
     * button), where the adapter is also refreshed.
     */
    private List<SpecialBean> specialBeansShowList = new ArrayList<>();
    /**
     * Named values the steps pass on: READ, INPUT and SPLICE store strings under a step's key,
     * GETSK and GETPIN register a key with null, and WRITE, COMPARE, SPLICE and NOTICE read them.
     * Being static, it is shared by all instances of this fragment and is cleared when a run with
     * steps starts.
     */
    private static Map<String, String> skmap = new LinkedHashMap<String, String>();
    /**
     * One-based number of the current step: 45 increments it and the worker runs list index
     * stepIndex - 1. A GOTO assigns it directly, so a GOTO of 3 sets it to 3, the next 45 makes it
     * 4, and list index 3 runs; GOTO values therefore name zero-based list indexes.
     */
    int stepIndex = 0;
    /**
     * The step worker started last.
     */
    private Thread stepWorker;
    private String getSignKey(String uuid) {
        return uuid;
    }

    /**
     * Step engine on the UI thread. 45 runs the next step. 46 reports a step that got no raw
     * bytes. 47, 49 and 50 open the NOTICE, INPUT and COMPARE handling. 48 adds a SET row to the
     * list and refreshes it. 101 is a failure that may continue. 102 is a failure that stops. 109
     * shows a read value. 200 shows success.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the negative message and continues only while the fragment is alive.
                // Clearing isFlage means the 200 success text is not shown for the rest of this
                // run, even when stepIndex reaches the end after an F_GOTO. A retry of the same
                // step (arg1 1) shows its text the same way but is no failure.
                case 101:
                    // Only a non-empty text replaces the status; an empty one leaves the previous
                    // status shown.
                    if (msg.obj != null && ((String) msg.obj).length() > 0) {
                        erron_text.setVisibility(View.VISIBLE);
                        erron_text.setTextColor(Color.parseColor("#FF0000"));
                        erron_text.setText("(" + DataStaticClass.getXmlLangugeShowString((String) msg.obj) + ")");
                    }
                    // The worker has already set stepIndex before posting 101, either to the
                    // F_GOTO target or one lower for a retry, so this 45 resumes there. For a
                    // retry at list index 3, stepIndex 4 drops to 3 and this 45 brings it back to
                    // 4, so index 3 runs again.
                    if (HEX_CMD_STATUS){
                        handler.sendEmptyMessage(45);
                    }
                    if (msg.arg1 != 1) {
                        isFlage = false;
                    }
                    break;
                // A stopping failure posts no 45, so the run ends here; with no message text the
                // generic failure string is shown.
                case 102:
                    if (msg.obj != null && ((String) msg.obj).length() > 0) {
                        erron_text.setVisibility(View.VISIBLE);
                        erron_text.setTextColor(Color.parseColor("#FF0000"));
                        erron_text.setText("(" + DataStaticClass.getXmlLangugeShowString((String) msg.obj) + ")");
                    } else {
                        erron_text.setVisibility(View.VISIBLE);
                        erron_text.setTextColor(Color.parseColor("#FF0000"));
                        erron_text.setText("(" + getString(R.string.routine_exec_fail) + ")");
                    }
                    isFlage = false;
                    break;
                // Shows a READSHOW value in a dialog; the run waits until the dialog's positive
                // button posts the next 45.
                case 109:
                    if (msg.obj != null && ((String) msg.obj).length() > 0) {
                        showeReedDialog((String) msg.obj);
                        Log.e("showeReedDialog", "showeReedDialog：" + msg.obj);
                    }
                    break;
                case 200:
                    // Green success text, posted by a worker once isCompletion holds.
                    erron_text.setVisibility(View.VISIBLE);
                    erron_text.setTextColor(Color.parseColor("#00ff00"));
                    erron_text.setText(R.string.routine_exec_success);
                    break;
                case 45:
                    // stepIndex is raised here on the main thread before the worker starts, so the
                    // worker reads the new value.
                    stepIndex++;
                    // A new thread per step keeps the synchronous diagHexa calls and the step
                    // logic off the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // The worker of a destroyed fragment returns before taking the
                            // channel, leaving Utils.HEX_CMD as it is.
                            if (!HEX_CMD_STATUS) return;
                            synchronized (TeshuDetile.this) {
                                // Marks the channel busy; the start button's waiting thread polls
                                // Utils.HEX_CMD and starts a run only once it is true again.
                                stepWorker = this;
                                Utils.HEX_CMD = false;
                            }
                            // Dispatch runs only while stepIndex lies within 1..size; past the end
                            // only the completion check below runs.
                            if (stepIndex <= specialBeansList.size()) {
                                int currenrIndex = stepIndex - 1;
                                // Set types are compared exactly, case included. GETSK, GETPIN,
                                // SPLICE and SET finish on this worker; INPUT, NOTICE and COMPARE
                                // go to the main thread because they open dialogs or change
                                // erron_text; any other type is sent as a hex command.
                                if (specialBeansList.get(currenrIndex).getSetType().equals("GETSK")) {
                                    getNetSk(currenrIndex);
                                } else if (specialBeansList.get(currenrIndex).getSetType().equals("GETPIN")) {
                                    getNetPin(currenrIndex);
                                } else if (specialBeansList.get(currenrIndex).getSetType().equals("SPLICE")) {
                                    setSPLICE(currenrIndex);
                                } else if (specialBeansList.get(currenrIndex).getSetType().equals("INPUT")) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 49;
                                    msg.obj = currenrIndex;
                                    handler.sendMessage(msg);
                                } else if (specialBeansList.get(currenrIndex).getSetType().equals("NOTICE")) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 47;
                                    msg.obj = currenrIndex;
                                    handler.sendMessage(msg);
                                } else if (specialBeansList.get(currenrIndex).getSetType().equals("COMPARE")) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 50;
                                    msg.obj = currenrIndex;
                                    handler.sendMessage(msg);
                                } else if (specialBeansList.get(currenrIndex).getSetType().equals("SET")) {
                                    // The shown row is a new bean holding only the text, not the
                                    // step itself.
                                    SpecialBean specialBean = new SpecialBean();
                                    String text = DataStaticClass.getXmlLangugeShowString(specialBeansList.get(currenrIndex).getText());
                                    // For a translated text "A.B" the split gives ["A", "B"] and
                                    // the row shows "B"; with more dots only the second part is
                                    // kept, and a text with no dot shows the step's untranslated
                                    // text.
                                    String[] parts = text.split("\\.");
                                    if (parts.length >= 2) {
                                        specialBean.setText(parts[1]);
                                    } else {
                                        specialBean.setText(specialBeansList.get(currenrIndex).getText());
                                    }
                                    Log.e("specialBeansShowList", "specialBeansShowList:" + specialBeansList.get(currenrIndex).getText());
                                    // The row is added to the list on the main thread, with the
                                    // adapter's refresh (48).
                                    handler.sendMessage(handler.obtainMessage(48, specialBean));
                                     // A SET step waits for no reply, so the next step is posted
                                     // at once.
                                     if (HEX_CMD_STATUS){
                                         handler.sendEmptyMessage(45);
                                     }
                                } else {
                                    // A step of another type with a missing or empty sid or did
                                    // posts nothing, so the run stops there with neither failure
                                    // nor success text.
                                    if (specialBeansList.get(currenrIndex).getSid() != null && specialBeansList.get(currenrIndex).getDid() != null
                                            && specialBeansList.get(currenrIndex).getSid().length() > 0
                                            && specialBeansList.get(currenrIndex).getDid().length() > 0) {
                                        executeTaskAsyHexCmd(specialBeansList.get(currenrIndex), currenrIndex);
                                    }
                                }
                            }
                            // This check runs after each step, including steps that posted their
                            // own 45. The success text therefore appears only once the 45 that
                            // follows the last step has moved stepIndex past the end of the list
                            // and no failure has cleared isFlage.
                            if (isCompletion()){
                                handler.sendEmptyMessage(200);
                            }
                            // Only the worker started last frees the channel; an earlier one has
                            // already handed it on to the next step.
                            synchronized (TeshuDetile.this) {
                                if (stepWorker == this) {
                                    Utils.HEX_CMD = true;
                                }
                            }
                        }
                    }.start();
                    break;
                case 46:
                    // obj holds the list index of the step whose request got no raw bytes.
                    int position = (int) msg.obj;
                    // The step's negative message is preferred over its NeText; with neither set,
                    // the status text is left unchanged.
                    if (specialBeansList.get(position).getNegmessage() != null && specialBeansList.get(position).getNegmessage().length() > 0) {
                        erron_text.setVisibility(View.VISIBLE);
                        erron_text.setTextColor(Color.parseColor("#FF0000"));
                        erron_text.setText("(" + DataStaticClass.getXmlLangugeShowString(specialBeansList.get(position).getNegmessage()) + ")");
                    } else if (specialBeansList.get(position).getNeText() != null && specialBeansList.get(position).getNeText().length() > 0) {
                        erron_text.setVisibility(View.VISIBLE);
                        erron_text.setTextColor(Color.parseColor("#FF0000"));
                        erron_text.setText("(" + DataStaticClass.getXmlLangugeShowString(specialBeansList.get(position).getNeText()) + ")");
                    }
                    // With F_GOTO the run jumps and goes on; without it no 45 is posted and the
                    // run stops. In both cases isFlage is cleared below, so no success text
                    // follows.
                    if (specialBeansList.get(position).getF_GOTO() != null && specialBeansList.get(position).getF_GOTO().length() > 0) {
                        stepIndex = Integer.parseInt(specialBeansList.get(position).getF_GOTO());
                        if (HEX_CMD_STATUS){
                            handler.sendEmptyMessage(45);
                        }                    }
                    isFlage = false;
                    break;
                case 48:
                    // SET rows are added here so the list and its adapter change on the main
                    // thread.
                    specialBeansShowList.add((SpecialBean) msg.obj);
                    adpeter.notifyDataSetChanged();
                    break;
                case 49:
                    // INPUT, COMPARE and NOTICE steps arrive with their list index, since they
                    // open dialogs or change views.
                    skInputDialog((int) msg.obj);
                    break;
                case 50:
                    compareValue((int) msg.obj);
                    break;
                case 47:
                    showeMsgDialog((int) msg.obj);
                    break;
            }
        }
    };
    /**
     * Run-wide success flag: set by the start button, cleared by 102, 46 and by 101 unless arg1 is
     * 1, and read by isCompletion on the worker thread.
     */
    boolean isFlage = true;
    /**
     * Used by the system to re-create the fragment; the names and the file are then read from the
     * arguments.
     */
    public TeshuDetile() {
    }

    /**
     * For "Routines" assets, the routine name is the third dash-separated part of the name,
     * upper-cased with ".XML" removed; for example, "a-b-unlock" gives "UNLOCK". With fewer than
     * three parts, the name is blanked, so the asset open fails and specialBeansList stays null.
     */
    TeshuDetile(String directory, String name, AssetManager assetManager) {
        if (directory.startsWith("Routines")) {
            String[] s = name.split("-");
            if (s != null && s.length >= 3) {
                String s1 = s[1];
                // For routine assets the display name and the routine name are the same string.
                xml_name = routineName = s[2].toUpperCase().replace(".XML", "");
            } else {
                name = "";
            }
        } else {
            // For other folders, the full name is the display name. routineName is set only when
            // the name has at least three dash-separated parts.
            xml_name = name;
            String[] s = name.split("-");
            if (s != null && s.length >= 3) {
                routineName = s[2].toUpperCase().replace(".XML", "");
            }
        }
        // The arguments let a re-created fragment reload the same asset in onCreateView; the path
        // is built after name may have been blanked, giving "directory/.xml" in that case.
        Bundle args = new Bundle();
        args.putString("xml_name", xml_name);
        args.putString("routineName", routineName);
        args.putString("file", directory + "/" + name + ".xml");
        setArguments(args);
        // The asset is parsed here, on the caller's thread; any failure is only printed, leaving
        // specialBeansList null.
        PULLService service = new PULLService();
        InputStream inputStream;
        try {
            inputStream = assetManager.open(directory + "/" + name + ".xml");
            specialBeansList = service.getXmlTextConten(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("xml_name", "xml_name:" + xml_name);
    }

    /**
     * Display name: the routine name for "Routines" assets, otherwise the full asset name; it is
     * the title when routineName is empty.
     */
    String xml_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Re-created by the system through the no-argument constructor: the names and the steps
        // come back from the arguments.
        if (specialBeansList == null && getArguments() != null) {
            xml_name = getArguments().getString("xml_name");
            routineName = getArguments().getString("routineName");
            try {
                // A failure here is only printed, so specialBeansList stays null and the start
                // button does nothing.
                specialBeansList = new PULLService().getXmlTextConten(getActivity().getAssets().open(getArguments().getString("file")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        View view = inflater.inflate(R.layout.teshuqis_layout, container,
                false);
        erron_text = view.findViewById(R.id.erron_text);
        // Home button: when Utils.Type is set it opens HomesActivity with the static series values
        // from HomesActivity, otherwise MainActivity; both paths finish the current activity.
        view.findViewById(R.id.showhomes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.Type) {
                    Intent intent = new Intent(getContext(),
                            HomesActivity.class);
                    intent.putExtra("seriesname",
                            HomesActivity.seriesname);
                    intent.putExtra("Modelyear",
                            HomesActivity.Modelyear);
                    intent.putExtra("series",
                            HomesActivity.series);
                    getContext().startActivity(intent);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getContext(),
                            MainActivity.class);
                    getContext().startActivity(intent);
                    getActivity().finish();
                }
            }

        });
        view.findViewById(R.id.Next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pending and delayed step messages are removed first, so a queued 45 or a delayed
                // retry does not run after this fragment is replaced. A worker already inside a
                // request is not stopped by this.
                handler.removeCallbacksAndMessages(null);
                TeshuGongnong teshuGongnong = new TeshuGongnong();
                MenuKongzhiFragment.fragmentManager.beginTransaction().replace (R.id.details_layout, teshuGongnong).commit();
            }

        });
        view.findViewById(R.id.start_execute).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With stepIndex 0 the first 45 raises it to 1, so the run begins at list index 0.
                stepIndex = 0;
                isFlage = true;
                erron_text.setVisibility(View.INVISIBLE);
                specialBeansShowList.clear();
                adpeter.notifyDataSetChanged();
                HEX_CMD_STATUS = true;
                // A null or empty step list leaves skmap untouched and starts no step.
                if (specialBeansList != null && specialBeansList.size() > 0) {
                    skmap.clear();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // wait until no other hex command is running
                            boolean waiting = true;
                            // The flag is checked before each 500 ms sleep, so even with a free
                            // channel the first step starts only after one sleep.
                            while (waiting) {
                                if (Utils.HEX_CMD) {
                                    waiting = false;
                                }
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            handler.sendEmptyMessage(45);
                        }
                    }).start();
                }
            }
        });
        xml_name_layout = view.findViewById(R.id.xml_name_layout);
        // The adapter shows specialBeansShowList directly, so adding to it and calling
        // notifyDataSetChanged refreshes the rows.
        adpeter = new StartExecuteAdpeter(getContext(), specialBeansShowList);
        step_list = view.findViewById(R.id.step_list);
        step_list.setAdapter(adpeter);
        // The translated routine name is the title when set, otherwise the translated xml_name.
        if (!TextUtils.isEmpty(routineName)) {
            xml_name_layout.setText(DataStaticClass.getXmlLangugeShowString(routineName));
        } else {
            xml_name_layout.setText(DataStaticClass.getXmlLangugeShowString(xml_name));
        }
        return view;
    }

    /**
     * True once the counter has passed the step count, provided no failure has cleared isFlage
     * during this run.
     */
    private boolean isCompletion() {
        // With 5 steps, the 45 after the fifth step raises stepIndex to 6, which exceeds 5, and
        // 200 is posted if no failure cleared isFlage; a run that stops at a step leaves stepIndex
        // at that step's number.
        if(stepIndex>specialBeansList.size()&&isFlage){
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing HEX_CMD_STATUS stops the paths that post 45, and removing callbacks drops
        // queued and delayed messages, including pending retries.
        HEX_CMD_STATUS = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void showeReedDialog(String s) {
        // Without a context no dialog opens and nothing is posted, so the run stops here.
        if (getContext() == null) return;
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                if (HEX_CMD_STATUS){
                    handler.sendEmptyMessage(45);
                }            }

            @Override
            public void onNegtiveClick() {
                // The negative button only closes the dialog, so the run stops without any status
                // text.
                dialog.dismiss();
            }
        }).show();
        // The layout and message list are set after show(); the value is shown as the text of a
        // single case entry.
        dialog.setLayout(false);
        List<CaseBean> list = new ArrayList<>();
        CaseBean msgBean = new CaseBean();
        msgBean.setText(s);
        list.add(msgBean);
        dialog.setListMsg(list);
    }

    private void compareValue(int currenrIndex) {
        // COMPARE needs at least one case entry; its T_VALUE and O_VALUE name the two skmap keys
        // compared.
        String key_ReadIMMOCANSK = specialBeansList.get(currenrIndex).getCaseLists().get(0).getT_VALUE();
        String key_IMMOCANSK = specialBeansList.get(currenrIndex).getCaseLists().get(0).getO_VALUE();
        Log.e("compareValue", "getCaseLists:" + specialBeansList.get(currenrIndex).getCaseLists().size());
        Log.e("compareValue", "key_ReadIMMOCANSK:" + key_ReadIMMOCANSK);
        Log.e("compareValue", "key_IMMOCANSK:" + key_ReadIMMOCANSK);
        Log.e("compareValue", "skmapsize:" + skmap.size());
        // Equal stored values continue the run. On a mismatch or a missing key, a step with F_GOTO
        // shows its negative message and jumps; one without F_GOTO posts nothing, so the run stops
        // with no status text. isFlage is not cleared here, so a jump can still end with the
        // success text.
        if (skmap.containsKey(key_ReadIMMOCANSK) && skmap.containsKey(key_IMMOCANSK)) {//存在
            if (skmap.get(key_ReadIMMOCANSK).equals(skmap.get(key_IMMOCANSK))) {
                if (HEX_CMD_STATUS){
                    handler.sendEmptyMessage(45);
                }            } else {
                if (specialBeansList.get(currenrIndex).getF_GOTO() != null && specialBeansList.get(currenrIndex).getF_GOTO().length() > 0) {
                    stepIndex = Integer.parseInt(specialBeansList.get(currenrIndex).getF_GOTO());
                    erron_text.setVisibility(View.VISIBLE);
                    erron_text.setTextColor(Color.parseColor("#FF0000"));
                    erron_text.setText("(" + DataStaticClass.getXmlLangugeShowString(specialBeansList.get(currenrIndex).getNegmessage()) + ")");
                    if (HEX_CMD_STATUS){
                        handler.sendEmptyMessage(45);
                    }                }
            }
        } else {
            if (specialBeansList.get(currenrIndex).getF_GOTO() != null && specialBeansList.get(currenrIndex).getF_GOTO().length() > 0) {
                stepIndex = Integer.parseInt(specialBeansList.get(currenrIndex).getF_GOTO());
                erron_text.setVisibility(View.VISIBLE);
                erron_text.setTextColor(Color.parseColor("#FF0000"));
                erron_text.setText("(" + DataStaticClass.getXmlLangugeShowString(specialBeansList.get(currenrIndex).getNegmessage()) + ")");
                if (HEX_CMD_STATUS){
                    handler.sendEmptyMessage(45);
                }            }
        }
    }

    private void setSPLICE(int currenrIndex) {
        // SPLICE joins the stored values of the case keys in case order and stores the result
        // under SET_VALUE. With cases A and B and skmap holding A "12" and B "34", the key gets
        // "1234"; a key with no stored value adds the text "null", as Java string concatenation
        // does. With no cases the result is "".
        String value = specialBeansList.get(currenrIndex).getSET_VALUE();
        String key = "";
        for (int i = 0; i < specialBeansList.get(currenrIndex).getCaseLists().size(); i++) {
            key = key + skmap.get(specialBeansList.get(currenrIndex).getCaseLists().get(i).getKey());
        }
        Log.e("skmapkey", "skmapkey:" + value);
        // key is never null here; trimming applies only to a non-empty result.
        if (key != null && key.length() > 0) {
            skmap.put(value, key.trim());
        } else {
            skmap.put(value, key);
        }
        Log.e("skmapkey", "skmapvalue:" + skmap.get(value));
        if (HEX_CMD_STATUS){
            handler.sendEmptyMessage(45);
        }    }

    private void getNetPin(int currenrIndex) {
        // Registers SET_VALUE with a null value, so a later INPUT step with that key finds no
        // value and asks the user; the run then goes on at once.
        String value = specialBeansList.get(currenrIndex).getSET_VALUE();
        Log.e("key", "key:" + value);
        skmap.put(value, null);
        if (HEX_CMD_STATUS){
            handler.sendEmptyMessage(45);
        }
    }

    private void getNetSk(int currenrIndex) {
        // Same as getNetPin: the key is registered with null and the run continues without sending
        // anything.
        String value = specialBeansList.get(currenrIndex).getSET_VALUE();
        Log.e("key", "key:" + value);
        skmap.put(value, null);
        if (HEX_CMD_STATUS){
            handler.sendEmptyMessage(45);
        }
    }

    private void skInputDialog(int index) {

        Log.e("key", "key22:" + specialBeansList.get(index).getSET_VALUE());
        final String key = specialBeansList.get(index).getSET_VALUE();
        String skValue = null;
        // A key that already holds a non-empty value, for example from a READ or an earlier input,
        // skips the dialog and continues.
        if (skmap.containsKey(key)) {
            skValue = skmap.get(specialBeansList.get(index).getSET_VALUE());
        }
        if (skValue != null && skValue.length() > 0) {
            if (HEX_CMD_STATUS){
                handler.sendEmptyMessage(45);
            }
            return;
        }


        // Without a context nothing is posted, so the run stops here.
        if (getContext() == null) return;
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle(DataStaticClass.getXmlLangugeShowString(specialBeansList.get(index).getText())).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // Empty input keeps the dialog open and shows a toast.
                if (dialog.getEditString().toString() != null && dialog.getEditString().toString().length() > 0) {
                    String input = dialog.getEditString().trim();
                    if (!TextUtils.isEmpty(specialBeansList.get(index).getParaType())) {
                        if (specialBeansList.get(index).getParaType().equals("DEC2HEX")) {
                            // DEC2HEX turns decimal input into lower-case hex without padding; for
                            // example, "255" becomes "ff". Input that is not a decimal int asks
                            // for the value again.
                            try {
                                input = Integer.toHexString(Integer.parseInt(input));
                            } catch (NumberFormatException e) {
                                Toast.makeText(getContext(), R.string.inputvalue, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                    // A positive length left-pads with zeros and upper-cases: length 4 and "ff"
                    // give "00FF". Input longer than length is kept as typed, without
                    // upper-casing.
                    if (specialBeansList.get(index).getLength() > 0) {
                        int length = specialBeansList.get(index).getLength();
                        int inputLength = input.length();
                        int zeroCount = length - inputLength;
                        if (length >= inputLength) {
                            String padded = "";
                            for (int i = 0; i < zeroCount; i++) {
                                padded = padded + "0";
                            }
                            padded = padded + input;
                            input = Utils.toUpperCase(padded, 0, padded.length());
                        }
                    }
                    Log.e("FR_ID_LR_ID", "edit_input:" + input);
                    // The value is stored before the next step is posted, so a following WRITE or
                    // NOTICE step can read it.
                    skmap.put(key, input);
                    dialog.dismiss();
                    if (HEX_CMD_STATUS){
                        handler.sendEmptyMessage(45);
                    }
                } else {
                    Toast.makeText(getContext(), R.string.inputvalue, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNegtiveClick() {
                // Cancel with F_GOTO shows the NeText and jumps; without F_GOTO the dialog only
                // closes and the run stops. isFlage stays set in both cases.
                if (specialBeansList.get(index).getF_GOTO() != null && specialBeansList.get(index).getF_GOTO().length() > 0) {
                    stepIndex = Integer.parseInt(specialBeansList.get(index).getF_GOTO());
                    erron_text.setVisibility(View.VISIBLE);
                    erron_text.setTextColor(Color.parseColor("#FF0000"));
                    erron_text.setText("(" + DataStaticClass.getXmlLangugeShowString(specialBeansList.get(index).getNeText()) + ")");
                    if (HEX_CMD_STATUS){
                        handler.sendEmptyMessage(45);
                    }                }
                dialog.dismiss();
            }
        }).show();
        dialog.setLayout(true);
    }

    private void showeMsgDialog(int currenrIndex) {
        if (getContext() == null) return;
        final CommonDialog dialog = new CommonDialog(getContext());
        final String step_sub_type = specialBeansList.get(currenrIndex).getSTEP_SUB_TYPE();
        // Without a sub type there is a single button that continues with the next step. With a
        // sub type, positive jumps to F_GOTO and negative to T_GOTO; a button whose GOTO is empty
        // only closes the dialog, which stops the run.
        if (step_sub_type == null || specialBeansList.get(currenrIndex).getSTEP_SUB_TYPE().length() <= 0) {
            dialog.setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                    if (HEX_CMD_STATUS){
                        handler.sendEmptyMessage(45);
                    }                }

                @Override
                public void onNegtiveClick() {
                    dialog.dismiss();
                }
            }).show();
        } else {
            dialog.setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    if (specialBeansList.get(currenrIndex).getF_GOTO() != null && specialBeansList.get(currenrIndex).getF_GOTO().length() > 0) {
                        stepIndex = Integer.parseInt(specialBeansList.get(currenrIndex).getF_GOTO());
                        if (HEX_CMD_STATUS){
                            handler.sendEmptyMessage(45);
                        }                    }
                    dialog.dismiss();
                }

                @Override
                public void onNegtiveClick() {
                    if (specialBeansList.get(currenrIndex).getT_GOTO() != null && specialBeansList.get(currenrIndex).getT_GOTO().length() > 0) {
                        stepIndex = Integer.parseInt(specialBeansList.get(currenrIndex).getT_GOTO());
                        if (HEX_CMD_STATUS){
                            handler.sendEmptyMessage(45);
                        }                    }
                    dialog.dismiss();
                }
            }).show();
        }
        dialog.setLayout(false);
        String skValue = "";
        List<CaseBean> caseLists = specialBeansList.get(currenrIndex).getCaseLists();
        // When VALUE names a collected key, its value is appended to every case text before
        // display. A missing key appends nothing. The texts are shown from copies, so the step
        // keeps its own texts for the next time it is shown.
        if (specialBeansList.get(currenrIndex).getVALUE() != null && specialBeansList.get(currenrIndex).getVALUE().length() > 0) {
            if (skmap.containsKey(specialBeansList.get(currenrIndex).getVALUE())) {
                skValue = skmap.get(specialBeansList.get(currenrIndex).getVALUE());
            }
            caseLists = new ArrayList<>();
            for (int i = 0; i < specialBeansList.get(currenrIndex).getCaseLists().size(); i++) {
                String msg = specialBeansList.get(currenrIndex).getCaseLists().get(i).getText() + skValue;
                CaseBean caseBean = new CaseBean();
                caseBean.setText(msg);
                caseLists.add(caseBean);
            }
        }
        // Without VALUE the step's own case beans are shown unchanged.
        dialog.setListMsg(caseLists);
    }

    private void executeTaskAsyHexCmd(SpecialBean specialBean, final int currenrIndex) {
        // The request is sid followed by did, sent to ECU_OVERRIDE when set, otherwise to the
        // step's ECU name. Each branch turns the raw reply bytes into a hex string and compares
        // prefixes. A missing reply posts 46, and a set type not handled below sends nothing, so
        // the run stops there.
        String ecuName = specialBean.getEcuName();
        String sendHexcmd = specialBean.getSid() + specialBean.getDid();
        if (specialBean.getECU_OVERRIDE() != null && specialBean.getECU_OVERRIDE().length() > 0) {
            ecuName = specialBean.getECU_OVERRIDE();
        }
        if (specialBean.getSetType().equals("WRITE")) {
            // WRITE sends only when skmap holds the GET_VALUE key; otherwise nothing is sent or
            // posted and the run stops. The stored value, converted per ParaType, follows sid and
            // did, then AppendValue.
            String key = specialBean.getGET_VALUE();
            Log.e("executeTaskAsyHexCmd", "key:" + key);
            if (skmap.containsKey(key)) {
                // An empty GET_VALUE key appends no stored value, only AppendValue.
                if (specialBean.getGET_VALUE().length() > 0) {
                    String skmapValue = skmap.get(key);
                    if (!TextUtils.isEmpty(specialBean.getParaType())) {
                        switch (specialBean.getParaType()) {
                            case "DEC2HEX":
                                // For sid "AA", did "0102" and a stored "255", DEC2HEX gives "ff"
                                // and the request becomes "AA0102ff".
                                skmapValue = Integer.toHexString(Integer.parseInt(skmapValue));
                                break;
                            case "ASCII2HEX":
                                skmapValue = HexString.asciiToHex(skmapValue);
                                break;
                        }
                    }
                    sendHexcmd = sendHexcmd + skmapValue;
                    Log.e("executeTaskAsyHexCmd", "skmap:" + skmap.get(key));
                }
                if (!TextUtils.isEmpty(specialBean.getAppendValue())) {
                    sendHexcmd = sendHexcmd + specialBean.getAppendValue().trim();
                }
                Log.e("executeTaskAsyHexCmd", "WRITEcmd:" + sendHexcmd);
                DiagHexaResult diagHexaResultsendHexcmd = DiagFactory.get()
                        .diagHexa(KongzhiqQIActivity.carname, ecuName, ecuName, sendHexcmd, false);
                // With no raw bytes, 46 receives the list index so the handler can show that
                // step's messages and follow its F_GOTO.
                if (diagHexaResultsendHexcmd.getRawBytes() != null) {
                    byte[] recBytes = diagHexaResultsendHexcmd.getRawBytes();
                    Log.e("recBytes", "recBytes:" + HexString.bytesToHex(recBytes));
                    String hexstr = HexString
                            .bytesToHex(recBytes);
                    // A positive prefix posts the next step. On a negative prefix, a step with
                    // F_GOTO sets stepIndex to the target before posting 101, whose 45 resumes
                    // there; without F_GOTO, 102 ends the run. A reply matching neither prefix
                    // posts nothing and the run stops. The branches below repeat this pattern.
                    if (hexstr.startsWith(specialBean.getPosres())) {
                        if (HEX_CMD_STATUS){
                            handler.sendEmptyMessage(45);
                        }                    } else if (hexstr.startsWith(specialBean.getNegres())) {
                        if (specialBean.getF_GOTO() != null && specialBean.getF_GOTO().length() > 0) {
                            stepIndex = Integer.parseInt(specialBean.getF_GOTO());
                            Message msg = handler.obtainMessage();
                            msg.what = 101;
                            msg.obj = specialBean.getNegmessage();
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 102;
                            msg.obj = specialBean.getNegmessage();
                            handler.sendMessage(msg);
                        }
                    }
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 46;
                    msg.obj = currenrIndex;
                    handler.sendMessage(msg);
                }
            }
        } else if (specialBean.getSetType().equals("READ")) {
            DiagHexaResult diagHexaResultsendHexcmd = DiagFactory.get()
                    .diagHexa(KongzhiqQIActivity.carname, ecuName, ecuName, sendHexcmd, false);
            if (diagHexaResultsendHexcmd.getRawBytes() != null) {
                byte[] recBytes = diagHexaResultsendHexcmd.getRawBytes();
                Log.e("recBytesread", "recBytes:" + HexString.bytesToHex(recBytes));
                String hexstr = HexString
                        .bytesToHex(recBytes);
                if (hexstr.startsWith(specialBean.getPosres())) {
                    int position = specialBean.getPosition();
                    int size = specialBean.getSize();
                    String ID = specialBean.getVALUE();
                    // A step without position, size or VALUE continues without storing anything.
                    if (position != -1 && size != -1 && ID != null && ID.length() > 0) {
                        // Position and size count hex characters from the start of the whole
                        // reply, prefix included: reply "62F1901234" with position 6 and size 4
                        // stores "1234".
                        String cutstr = hexstr.substring(position, position + size);
                        skmap.put(ID, cutstr.trim());
                        Log.e("recBytesread", "skmap:" + ID);
                        Log.e("recBytesread", "cutstr:" + cutstr);
                        if (HEX_CMD_STATUS){
                            handler.sendEmptyMessage(45);
                        }                    } else {
                        if (HEX_CMD_STATUS){
                            handler.sendEmptyMessage(45);
                        }                    }
                } else if (hexstr.startsWith(specialBean.getNegres())) {
                    if (specialBean.getF_GOTO() != null && specialBean.getF_GOTO().length() > 0) {
                        stepIndex = Integer.parseInt(specialBean.getF_GOTO());
                        Message msg = handler.obtainMessage();
                        msg.what = 101;
                        msg.obj = specialBean.getNegmessage();
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 102;
                        msg.obj = specialBean.getNegmessage();
                        handler.sendMessage(msg);
                    }
                }
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 46;
                msg.obj = currenrIndex;
                handler.sendMessage(msg);
            }
        } else if (specialBean.getSetType().equals("SEEDKEY")) {
            Log.e("resHexcmd", "sendHexcmd11:" + sendHexcmd);
            DiagHexaResult diagHexaResultsendHexcmd = DiagFactory.get()
                    .diagHexa(KongzhiqQIActivity.carname, ecuName, ecuName, sendHexcmd, false);
            if (diagHexaResultsendHexcmd.getRawBytes() != null) {
                byte[] recBytes = diagHexaResultsendHexcmd.getRawBytes();
                Log.e("recBytes", "recBytes:" + HexString.bytesToHex(recBytes));
                String hexstr = HexString
                        .bytesToHex(recBytes);
                String sid = specialBean.getSid();
                // positive response SID written as decimal digits (e.g. "27" -> "67")
                sid = String.valueOf(Integer.parseInt(sid) + 40);
                String resHexcmd = sid + specialBean.getDid();
                if (hexstr.startsWith(resHexcmd)) {
                    //获取seed
                    String seed = hexstr.substring(resHexcmd.length());
                    String vehicleName = specialBean.getVEHICLE();
                    int iSecurityLevel_ = 1;
                    // Level 3 when Utils.isEnCiPher returns true; otherwise 2 for requests
                    // starting "2709" or "270A", and 1 for the rest.
                    if (Utils.isEnCiPher(Utils.Type, Utils.Mode, Utils.RealName)) {
                        iSecurityLevel_ =3;
                    }else if(sendHexcmd.startsWith("2701")||sendHexcmd.startsWith("2702")){
                        iSecurityLevel_ =1;
                    }else if(sendHexcmd.startsWith("2709")||sendHexcmd.startsWith("270A")){
                        iSecurityLevel_ =2;
                    }
                    String learnMask_ = null;
                    //获取秘钥
                    String sKey = SeedKey.seedToKey(vehicleName, ecuName, seed, iSecurityLevel_, learnMask_);
                    Log.e("seedToKey", "vehicleName_:" + vehicleName + "ecuName_:" + ecuName + "seed_:" + seed + "iSecurityLevel_:" + iSecurityLevel_ + "learnMask_:" + learnMask_ + "key:" + sKey);
                    Log.e("resHexcmd", "hexstr11:" + hexstr + "resHexcmd11:" + resHexcmd);

                    // The key request uses did plus one as two upper-case hex digits: "01" gives
                    // "02", "09" gives "0A", "0F" gives "10". The key from SeedKey follows, for
                    // example "2702" plus the key.
                    String hexdid = String.valueOf(Integer.toHexString(Integer.valueOf(specialBean.getDid(), 16) + 1));
                    if (hexdid.length() == 1) {
                        hexdid = "0" + hexdid;
                    }
                    hexdid = Utils.toUpperCase(hexdid, 0, hexdid.length());
                    Log.e("hexdid", "hexdid:" + hexdid);
                    resHexcmd = specialBean.getSid() + hexdid + sKey;
                    Log.e("resHexcmd", "sendHexcmd22:" + resHexcmd);
                    DiagHexaResult diagHexaResultsendHexcmd2 = DiagFactory.get()
                            .diagHexa(KongzhiqQIActivity.carname, ecuName, ecuName, resHexcmd, false);
                    if (diagHexaResultsendHexcmd2.getRawBytes() != null) {
                        byte[] recBytes2 = diagHexaResultsendHexcmd2.getRawBytes();
                        Log.e("recBytes", "recBytes:" + HexString.bytesToHex(recBytes2));
                        String hexstr2 = HexString
                                .bytesToHex(recBytes2);
                        String sid2 = specialBean.getSid();
                        sid2 = String.valueOf(Integer.parseInt(sid2) + 40);
                        String hexdid2 = String.valueOf(Integer.toHexString(Integer.valueOf(specialBean.getDid(), 16) + 1));
                        if (hexdid2.length() == 1) {
                            hexdid2 = "0" + hexdid2;
                        }
                        hexdid2 = Utils.toUpperCase(hexdid2, 0, hexdid2.length());
                        // The expected reply is sid plus 40 followed by the raised did, for
                        // example "6702"; any other reply to the key counts as a negative reply.
                        String resHexcmd2 = sid2 + hexdid2;
                        if (hexstr2.startsWith(resHexcmd2)) {
                            if (HEX_CMD_STATUS){
                                handler.sendEmptyMessage(45);
                            }                        } else {
                            if (specialBean.getF_GOTO() != null && specialBean.getF_GOTO().length() > 0) {
                                stepIndex = Integer.parseInt(specialBean.getF_GOTO());
                                Message msg = handler.obtainMessage();
                                msg.what = 101;
                                msg.obj = specialBean.getNegmessage();
                                handler.sendMessage(msg);
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.what = 102;
                                msg.obj = specialBean.getNegmessage();
                                handler.sendMessage(msg);
                            }
                        }
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 46;
                        msg.obj = stepIndex - 1;
                        handler.sendMessage(msg);
                    }
                } else {
                    // A first reply without the expected prefix is handled as a negative reply,
                    // whatever it holds.
                    if (specialBean.getF_GOTO() != null && specialBean.getF_GOTO().length() > 0) {
                        stepIndex = Integer.parseInt(specialBean.getF_GOTO());
                        Message msg = handler.obtainMessage();
                        msg.what = 101;
                        msg.obj = specialBean.getNegmessage();
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 102;
                        msg.obj = specialBean.getNegmessage();
                        handler.sendMessage(msg);
                    }
                }
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 46;
                msg.obj = currenrIndex;
                handler.sendMessage(msg);
            }
        } else if (specialBean.getSetType().equals("READPROGRESS")) {
            // READPROGRESS cuts a value as READ does and matches it against the case values; the
            // first match decides, and a value matching no case posts nothing, so the run stops.
            List<CaseBean> caseLists = specialBean.getCaseLists();
            DiagHexaResult diagHexaResultsendHexcmd = DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, ecuName, ecuName, sendHexcmd, false);
            if (diagHexaResultsendHexcmd.getRawBytes() != null) {
                byte[] recBytes = diagHexaResultsendHexcmd.getRawBytes();
                Log.e("recBytes", "recBytes:" + HexString.bytesToHex(recBytes));
                String hexstr = HexString
                        .bytesToHex(recBytes);
                if (hexstr.startsWith(specialBean.getPosres())) {
                    int position = specialBean.getPosition();
                    int size = specialBean.getSize();
                    if (position != -1 && size != -1) {
                        String cutstr = hexstr.substring(position, position + size);
                        for (int i = 0; i < caseLists.size(); i++) {
                            if (caseLists.get(i).getValue().equals(cutstr)) {
                                Log.e("READPROGRESS", "READPROGRESS11:" + cutstr);
                                Log.e("READPROGRESS", "READPROGRESS22:" + caseLists.get(i).getValue());
                                // A case with ReturnStatus continues; otherwise the same step is
                                // polled again, with no retry limit.
                                if (caseLists.get(i).getReturnStatus()) {
                                    if (HEX_CMD_STATUS){
                                        handler.sendEmptyMessage(45);
                                    }                                } else {
                                    // Lowering stepIndex before the delayed 101 (arg1 1) makes its
                                    // 45 rerun this step; the delay is the case's Interval in
                                    // milliseconds.
                                    stepIndex--;
                                    Message msg = handler.obtainMessage();
                                    msg.what = 101;
                                    msg.arg1 = 1;
                                    msg.obj = DataStaticClass.getXmlLangugeShowString(caseLists.get(i).getText());
                                    handler.sendMessageDelayed(msg, Integer.parseInt(caseLists.get(i).getInterval()));
                                }
                                break;
                            }
                        }
                    } else {
                        // Without position and size the reply content is not checked and the run
                        // continues.
                        if (HEX_CMD_STATUS){
                            handler.sendEmptyMessage(45);
                        }                    }
                } else if (hexstr.startsWith(specialBean.getNegres())) {
                    if (specialBean.getF_GOTO() != null && specialBean.getF_GOTO().length() > 0) {
                        stepIndex = Integer.parseInt(specialBean.getF_GOTO());
                        Message msg = handler.obtainMessage();
                        msg.what = 101;
                        msg.obj = specialBean.getNegmessage();
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 102;
                        msg.obj = specialBean.getNegmessage();
                        handler.sendMessage(msg);
                    }
                }
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 46;
                msg.obj = currenrIndex;
                handler.sendMessage(msg);
            }
        } else if (specialBean.getSetType().equals("READSHOW")) {
            Log.e("recBytesread", "StepType:" + specialBean.getSetType());
            DiagHexaResult diagHexaResultsendHexcmd = DiagFactory.get()
                    .diagHexa(KongzhiqQIActivity.carname, ecuName, ecuName, sendHexcmd, false);
            if (diagHexaResultsendHexcmd.getRawBytes() != null) {
                byte[] recBytes = diagHexaResultsendHexcmd.getRawBytes();
                Log.e("recBytesread", "recBytes:" + HexString.bytesToHex(recBytes));
                String hexstr = HexString
                        .bytesToHex(recBytes);
                if (hexstr.startsWith(specialBean.getPosres())) {
                    int position = specialBean.getPosition();
                    int size = specialBean.getSize();
                    if (position != -1 && size != -1) {
                        // READSHOW cuts from the reply after Posres is removed, so position counts
                        // from the first data character: Posres "62F190" and reply "62F190ABCD"
                        // with position 0 and size 4 show "ABCD".
                        String hexstrP = hexstr.substring(specialBean.getPosres().length(), hexstr.length());
                        String cutstr = hexstrP.substring(position, position + size);
                        String show = DataStaticClass.getXmlLangugeShowString(specialBean.getText()) + cutstr;
                        // No 45 is posted here; the run waits on the dialog that 109 opens.
                        Message msg = handler.obtainMessage();
                        msg.what = 109;
                        msg.obj = show;
                        handler.sendMessage(msg);
                    } else {
                        if (HEX_CMD_STATUS){
                            handler.sendEmptyMessage(45);
                        }                    }
                } else if (hexstr.startsWith(specialBean.getNegres())) {
                    if (specialBean.getF_GOTO() != null && specialBean.getF_GOTO().length() > 0) {
                        stepIndex = Integer.parseInt(specialBean.getF_GOTO());
                        Message msg = handler.obtainMessage();
                        msg.what = 101;
                        msg.obj = specialBean.getNegmessage();
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 102;
                        msg.obj = specialBean.getNegmessage();
                        handler.sendMessage(msg);
                    }
                }
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 46;
                msg.obj = currenrIndex;
                handler.sendMessage(msg);
            }
        } else if (specialBean.getSetType().equals("READCOMPARE")) {
            // READCOMPARE keeps a Census retry counter on the step's own CaseBean objects, so the
            // counter lasts between runs until one of the branches below resets it.
            List<CaseBean> caseLists = specialBean.getCaseLists();
            Log.e("recBytesread", "StepType:" + specialBean.getSetType());
            DiagHexaResult diagHexaResultsendHexcmd = DiagFactory.get()
                    .diagHexa(KongzhiqQIActivity.carname, ecuName, ecuName, sendHexcmd, false);
            if (diagHexaResultsendHexcmd.getRawBytes() != null) {
                byte[] recBytes = diagHexaResultsendHexcmd.getRawBytes();
                Log.e("recBytesread", "recBytes:" + HexString.bytesToHex(recBytes));
                String hexstr = HexString
                        .bytesToHex(recBytes);
                if (hexstr.startsWith(specialBean.getPosres())) {
                    int position = specialBean.getPosition();
                    int size = specialBean.getSize();
                    if (position != -1 && size != -1) {
                        String cutstr = hexstr.substring(position, position + size);
                        Log.e("case_num", "case_num1:" + cutstr);
                        for (int i = 0; i < caseLists.size(); i++) {
                            Log.e("case_num", "case_num2:" + caseLists.get(i).getValue());
                            if (caseLists.get(i).getValue().equals(cutstr)) {
                                Log.e("case_num", "case_num3:" + cutstr);
                                if (caseLists.get(i).getReturnStatus()) {
                                    // A continuing case resets every counter before the next step.
                                    for (int j = 0; j < caseLists.size(); j++) {
                                        caseLists.get(j).setCensus(0);
                                    }
                                    if (HEX_CMD_STATUS){
                                        handler.sendEmptyMessage(45);
                                    }                                } else {
                                    if (caseLists.get(i).getContuineStatus()) {
                                        // Retries go on while Census is at most RETRYCOUNT: with
                                        // "2" the counter passes 0, 1 and 2 over three retries,
                                        // and the fourth matching reply, at 3, stops the run with
                                        // 102 and resets the counters.
                                        if (caseLists.get(i).getCensus() <= Integer.valueOf(caseLists.get(i).getRETRYCOUNT())) {
                                            Log.e("case_num", "case_num5:" + caseLists.get(i).getCensus());
                                            stepIndex--;
                                            Message msg = handler.obtainMessage();
                                            msg.what = 101;
                                            msg.arg1 = 1;
                                            // The raw case text is sent; the 101 handler
                                            // translates it before display.
                                            msg.obj = caseLists.get(i).getText();
                                            handler.sendMessageDelayed(msg, Integer.parseInt(caseLists.get(i).getInterval()));
                                            caseLists.get(i).setCensus(caseLists.get(i).getCensus() + 1);
                                        } else {
                                            for (int j = 0; j < caseLists.size(); j++) {
                                                caseLists.get(j).setCensus(0);
                                            }
                                            Message msg = handler.obtainMessage();
                                            msg.what = 102;
                                            msg.obj = caseLists.get(i).getText();
                                            handler.sendMessage(msg);
                                        }
                                    } else {
                                        // A case that neither continues nor retries resets the
                                        // counters and stops the run with the case text.
                                        for (int j = 0; j < caseLists.size(); j++) {
                                            caseLists.get(j).setCensus(0);
                                        }
                                        Message msg = handler.obtainMessage();
                                        msg.what = 102;
                                        msg.obj = caseLists.get(i).getText();
                                        handler.sendMessage(msg);
                                    }
                                }
                                break;
                            }
                        }
                    } else {
                        if (HEX_CMD_STATUS){
                            handler.sendEmptyMessage(45);
                        }                    }
                } else if (hexstr.startsWith(specialBean.getNegres())) {
                    if (specialBean.getF_GOTO() != null && specialBean.getF_GOTO().length() > 0) {
                        stepIndex = Integer.parseInt(specialBean.getF_GOTO());
                        Message msg = handler.obtainMessage();
                        msg.what = 101;
                        msg.obj = specialBean.getNegmessage();
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 102;
                        msg.obj = specialBean.getNegmessage();
                        handler.sendMessage(msg);
                    }
                }
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 46;
                msg.obj = currenrIndex;
                handler.sendMessage(msg);
            }
        }
    }
}
