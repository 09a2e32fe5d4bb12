package com.pelletro.power.fm.common;

import android.app.FragmentManager;

import com.pelletro.power.callback.OnDialogClickListener;

/**
 * The setters return the same dialog so calls chain, and data is a single String. showDialog takes
 * android.app's FragmentManager, not the androidx one.
 */
public interface ISpinnerDialogFragment {
    /**
     * 设置数据源
     *
     * @param data
     * @return
     */
    ISpinnerDialogFragment data(String data);

    /**
     * 对话框的标题
     *
     * @param title
     * @return
     */
    ISpinnerDialogFragment title(String title);

    /**
     * 设置监听器
     *
     * @param onDialogClickListener
     * @return
     */
    ISpinnerDialogFragment setOnDialogClickListener(OnDialogClickListener onDialogClickListener);

    /**
     * 显示对话框
     *
     * @param fragmentManager
     */
    void showDialog(FragmentManager fragmentManager);
}
