/*
 * Callbacks through which a routine-execution screen is driven: a progress dialog opened with a
 * total, then advanced and closed; a dialog with an id and button listener; a refresh of the step
 * list; and the final pass or fail result with a message.
 */
package com.pelletro.power.fm.home;

import com.pelletro.power.bo.RoutineStep;
import com.pelletro.power.callback.OnDialogClickListener;
import com.pelletro.power.callback.OnProgressDialogListener;

import java.util.List;

public interface IRoutineExecFragment {

    public void showProgressDialog(String dialogTitle, int total, OnProgressDialogListener listener);

    public void publishProgress(int progress);

    public void closeProgressDialog();

    public void showDialog(int id, String title, String message, String positiveButton, OnDialogClickListener listener);


    public void refreshRoutineSteps(List<RoutineStep> routineSteps);

    public void updateRoutineExecuteResult(boolean result,String message);
}
