package com.pelletro.power.fm.common;

import android.app.FragmentManager;

import com.pelletro.power.callback.OnDialogClickListener;

/**
 * Implemented by AlertDialogFragment and CountrySelectDialogFragment. The setters return the same
 * object so calls chain, and showDialog takes android.app's FragmentManager.
 */
public interface IAlertDialogFragment {
    /**
     * 设置对话框的大小<br/>
     * 在AlertDialogFragment中定义了<br/>
     * MODE_SIZE_BIG<br/>
     * MODE_SIZE_SMALL<br/>
     * 两个常量,表示对话框的大小模式
     *
     * @param sizMode
     * @return
     */
    IAlertDialogFragment setSizeMode(int sizMode);

    /**
     * 是否隐藏取消按钮
     *
     * @param isHideCancelBtn
     * @return
     */
    IAlertDialogFragment hideCancelBtn(boolean isHideCancelBtn);

    /**
     * 设置提示内容
     *
     * @param content
     * @return
     */
    IAlertDialogFragment setContent(String content);

    /**
     * 设置点击事件回调
     *
     * @param onDialogClickListener
     * @return
     */
    IAlertDialogFragment setOnDialogClickListener(OnDialogClickListener onDialogClickListener);

    /**
     * 显示对话框
     *
     * @param fragmentManager
     */
    void showDialog(FragmentManager fragmentManager);
}
