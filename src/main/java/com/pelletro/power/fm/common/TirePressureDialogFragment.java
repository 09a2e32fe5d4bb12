/*
 * Shows a non-cancelable input dialog that reuses the text input layout: a title, one text field,
 * cancel and confirm. Unlike TextInputDialogFragment, it shows the title as given, with no
 * translation, and confirm passes the entered text even when it is empty. Both buttons notify the
 * listener, which must be set beforehand, and dismiss.
 */
package com.pelletro.power.fm.common;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelletro.power.R;
import com.pelletro.power.callback.OnDialogClickListener;
import com.pelletro.power.utils.DensityUtil;

public class TirePressureDialogFragment extends DialogFragment implements ITirePressureDialogFragment, View.OnClickListener {

    private Button cancelBtn;
    private Button confirmBtn;
    private TextView titleText;
    private EditText inputEditText;

    private String title;

    private OnDialogClickListener onDialogClickListener;

    public static ITirePressureDialogFragment get() {
        return new TirePressureDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_input_dialog_fragment, container, false);

        cancelBtn = view.findViewById(R.id.cancelBtn);
        confirmBtn = view.findViewById(R.id.confirmBtn);
        titleText = view.findViewById(R.id.titleText);
        inputEditText = view.findViewById(R.id.inputEditText);

        // The title is displayed as passed to title(); an empty or missing title shows nothing.
        titleText.setText(TextUtils.isEmpty(title) ? "" : title);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        setCancelable(false);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view == cancelBtn) {
            onDialogClickListener.cancel();
            dismiss();
        }else if (view == confirmBtn) {
            // No emptiness check, so the listener may receive an empty string.
            onDialogClickListener.confirm(inputEditText.getText().toString());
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
        // Width and height are dp values from the dialog_width and dialog_height integer
        // resources, converted to pixels.
        getDialog().getWindow().setLayout(
                DensityUtil.dip2px(getActivity(), getResources().getInteger(R.integer.dialog_width)),
                DensityUtil.dip2px(getActivity(), getResources().getInteger(R.integer.dialog_height))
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
    public ITirePressureDialogFragment title(String title) {
        this.title = title;
        return this;
    }

    @Override
    public ITirePressureDialogFragment setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
        return this;
    }
}
