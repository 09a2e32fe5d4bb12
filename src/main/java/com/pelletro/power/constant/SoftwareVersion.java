/*
 * Tags telling a release build from a test build.
 */
package com.pelletro.power.constant;

public class SoftwareVersion {
	/**
	 * The field is mutable and starts with the same text as RELEASE, so it has to be compared with
	 * equals.
	 */
	public static String currentVersion = "RELEASE";

	//表示当前版本是release版本
	public static final String RELEASE = "RELEASE";
	//表示当前版本是测试版本
	public static final String TEST = "TEST";
	
}
