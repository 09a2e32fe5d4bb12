/*
 * Holds the step-type keywords a flow step can carry as string constants, so any code that
 * branches on a step's type compares against one shared spelling.
 */
package com.pelletro.power.utils;

/**
 * 流程步骤类型
 */
public class StepType {
    public static final String WHILE = "WHILE";
    /**
     * The stored text has no underscore, unlike the constant name, so matching uses "GETVIN";
     * GET_SK, GET_PIN and GET_CONFIG follow the same pattern.
     */
    public static final String GET_VIN = "GETVIN";
    public static final String WAIT = "WAIT";
    public static final String VIEW = "VIEW";
    public static final String TRANSFER = "TRANSFER";
    public static final String SWITCH = "SWITCH";
    public static final String SET = "SET";
    public static final String SEND = "SEND";
    public static final String READ = "READ";
    public static final String NOTICE = "NOTICE";
    public static final String JUDGE = "JUDGE";
    public static final String INPUT = "INPUT";
    public static final String INIT = "INIT";
    public static final String GET_SK = "GETSK";
    public static final String END = "END";
    public static final String COMPARE = "COMPARE";
    public static final String CIRCLE = "CIRCLE";
    public static final String CALC = "CALC";
    public static final String AUTH = "AUTH";
    public static final String WRITE = "WRITE";
    public static final String WRITECOMPARE = "WRITECOMPARE";
    public static final String REPROGRAMMING = "REPROGRAMMING";
    public static final String READPROGRESS = "READPROGRESS";
    /**
     * Here the underscore is kept in the value, so INPUT_DATA and INPUT_TIRE_PRESSURE match text
     * that contains an underscore, unlike GET_VIN.
     */
    public static final String INPUT_DATA = "INPUT_DATA";
    public static final String INPUT_TIRE_PRESSURE = "INPUT_TIRE_PRESSURE";
    public static final String READCOMPARE = "READCOMPARE";
    public static final String READSHOW = "READSHOW";
    public static final String SEEDKEY = "SEEDKEY";
    public static final String MATCHNUM = "MATCHNUM";
    public static final String GET_PIN = "GETPIN";
    public static final String GET_CONFIG = "GETCONFIG";
    public static final String CONFIGCOMPARE = "CONFIGCOMPARE";
    public static final String SAVETIME = "SAVETIME";
    public static final String SPLICE = "SPLICE";
}
