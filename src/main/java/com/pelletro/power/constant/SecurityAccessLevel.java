/*
 * Integer codes for the security access levels.
 */
package com.pelletro.power.constant;

public class SecurityAccessLevel {
	public final static int LEVEL_1 = 1;    //等级1
	public final static int LEVEL_FBL = 2;  //刷写引导模式
}
