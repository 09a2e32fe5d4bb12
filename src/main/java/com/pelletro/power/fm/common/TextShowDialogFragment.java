/*
 * Shows a non-cancelable message with a single confirm button. The content text goes through
 * DataStaticClass.getXmlLangugeShowString, and the window size depends on the mode given to
 * setSizeMode. Confirm calls the listener's confirm with an empty string and dismisses, so the
 * listener must be set first.
 */
package com.pelletro.power.fm.common;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelletro.power.R;
import com.pelletro.power.callback.OnDialogClickListener;
import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.DensityUtil;

public class TextShowDialogFragment extends DialogFragment implements IAlertDialogFragment, View.OnClickListener {

    private Button confirmBtn;

    private TextView contentText;

    private String content;
    /**
     * Size mode: MODE_SIZE_BIG picks the large window, and any other value, including the default
     * 0, picks the small one.
     */
    private int sizMode;

    private OnDialogClickListener onDialogClickListener;


    public static final int MODE_SIZE_BIG = 1;
    public static final int MODE_SIZE_SMALL = 2;

    public static IAlertDialogFragment get() {
        return new TextShowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_show_dialog_fragment, container, false);
        setCancelable(false);
        confirmBtn = view.findViewById(R.id.confirmBtn);
        contentText = view.findViewById(R.id.contentText);
        // content is read here, so setContent must be called before the view is created.
        contentText.setText(DataStaticClass.getXmlLangugeShowString(content));
        confirmBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Large mode is 350 by 320 dp and the other mode is 250 by 220 dp, both converted to
        // pixels.
        if (sizMode == MODE_SIZE_BIG){
            getDialog().getWindow().setLayout(
                    DensityUtil.dip2px(getActivity(), 350),
                    DensityUtil.dip2px(getActivity(), 320)
            );
        }else {
            getDialog().getWindow().setLayout(
                    DensityUtil.dip2px(getActivity(), 250),
                    DensityUtil.dip2px(getActivity(), 220)
            );
        }

    }

    @Override
    public void onClick(View view) {
        if (view == confirmBtn) {
            // There is no input to return, so confirm gets an empty string.
            onDialogClickListener.confirm("");
            dismiss();
        }
    }

    @Override
    public void showDialog(FragmentManager manager) {
        super.show(manager, getClass().getName());
    }


    @Override
    public IAlertDialogFragment setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public IAlertDialogFragment setSizeMode(int sizMode) {
        this.sizMode = sizMode;
        return this;
    }

    @Override
    public IAlertDialogFragment setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
        return this;
    }

    @Override
    public IAlertDialogFragment hideCancelBtn(boolean isHide) {
        return this;
    }
}
