/*
 * Shows a modal message dialog with a confirm button and an optional cancel button, built by
 * chaining setters on the instance from get() and then calling showDialog. The setters only store
 * fields: onCreateView reads content and the hide flag, and onResume reads the size mode, so every
 * setter must run before showDialog. A tap on either button reports to the OnDialogClickListener
 * and then dismisses the dialog.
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

/**
 * 提示的对话框
 * 使用样例：
 * AlertDialogFragment.get()
 * .setSizeMode(AlertDialogFragment.MODE_SIZE_BIG)
 * .hideCancelBtn(true)
 * .setContent("test")
 * .setOnDialogClickListener(new OnDialogClickListener() {
 *
 * @Override public void cancel() {
 * }
 * @Override public void confirm(String addr) {
 * }
 * }).showDialog(getFragmentManager());
 */

public class AlertDialogFragment extends DialogFragment implements IAlertDialogFragment, View.OnClickListener {
    public static final int MODE_SIZE_BIG = 1;
    public static final int MODE_SIZE_SMALL = 2;
    //取消按钮
    private Button cancelBtn;
    //确定按钮
    private Button confirmBtn;
    //内容
    private String content;
    //内容Text
    private TextView contentText;
    //是否隐藏取消按钮
    private boolean isHideCancelBtn;
    //对话框点击事件监听对象
    private OnDialogClickListener onDialogClickListener;
    //框大小模式
    private int sizMode;

    /**
     * Returns the interface type, so callers can only chain the builder setters and showDialog;
     * each call makes a new dialog.
     */
    public static IAlertDialogFragment get() {
        return new AlertDialogFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title style drops the platform title bar, so the inflated layout supplies all
        // visible content.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.default_dialog_fragment, container, false);
        // Back presses and outside touches will not close the dialog, so it ends only through the
        // button handling in onClick.
        setCancelable(false);
        cancelBtn = view.findViewById(R.id.cancelBtn);
        confirmBtn = view.findViewById(R.id.confirmBtn);
        contentText = view.findViewById(R.id.contentText);
        contentText.setText(DataStaticClass.getXmlLangugeShowString(content));

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the cancel button's space, so the rest of the layout
        // does not shift when it is hidden.
        if (isHideCancelBtn) {
            cancelBtn.setVisibility(View.INVISIBLE);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 动态设置页面的大小
     */
    @Override
    public void onResume() {
        super.onResume();
        if (sizMode == MODE_SIZE_BIG) {
            // The size is set here rather than in onCreateView because the dialog window exists by
            // now; the dialog_width and dialog_height integers are passed through
            // DensityUtil.dip2px with the activity before use.
            getDialog().getWindow().setLayout(
                    DensityUtil.dip2px(getActivity(), getResources().getInteger(R.integer.dialog_width)),
                    DensityUtil.dip2px(getActivity(), getResources().getInteger(R.integer.dialog_height)));
        } else {
            getDialog().getWindow().setLayout(
                    DensityUtil.dip2px(getActivity(), getResources().getInteger(R.integer.dialog_width)),
                    DensityUtil.dip2px(getActivity(), getResources().getInteger(R.integer.dialog_height)));
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is called with no null check, so setOnDialogClickListener must be called
        // before showing; confirm always receives an empty string from this dialog.
        if (v == cancelBtn) {
            onDialogClickListener.cancel();
            dismiss();
        } else if (v == confirmBtn) {
            onDialogClickListener.confirm("");
            dismiss();
        }
    }

    @Override
    public void showDialog(FragmentManager fragmentManager) {
        // The class name serves as the fragment tag, so findFragmentByTag with that name locates a
        // shown instance.
        super.show(fragmentManager, this.getClass().getName());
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
    public IAlertDialogFragment hideCancelBtn(boolean isHideCancelBtn) {
        this.isHideCancelBtn = isHideCancelBtn;
        return this;
    }

    @Override
    public IAlertDialogFragment setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
        return this;
    }

}
