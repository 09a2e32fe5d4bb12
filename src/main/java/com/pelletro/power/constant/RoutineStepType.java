/*
 * Names of the built-in routine step types a flow step can declare.
 */
package com.pelletro.power.constant;

/**
 * Every value equals its field name exactly, so a step's type text must match the uppercase name
 * with nothing added.
 */
public class RoutineStepType {
	public static final String COMPARE = "COMPARE";
	public static final String READ = "READ";
	public static final String SEND = "SEND";
	public static final String JUDGE = "JUDGE";
	public static final String END = "END";
	public static final String SET = "SET";
	public static final String INPUT = "INPUT";
	public static final String WRITE = "WRITE";
	public static final String CALC = "CALC";
	public static final String MATCHNUM = "MATCHNUM";
	public static final String READCOMPARE = "READCOMPARE";
	public static final String WRITECOMPARE = "WRITECOMPARE";
	public static final String CONFIGCOMPARE = "CONFIGCOMPARE";
	/**
	 * SEEDKEY and SEEDKEYUP6 are distinct types, so a match on one does not also match the other.
	 */
	public static final String SEEDKEY = "SEEDKEY";
	public static final String SEEDKEYUP6 = "SEEDKEYUP6";
	public static final String WAIT = "WAIT";
	public static final String AUTH = "AUTH";
	public static final String INIT = "INIT";
	public static final String NOTICE = "NOTICE";
	//循环，需要带有索引，表示效验次数 例如：4,0x01,0x02,0x02,0x02
	public static final String CIRCLE = "CIRCLE";
	//表示SPLICE是连接成一个数组
	public static final String SPLICE = "SPLICE";
	//表示VIEW是要将数据转成可视文本显示
	public static final String VIEW = "VIEW";
	//表示数据保存进临时柔性表中
	public static final String SAVETIME = "SAVETIME";

	/**
	 * SWITCH and WHILE are the two control types grouped at the end, apart from the commented ones
	 * above.
	 */
	public static final String SWITCH = "SWITCH";
	public static final String WHILE = "WHILE";
}
