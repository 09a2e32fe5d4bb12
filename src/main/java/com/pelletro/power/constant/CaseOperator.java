/*
 * String names of the comparison modes a case condition can use.
 */
package com.pelletro.power.constant;

/**
 * Each value equals its field name, so a match must be on exactly that uppercase text.
 */
public class CaseOperator {
	public final static String EQUAL = "EQUAL";
	public final static String NONE = "NONE";
	public final static String GREATER = "GREATER";
	public final static String LESS = "LESS";
}
