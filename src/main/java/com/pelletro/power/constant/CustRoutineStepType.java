/*
 * Names of the custom step types that are handed to a custom analyzer callback rather than handled
 * as built-in steps.
 */
package com.pelletro.power.constant;

public class CustRoutineStepType {
	/**
     *  重编程相关步骤类型定义
     */
	public static final String REPROGRAMMING = "REPROGRAMMING";
	public static final String TRANSFER = "TRANSFER";
	public static final String READSHOW = "READSHOW";
	public static final String READPROGRESS = "READPROGRESS";
	/**
	 * The value is GETCONFIG with no underscore, unlike the field name, so matching the field
	 * name's text would miss it.
	 */
	public static final String GET_CONFIG = "GETCONFIG";
	/**
	 * This one keeps its underscores in the value, unlike GET_CONFIG, GET_PIN, GET_SK and GET_VIN.
	 */
	public static final String GET_PROGRAM_FILE = "GET_PROGRAM_FILE";
	public static final String GET_PIN = "GETPIN";
	public static final String GET_SK = "GETSK";
	public static final String GET_VIN = "GETVIN";
	public static final String ITEM_SELECTED_DIALOG = "ITEM_SELECTED_DIALOG";
	public static final String INPUT_TIRE_PRESSURE = "INPUT_TIRE_PRESSURE";
}
