/*
 * Mail server settings and addresses kept as mutable static fields, read and changeable from
 * anywhere in the program.
 */
package com.pelletro.power.constant;

public class MailBoxConfig {
    /**
     * The flag is public and static, so any caller can change it for every later reader.
     */
    public static boolean validate = true;
    public static String mailServerHost = "smtp.mail.example";
    /**
     * The port is kept as a String, so callers must parse it where a number is needed.
     */
    public static String mailServerPort = "25";
    public static String fromAddress = "scanner@mail.example";
    public static String password = "PASSWORD_PLACEHOLDER";

	/**
	 * 技术客服邮箱
	 */
	public static String custServiceMailAddress = "service@mail.example";
}
