/*
 * Chained builder contract for a dialog: set a title and a click listener, then show it.
 */
package com.pelletro.power.fm.common;

import android.app.FragmentManager;

import com.pelletro.power.callback.OnDialogClickListener;

/**
 * showDialog takes the framework android.app FragmentManager, not the androidx one.
 */
public interface ITextInputDialogFragment {
    /**
     * 对话框的标题
     *
     * @param title
     * @return
     */
    ITextInputDialogFragment title(String title);

    /**
     * 设置监听器
     *
     * @param onDialogClickListener
     * @return
     */
    ITextInputDialogFragment setOnDialogClickListener(OnDialogClickListener onDialogClickListener);

    /**
     * 显示对话框
     *
     * @param fragmentManager
     */
    void showDialog(FragmentManager fragmentManager);
}
