/*
 * Shows a non-cancelable dialog with a title and one text field. After get(), title() and
 * setOnDialogClickListener(), showDialog() displays it. Confirm hands the entered text to the
 * listener and closes only when that text is not empty; otherwise a toast asks for input and the
 * dialog stays open. Cancel calls the listener's cancel() and closes.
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
import android.widget.Toast;

import com.pelletro.power.R;
import com.pelletro.power.callback.OnDialogClickListener;
import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.DensityUtil;

public class TextInputDialogFragment extends DialogFragment implements ITextInputDialogFragment, View.OnClickListener {

    private Button cancelBtn;
    private Button confirmBtn;
    private TextView titleText;
    private EditText inputEditText;

    private String title;

    private OnDialogClickListener onDialogClickListener;

    public static ITextInputDialogFragment get() {
        return new TextInputDialogFragment();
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

        // The title goes through DataStaticClass.getXmlLangugeShowString before display; an empty
        // or missing title shows nothing.
        titleText.setText(TextUtils.isEmpty(title) ? "" : DataStaticClass.getXmlLangugeShowString(title));
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        setCancelable(false);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view == cancelBtn) {
            // No null check: the listener must be set before the buttons are used.
            onDialogClickListener.cancel();
            dismiss();
        }else if (view == confirmBtn) {
            if (!TextUtils.isEmpty(inputEditText.getText().toString())){
                onDialogClickListener.confirm(inputEditText.getText().toString());
                dismiss();
            }else {
                // The dialog stays open so the user can type a value and confirm again.
                Toast.makeText(getActivity(), getString(R.string.input_data), Toast.LENGTH_SHORT).show();
            }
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
    public ITextInputDialogFragment title(String title) {
        this.title = title;
        return this;
    }

    @Override
    public ITextInputDialogFragment setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
        return this;
    }
}
