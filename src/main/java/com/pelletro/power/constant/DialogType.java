/*
 * Integer codes for the dialog layouts passed to RoutineFlowAnalyzerListener.showDialog.
 */
package com.pelletro.power.constant;

public class DialogType {
	//未定义的都是普通的对话框，标题+消息+输入框
	//当不需要输入框时，不提供描述信息

	public static final int INPUT_DATA = 2;
	public static final int ALERT_CAN_CANCEL = 11;
	public static final int ALERT_CAN_NOT_CANCEL = 12;
	public static final int ALERT_TEXT_SHOW = 13;
	/**
	 * 轮胎气压的模板1
	 */
	public static final int INPUT_TIRE_PRESSURE = 3;
	/**
	 *弹出可选择的item
	 */
	public static final int ITEM_SELECTED_DIALOG = 6;

}
