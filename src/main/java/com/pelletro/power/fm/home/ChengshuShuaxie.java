/*
 * Builds the flashing screen. On start, it splits the program field at semicolons, wraps the
 * controller's vehicle and ECU names in a Procedure, and hands both paths to an EcuProgramTask on
 * a new thread. The fragment is the task's listener: size and progress go straight to the progress
 * dialog, while brushResult switches to the UI thread to re-enable the button and colour the
 * outcome. The button stays disabled from start until brushResult arrives.
 */
package com.pelletro.power.fm.home;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pelletro.power.R;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.fm.common.IProgressDialog;
import com.pelletro.power.fm.common.ProgressDialog;
import com.pelletro.power.utils.EcuBrushTask;
import com.pelletro.power.utils.EcuProgramTask;
import com.pelletro.power.utils.StepExecResult;
import com.pelletro.power.xmlbean.Procedure;

import java.io.File;

/**
 * Program flashing of the current ECU: the user enters the path of the program file(s) and,
 * optionally, of a driver file, and starts. EcuProgramTask runs on a worker thread; its progress
 * shows in a ProgressDialog and its result below the start button.
 */
public class ChengshuShuaxie extends Fragment implements EcuBrushTask.EcuBrushListener {
    private EditText appFileText;
    private EditText driverFileText;
    private Button startButton;
    private TextView resultText;
    private IProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chengshu_shuaxie, container, false);
        ((TextView) view.findViewById(R.id.titleText)).setText(getString(R.string.brush_title) + " "
                + KongzhiqQIActivity.seriesdisplay);
        appFileText = view.findViewById(R.id.app_file_path);
        driverFileText = view.findViewById(R.id.driver_file_path);
        startButton = view.findViewById(R.id.start_brush);
        resultText = view.findViewById(R.id.brush_result);

        // The app's own folder on the shared storage needs no permission: the hint shows it.
        File filesDir = getActivity().getExternalFilesDir(null);
        if (filesDir != null) {
            // The hint only suggests app.s19 in that folder. An empty field still submits a single
            // empty path.
            appFileText.setHint(new File(filesDir, "app.s19").getPath());
        }
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBrush();
            }
        });
        return view;
    }

    private void startBrush() {
        // Paths are split at semicolons, dropping the whitespace around them, so "a.s19 ; b.s19"
        // gives {"a.s19", "b.s19"}.
        String[] appFilePaths = appFileText.getText().toString().trim().split("\\s*;\\s*");
        String driverFilePath = driverFileText.getText().toString().trim();

        Procedure procedure = new Procedure();
        procedure.setVehicleName(KongzhiqQIActivity.carname);
        procedure.setEcuName(KongzhiqQIActivity.seriesdisplay);
        final EcuProgramTask task = new EcuProgramTask(driverFilePath, appFilePaths, procedure);
        task.setEcuBrushListener(this);

        // Disabled before the worker starts and re-enabled only in brushResult, so no second task
        // can be started from this screen while one runs.
        startButton.setEnabled(false);
        resultText.setText("");
        progressDialog = ProgressDialog.get().title(getString(R.string.brush_progress_title));
        // The dialog needs the support manager, so the hosting activity must be a FragmentActivity
        // even though this fragment is the framework Fragment.
        FragmentManager manager = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        progressDialog.showDialog(manager);
        // The dialog drops progress until it is attached, so it is attached before the task runs.
        manager.executePendingTransactions();

        // start() is called off the UI thread, so the listener callbacks below may arrive on this
        // worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.start();
            }
        }).start();
    }

    @Override
    public void brushTotalDataSize(int size) {
        // Passes the total size reported by the task to the dialog as its maximum. Progress values
        // are measured against it.
        progressDialog.max(size);
    }

    @Override
    public void publishProgress(int size) {
        progressDialog.publishProgress(size);
    }

    @Override
    public void brushResult(final StepExecResult stepExecResult) {
        Activity activity = getActivity();
        // A fragment detached before the result has no activity, and the result is then dropped.
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread, since the fragment may be removed between
                // posting and running.
                if (!isAdded()) return;
                startButton.setEnabled(true);
                if (stepExecResult.isSuccess()) {
                    resultText.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                    resultText.setText(R.string.brush_success);
                } else {
                    resultText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    // A failure shows the task's message in red in place of the fixed success
                    // text.
                    resultText.setText(stepExecResult.getMessage());
                }
            }
        });
    }
}
