/*
 * Shows a non-cancelable progress dialog with a title, a bar and a percent label. It is set up
 * through get(), title(), max() and an optional listener, then shown with showDialog().
 * publishProgress may be called from any thread: it posts the update to the activity's UI thread
 * and turns the raw count into a percent of maxProgress. The close icon tells the listener, if one
 * is set, and dismisses.
 */
package com.pelletro.power.fm.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.pelletro.power.R;
import com.pelletro.power.callback.OnProgressDialogListener;
import com.pelletro.power.utils.DensityUtil;

public class ProgressDialog extends DialogFragment implements IProgressDialog, View.OnClickListener {

    private TextView titleText;
    private ImageView closeView;
    private ProgressBar progressBar;
    private TextView progressText;


    private String title;
    /**
     * Total that progress counts are measured against; set it through max() before publishing.
     */
    private long maxProgress;


    private OnProgressDialogListener onProgressDialogListener;
    public static IProgressDialog get() {
        return new ProgressDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.progress_dialog, container, false);

        titleText = view.findViewById(R.id.titleText);
        closeView = view.findViewById(R.id.closeView);
        progressBar = view.findViewById(R.id.progressBar);
        progressText = view.findViewById(R.id.progressText);

        // The title is read once, when the view is created, so title() must come before the dialog
        // is shown.
        titleText.setText(TextUtils.isEmpty(title) ? "" : title);
        closeView.setOnClickListener(this);
        setCancelable(false);
        return view;
    }


    @Override
    public void onClick(View view) {
        if (view == closeView) {
            // The listener is optional here; the dialog closes either way.
            if (onProgressDialogListener != null) {
                onProgressDialogListener.cancel();
            }
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fixed 320 by 132 dp, converted to pixels.
        getDialog().getWindow().setLayout(
                DensityUtil.dip2px(getContext(), 320),
                DensityUtil.dip2px(getContext(), 132)
        );
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showDialog(FragmentManager manager) {
        super.show(manager, getClass().getName());
    }

    @Override
    public void publishProgress(final long progress) {
        // Before attach or after detach getActivity() is null, and the update is dropped.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Float division, then truncation: progress 512 of 2048 gives 25. With maxProgress
                // 0, a positive progress yields Infinity, which casts to Integer.MAX_VALUE, and 0
                // yields NaN, which casts to 0.
                int percent = (int) (progress / Float.valueOf(maxProgress) * 100);
                // The views are null until onCreateView runs, so earlier updates are skipped.
                if (progressBar != null) {
                    progressBar.setProgress(percent);
                }

                if (progressText != null) {
                    progressText.setText(percent + "%");
                }
            }
        });
    }

    @Override
    public IProgressDialog title(String title) {
        this.title = title;
        return this;
    }

    @Override
    public IProgressDialog max(long max) {
        this.maxProgress = max;
        return this;
    }

    @Override
    public IProgressDialog setOnProgressDialogListener(OnProgressDialogListener onProgressDialogListener) {
        this.onProgressDialogListener = onProgressDialogListener;
        return this;
    }


}
