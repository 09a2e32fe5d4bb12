package com.pelletro.power.callback;

import com.pelletro.power.xmlbean.Step;

/**
 * 解析过程中的回调函数
 */
public interface RoutineFlowAnalyzerListener {
	/**
	 * 更新步骤显示中的状态
	 */
	void updateStepState(Step step);
	/**
	 * 显示对话框
	 * @param dialogType 对话框类型
	 * @param title 标题
	 * @param message 消息
	 * @param desc 描述
	 * @param listener 回调函数
	 */
	void showDialog(int dialogType, String title, String message, String desc, OnDialogClickListener listener);
}
