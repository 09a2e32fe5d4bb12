/*
 * Shows a modal message dialog on the androidx fragment stack, with a close icon in addition to
 * the buttons and optional custom button labels. Chained setters on the instance from get() only
 * store fields: onCreateView applies the content, the translate flag, the hide flag and the
 * labels, and onResume applies the window size, so setters must run before showDialog. Cancel and
 * confirm report to the OnDialogClickListener and then dismiss; the close icon dismisses without
 * any callback.
 */
package com.pelletro.power.fm.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.pelletro.power.R;
import com.pelletro.power.callback.OnDialogClickListener;
import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.DensityUtil;

/**
 * 提示的对话框(带右上角x的版本)
 * 使用样例：
 * AlertDialogWithForkFragment.get()
 * .setSizeMode(AlertDialogWithForkFragment.MODE_SIZE_BIG)
 * .hideCancelBtn(true)
 * .translate(false)//是否要翻译(默认要翻译)
 * .setCancelText("ok")//取消按钮的文字
 * .setConfirmText("ok")//确定按钮的文字
 * .setContent("test")
 * .setOnDialogClickListener(new OnDialogClickListener() {
 *
 * @Override public void cancel() {
 * }
 * @Override public void confirm(String addr) {
 * }
 * }).showDialog(getFragmentManager());
 */

public class AlertDialogWithForkFragment extends DialogFragment implements IAlertDialogWithForkFragment, View.OnClickListener {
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
     * Defaults to true, so content goes through DataStaticClass.getXmlLangugeShowString unless
     * translate(false) is called; false shows the string exactly as given.
     */
    private boolean isTranslate = true;
    private ImageView closeView;

    /**
     * Both labels stay null until set, and null or empty leaves the label from the layout in
     * place.
     */
    private String confirmText;
    private String cancelText;

    public static IAlertDialogWithForkFragment get() {
        return new AlertDialogWithForkFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.default_dialog_with_fork_fragment, container, false);
        // Stops back press and outside touch from closing the dialog, so only the handling in
        // onClick dismisses it.
        setCancelable(false);
        cancelBtn = view.findViewById(R.id.cancelBtn);
        confirmBtn = view.findViewById(R.id.confirmBtn);
        contentText = view.findViewById(R.id.contentText);
        closeView = view.findViewById(R.id.closeView);
        if (isTranslate) {
            contentText.setText(DataStaticClass.getXmlLangugeShowString(content));
        } else {
            contentText.setText(content);
        }
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        closeView.setOnClickListener(this);
        if (isHideCancelBtn) {
            // INVISIBLE keeps the button's space, so the confirm button stays where the layout
            // puts it.
            cancelBtn.setVisibility(View.INVISIBLE);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
        }
        // TextUtils.isEmpty treats null and "" alike; for example, setConfirmText("") keeps the
        // layout's default text.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmBtn.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelBtn.setText(cancelText);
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
            // getContext() from the androidx fragment feeds DensityUtil.dip2px; the window exists
            // only once the dialog is started, which is why sizing happens in onResume rather than
            // onCreateView.
            getDialog().getWindow().setLayout(
                    DensityUtil.dip2px(getContext(), getResources().getInteger(R.integer.dialog_width)),
                    DensityUtil.dip2px(getContext(), getResources().getInteger(R.integer.dialog_height)));
        } else {
            getDialog().getWindow().setLayout(
                    DensityUtil.dip2px(getContext(), getResources().getInteger(R.integer.dialog_width)),
                    DensityUtil.dip2px(getContext(), getResources().getInteger(R.integer.dialog_height)));
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm call the listener without a null check, so a listener must be set
        // first; confirm passes an empty string.
        if (v == cancelBtn) {
            onDialogClickListener.cancel();
            dismiss();
        } else if (v == confirmBtn) {
            onDialogClickListener.confirm("");
            dismiss();
        } else if (v == closeView) {
            dismiss();
        }
    }

    @Override
    public void showDialog(FragmentManager fragmentManager) {
        // The tag is the class name, which lets callers look the dialog up in the androidx
        // FragmentManager.
        super.show(fragmentManager, this.getClass().getName());
    }

    @Override
    public IAlertDialogWithForkFragment setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public IAlertDialogWithForkFragment setConfirmText(String confirm) {
        this.confirmText = confirm;
        return this;
    }

    @Override
    public IAlertDialogWithForkFragment setCancelText(String cancel) {
        this.cancelText = cancel;
        return this;
    }

    @Override
    public IAlertDialogWithForkFragment setSizeMode(int sizMode) {
        this.sizMode = sizMode;
        return this;
    }

    @Override
    public IAlertDialogWithForkFragment hideCancelBtn(boolean isHideCancelBtn) {
        this.isHideCancelBtn = isHideCancelBtn;
        return this;
    }

    @Override
    public IAlertDialogWithForkFragment translate(boolean isTranslate) {
        this.isTranslate = isTranslate;
        return this;
    }

    @Override
    public IAlertDialogWithForkFragment setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
        return this;
    }

}
