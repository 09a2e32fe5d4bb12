/*
 * Integer codes for special process handling.
 */
package com.pelletro.power.constant;

public class ProcessType {
	//显示钥匙匹配次数，可以用于更换仪表编译码后显示配对钥匙剩余次数
	public static final int SHOW_KEY_MATCH_AMOUNT = 1;
}
