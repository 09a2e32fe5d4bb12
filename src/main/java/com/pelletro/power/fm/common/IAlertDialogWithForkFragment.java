package com.pelletro.power.fm.common;

import androidx.fragment.app.FragmentManager;

import com.pelletro.power.callback.OnDialogClickListener;

/**
 * Follows the same chained pattern as IAlertDialogFragment, but showDialog takes the androidx
 * FragmentManager, so callers must pass that one. Settings are read when the view is built, so set
 * them before showDialog.
 */
public interface IAlertDialogWithForkFragment {
    /**
     * 设置对话框的大小<br/>
     * 在AlertDialogWithForkFragment中定义了<br/>
     * MODE_SIZE_BIG<br/>
     * MODE_SIZE_SMALL<br/>
     * 两个常量,表示对话框的大小模式
     *
     * @return
     */
    IAlertDialogWithForkFragment setSizeMode(int sizMode);

    /**
     * 是否隐藏取消按钮
     *
     * @param isHideCancelBtn 默认为false
     * @return
     */
    IAlertDialogWithForkFragment hideCancelBtn(boolean isHideCancelBtn);

    /**
     * 是否翻译一下程序显示
     *
     * @param isTranslate  默认为true
     * @return
     */
    IAlertDialogWithForkFragment translate(boolean isTranslate);


    /**
     * 设置提示内容
     *
     * @param content
     * @return
     */
    IAlertDialogWithForkFragment setContent(String content);

    /**
     * 设置确定按钮内容
     *
     * @param confirm
     * @return
     */
    IAlertDialogWithForkFragment setConfirmText(String confirm);

    /**
     * 设置取消按钮内容
     * @param cancel
     * @return
     */
    IAlertDialogWithForkFragment setCancelText(String cancel);


    /**
     * 设置点击事件回调
     *
     * @param onDialogClickListener
     * @return
     */
    IAlertDialogWithForkFragment setOnDialogClickListener(OnDialogClickListener onDialogClickListener);

    /**
     * 显示对话框
     *
     * @param fragmentManager
     */
    void showDialog(FragmentManager fragmentManager);
}
