/*
 * Runs one routine step by step and shows its progress. On creation it gets the routine presenter
 * from PFactory, registers itself as the presenter's view and asks it to load the steps. The
 * presenter then reports back through refreshRoutineSteps, showDialog and
 * updateRoutineExecuteResult as the run goes on. The start button switches between starting and
 * stopping a run by checking its own label, and updateRoutineExecuteResult puts the start label
 * back when a run ends. The back button returns to the data-write screen or the routine list,
 * depending on the routine type, and destroying the fragment asks the presenter to stop.
 */
package com.pelletro.power.fm.home;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelletro.power.MainActivity;
import com.pelletro.power.R;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.adpter.RoutineExecAdpeter;
import com.pelletro.power.bo.Routine;
import com.pelletro.power.bo.RoutineStep;
import com.pelletro.power.callback.OnDialogClickListener;
import com.pelletro.power.callback.OnProgressDialogListener;
import com.pelletro.power.fm.MenuKongzhiFragment;
import com.pelletro.power.fm.common.AlertDialogFragment;
import com.pelletro.power.fm.common.ItemSelectDialogFragment;
import com.pelletro.power.fm.common.TextInputDialogFragment;
import com.pelletro.power.fm.common.TextShowDialogFragment;
import com.pelletro.power.fm.common.TirePressureDialogFragment;
import com.pelletro.power.helper.FunctionDescGetter;
import com.pelletro.power.presenter.IRoutineExecuteP;
import com.pelletro.power.presenter.PFactory;
import com.pelletro.power.presenter.RoutineExecuteP;
import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.StringResource;
import com.pelletro.power.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RoutineExecFragment extends Fragment implements IRoutineExecFragment {

    /**
     * Looked up in PFactory under RoutineExecuteP's class name, the same key RoutineFragment uses
     * when it stores the chosen routine and routine type, so getRoutine and getRoutineType here
     * read back what that screen set.
     */
    private IRoutineExecuteP iRoutineExecuteP;

    private TextView xml_name_layout;
    private TextView showHomeText;
    private TextView returnLastText;
    private TextView functionDescBtn;
    private TextView startExecuteText;
    private TextView msgText;

    private RoutineExecAdpeter routineExecAdpeter;
    private ListView stepListView;
    /**
     * Filtered steps handed to the adapter; refreshRoutineSteps clears and refills this same list
     * object on each call instead of replacing it.
     */
    private List<RoutineStep> routineStepList = new ArrayList<>();

    /**
     * Shown in the title and used as the key for the function description; stays empty when the
     * presenter holds no routine.
     */
    private String routineName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setV comes before loadRoutineStep so the presenter has a view to report the loaded steps
        // to.
        iRoutineExecuteP = (IRoutineExecuteP) PFactory.getInstance().getPresenter(RoutineExecuteP.class.getName(), true);
        iRoutineExecuteP.setV(this);
        iRoutineExecuteP.loadRoutineStep();
        View view = inflater.inflate(R.layout.routine_exec_layout, container, false);

        xml_name_layout = view.findViewById(R.id.xml_name_layout);

        showHomeText = view.findViewById(R.id.showhomes);
        returnLastText = view.findViewById(R.id.returnLastText);
        functionDescBtn = view.findViewById(R.id.functionDescBtn);
        startExecuteText = view.findViewById(R.id.start_execute);
        msgText = view.findViewById(R.id.msgText);

        // With Utils.Type set, the home button reopens HomesActivity with the series name, model
        // year and series held in HomesActivity's static fields; otherwise it opens MainActivity.
        // Both paths finish the current activity.
        showHomeText.setOnClickListener(new View.OnClickListener() {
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

                                        }
        );


        returnLastText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment f;
                // routine type 2: opened from data write
                if (iRoutineExecuteP.getRoutineType() == 2) {
                    f = new DataWriteFragment();
                } else {
                    f = new RoutineFragment();
                }
                // A new fragment instance replaces this one in details_layout through
                // MenuKongzhiFragment's static fragment manager, with no back stack entry, so the
                // earlier screen is built again rather than popped.
                MenuKongzhiFragment.fragmentManager.beginTransaction()
                        .replace(R.id.details_layout, f)
                        .commit();
            }
        });

        startExecuteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier result message and redraws the list before choosing the
                // button's mode.
                msgText.setText("");
                routineExecAdpeter.notifyDataSetChanged();
                // The button's label decides the mode. While it shows the Startthejourney text, a
                // click starts a run and switches the label to routine_stop. Any other label means
                // a run is in progress, so the click restores the start label and stops the run.
                // Both branches reset the steps so the list starts clean.
                if (StringResource.get().getString(R.string.Startthejourney).equals(startExecuteText.getText())) {
                    routineExecutingUI();
                    iRoutineExecuteP.resetRoutineStep();
                    iRoutineExecuteP.executeRoutine();
                } else {
                    routineNormalUI();
                    iRoutineExecuteP.resetRoutineStep();
                    iRoutineExecuteP.stopExecuteRoutine();
                }
            }
        });

        // An empty adapter is attached first; refreshRoutineSteps later gives it the filtered
        // steps.
        routineExecAdpeter = new RoutineExecAdpeter(getContext());
        stepListView = view.findViewById(R.id.step_list);
        stepListView.setAdapter(routineExecAdpeter);

        routineName = "";
        Routine routine = iRoutineExecuteP.getRoutine();
        if (routine!=null){
            routineName = routine.getName();
        }
        // The title goes through getXmlLangugeShowString, the same conversion
        // updateRoutineExecuteResult applies to error messages.
        xml_name_layout.setText(DataStaticClass.getXmlLangugeShowString(routineName));
        // Must run after routineName is set, because the description lookup is keyed on it.
        initRoutineFuncDesc();
        return view;
    }

    /**
     * Fetches the description for the current series display, ECU name and routine, and hides the
     * button when the result is empty or null. A click opens a cancelable dialog whose confirm
     * button only dismisses it.
     */
    private void initRoutineFuncDesc() {
        String funcDescString = FunctionDescGetter.getFuncDesc(KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.ecuShowName, routineName);
        if (TextUtils.isEmpty(funcDescString)) {
            functionDescBtn.setVisibility(View.GONE);
        } else {
            functionDescBtn.setVisibility(View.VISIBLE);
        }
        functionDescBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive after the fragment has left its activity; the string check
                // repeats the rule that hid the button.
                if (getActivity()==null){
                    return;
                }
                if (TextUtils.isEmpty(funcDescString)) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.function_description))
                        .setMessage(funcDescString)
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(true)
                        .show();
            }
        });
    }

    @Override
    public void refreshRoutineSteps(List<RoutineStep> routineSteps) {
        // A null list or a detached fragment ends the update, and the old list stays on screen.
        if (routineSteps == null || getActivity() == null) {
            return;
        }
        // only steps in state 1, 2 or 3 are listed
        this.routineStepList.clear();
        // Filtering runs on the calling thread; only the adapter update is posted to the UI
        // thread. For example, steps in states 0, 1, 4 and 3 leave just the second and fourth.
        for (RoutineStep routineStep : routineSteps) {
            if (routineStep.getState() != 1
                    &&routineStep.getState() != 2
                    &&routineStep.getState() != 3){
                continue;
            }
            this.routineStepList.add(routineStep);
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter is rebuilt only when none exists or the ListView has lost it.
                // Either way the adapter gets the filtered list.
                if (isNeedNewListAdapter()) {
                    routineExecAdpeter = new RoutineExecAdpeter(getActivity());
                    routineExecAdpeter.setRoutineStepList(routineStepList);
                    stepListView.setAdapter(routineExecAdpeter);
                } else {
                    routineExecAdpeter.setRoutineStepList(routineStepList);
                    routineExecAdpeter.notifyDataSetChanged();
                }
                // The list is made visible on every refresh, even when no step passed the filter.
                stepListView.setVisibility(View.VISIBLE);
            }
        });
    }

    private boolean isNeedNewListAdapter() {
        // True when no adapter object exists or the ListView reports none attached.
        return routineExecAdpeter == null || stepListView.getAdapter() == null;
    }

    @Override
    public void showProgressDialog(final String dialogTitle, final int maxSteps, final OnProgressDialogListener onProgressDialogListener) {
    }

    @Override
    public void publishProgress(final int progress) {
    }

    @Override
    public void closeProgressDialog() {
    }


    /**
     * Event types: 2 text input, 3 tire pressure input, 6 item selection, 11 alert with cancel, 12
     * alert without cancel, 13 text display. Any other type shows nothing, and the listener is
     * never called. Each wrapper forwards only when the listener is non-null. A dialog asked for
     * after the screen is gone is not shown; leaving the screen stops the run.
     */
    @Override
    public void showDialog(int eventType, String id, String language, String msg, final OnDialogClickListener onDialogClickListener) {
        // Checked first because every branch needs a fragment manager, and getActivity is null
        // once the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        switch (eventType) {
            case 2:
                // Text entered in the dialog goes to the caller's confirm unchanged.
                TextInputDialogFragment.get().title(msg)
                        .setOnDialogClickListener(new OnDialogClickListener() {
                            @Override
                            public void confirm(String message) {
                                if (onDialogClickListener != null) {
                                    onDialogClickListener.confirm(message);
                                }
                            }

                            @Override
                            public void cancel() {
                                if (onDialogClickListener != null) {
                                    onDialogClickListener.cancel();
                                }
                            }
                        })
                        .showDialog(getFragmentManager());
                break;
            case 3:
                // The title is plz_input_tire_pressure, fetched for the given language through
                // StringResource; the entered value is forwarded unchanged.
                TirePressureDialogFragment.get().title(StringResource.get().getString(R.string.plz_input_tire_pressure, language))
                        .setOnDialogClickListener(new OnDialogClickListener() {
                            @Override
                            public void confirm(String message) {
                                if (onDialogClickListener != null) {
                                    onDialogClickListener.confirm(message);
                                }
                            }

                            @Override
                            public void cancel() {
                                if (onDialogClickListener != null) {
                                    onDialogClickListener.cancel();
                                }
                            }
                        })
                        .showDialog(getFragmentManager());
                break;
            case 6:
                String title = "";
                String data = "";
                // Example: msg "Mode|A|B" gives title "Mode" and data "A|B", and "Mode|A" gives
                // data "A". Any other part count, including a message with no bar, leaves both
                // empty. String.split drops trailing empty parts, so "Mode|A|" counts as two
                // parts.
                if (!TextUtils.isEmpty(msg)) {
                    // "title|data" or "title|data1|data2"
                    String[] tmpArr = msg.split("\\|");
                    if (tmpArr != null && tmpArr.length == 2) {
                        title = tmpArr[0];
                        data = tmpArr[1];
                    }
                    if (tmpArr != null && tmpArr.length == 3) {
                        title = tmpArr[0];
                        data = tmpArr[1] + "|" + tmpArr[2];
                    }
                }
                // Unlike the other branches, this dialog goes through the child fragment manager,
                // so it belongs to this fragment rather than the activity.
                ItemSelectDialogFragment.get().title(title).data(data)
                        .setOnDialogClickListener(new OnDialogClickListener() {
                            @Override
                            public void confirm(String message) {
                                if (onDialogClickListener != null) {
                                    onDialogClickListener.confirm(message);
                                }
                            }

                            @Override
                            public void cancel() {
                                if (onDialogClickListener != null) {
                                    onDialogClickListener.cancel();
                                }
                            }
                        })
                        .showDialog(getChildFragmentManager());
                break;
            case 11:
                // Alert with a cancel button. Confirm always reports an empty string, so the
                // caller learns only which button was pressed.
                AlertDialogFragment.get().setContent(msg)
                        .hideCancelBtn(false)
                        .setSizeMode(1)
                        .setOnDialogClickListener(new OnDialogClickListener() {
                            @Override
                            public void confirm(String message) {
                                if (onDialogClickListener != null) {
                                    onDialogClickListener.confirm("");
                                }
                            }

                            @Override
                            public void cancel() {
                                if (onDialogClickListener != null) {
                                    onDialogClickListener.cancel();
                                }
                            }
                        })
                        .showDialog(getFragmentManager());
                break;
            case 12:
                // Same alert with the cancel button hidden; a cancel is still forwarded if the
                // dialog reports one.
                AlertDialogFragment.get().setContent(msg)
                        .hideCancelBtn(true)
                        .setSizeMode(1)
                        .setOnDialogClickListener(new OnDialogClickListener() {
                            @Override
                            public void confirm(String message) {
                                if (onDialogClickListener != null) {
                                    onDialogClickListener.confirm("");
                                }
                            }

                            @Override
                            public void cancel() {
                                if (onDialogClickListener != null) {
                                    onDialogClickListener.cancel();
                                }
                            }
                        })
                        .showDialog(getFragmentManager());
                break;
            case 13:
                // Read-only text; as with the alerts, confirm passes an empty string.
                TextShowDialogFragment.get().setContent(msg)
                        .setSizeMode(1)
                        .setOnDialogClickListener(new OnDialogClickListener() {
                            @Override
                            public void confirm(String message) {
                                if (onDialogClickListener != null) {
                                    onDialogClickListener.confirm("");
                                }
                            }

                            @Override
                            public void cancel() {
                                if (onDialogClickListener != null) {
                                    onDialogClickListener.cancel();
                                }
                            }
                        })
                        .showDialog(getFragmentManager());
                break;
        }
    }

    //更新执行流程结果
    @Override
    public void updateRoutineExecuteResult(boolean success, String errorMsg) {
        // Success shows routine_exec_success in green. A failure whose errorMsg is exactly
        // "cancel" writes nothing, so msgText stays as the start click cleared it. Any other
        // failure shows red text: routine_exec_fail when errorMsg is empty or null, otherwise
        // errorMsg passed through getXmlLangugeShowString.
        if (success) {
            msgText.setTextColor(getResources().getColor(R.color.green_pur));
            msgText.setText(StringResource.get().getString(R.string.routine_exec_success));
        } else {
            if (!"cancel".equals(errorMsg)) {
                msgText.setTextColor(getResources().getColor(R.color.red_pur));
                msgText.setText(TextUtils.isEmpty(errorMsg) ? StringResource.get().getString(R.string.routine_exec_fail) : DataStaticClass.getXmlLangugeShowString(errorMsg));
            }
        }
        // Every result puts the start label back, so the next click starts a new run.
        routineNormalUI();
    }

    /**
     * Puts the button into stop mode; the start click reads this label to choose its branch.
     */
    private void routineExecutingUI() {
        msgText.setText("");
        startExecuteText.setText(StringResource.get().getString(R.string.routine_stop));
    }

    private void routineNormalUI() {
        startExecuteText.setText(StringResource.get().getString(R.string.Startthejourney));
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before onCreateView set the presenter;
        // otherwise the presenter is asked to stop any run in progress.
        if (iRoutineExecuteP != null) {
            iRoutineExecuteP.stopExecuteRoutine();
        }
        super.onDestroy();

    }
}
