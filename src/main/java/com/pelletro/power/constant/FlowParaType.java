/*
 * Names of the conversions a flow parameter can request between ASCII, hex, decimal and double
 * forms.
 */
package com.pelletro.power.constant;

public class FlowParaType {
	public static final String ASCII2HEX = "ASCII2HEX";
	public static final String HEX2ASCII = "HEX2ASCII";
	/**
	 * DOU2INT is a separate mode from the two decimal and hex conversions that follow.
	 */
	public static final String DOU2INT = "DOU2INT";
	public static final String DEC2HEX = "DEC2HEX";
	public static final String HEX2DEC = "HEX2DEC";
}
