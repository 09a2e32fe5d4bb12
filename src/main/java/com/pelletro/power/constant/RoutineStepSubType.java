/*
 * Subtype names that refine a routine step's main type.
 */
package com.pelletro.power.constant;

public class RoutineStepSubType {
	//输入类型的步骤，SUB_DATA里面放的内容为型式，用逗号隔开
	public static final String INPUT_DATA = "INPUT_DATA";
}
