package com.pelletro.power.fm.common;

import androidx.fragment.app.FragmentManager;

import com.pelletro.power.callback.OnProgressDialogListener;

/**
 * The setters return the same dialog so calls chain. showDialog takes the androidx
 * FragmentManager, and progress is pushed through publishProgress.
 */
public interface IProgressDialog {
    /**
     * 对话框的标题
     * @param title
     * @return
     */
    IProgressDialog title(String title);

    /**
     * 最大值
     * @param max
     * @return
     */
    IProgressDialog max(long max);

    /**
     * 设置监听
     * @param callback
     * @return
     */
    IProgressDialog setOnProgressDialogListener(OnProgressDialogListener callback);

    /**
     * 显示对话框
     * @param fm
     */
    void showDialog(FragmentManager fm);

    /**
     * 推送进度
     * @param progress
     */
    void publishProgress(long progress);
}
