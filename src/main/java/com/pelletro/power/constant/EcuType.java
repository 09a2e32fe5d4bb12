/*
 * Names of the control modules as text, for comparison against module names held elsewhere in the
 * program.
 */
package com.pelletro.power.constant;

/**
 * Most values equal their field names, but several do not, so comparisons must use the constant
 * and not the text of its name.
 */
public class EcuType {
	
	public static final String ECU = "ECU";
	public static final String VCU = "VCU";
	public static final String BMS = "BMS";
	public static final String OBC = "OBC";
	public static final String MCU = "MCU";
	/**
	 * MCU, MCU2 and MCU3 are separate strings, so an exact match on MCU does not cover the
	 * numbered ones.
	 */
	public static final String MCU2 = "MCU2";
	public static final String MCU3 = "MCU3";
	public static final String IMMO = "IMMO";
	/**
	 * KK配置 key 读取版本
	 */
	public static final String KBOX = "KBOX";
	public static final String TBOX = "TBOX";
	public static final String NFC = "NFC";
	public static final String EPS = "EPS";
	/**
	 * The field is EPS_K but the value is EPS(K), with parentheses.
	 */
	public static final String EPS_K = "EPS(K)";
	public static final String LAMP = "LAMP";
	public static final String IMU = "IMU";
	public static final String BMS1 = "BMS1";
	public static final String BMS2= "BMS2";
	public static final String BCM = "BCM";
	public static final String KBS = "KBS";
	public static final String EEA = "EEA";
	public static final String EHBL = "EHBL";
	public static final String DASH = "DASH";
	public static final String FAMD= "FAMD";
	public static final String TPMS = "TPMS";
	public static final String ALM = "ALM";
	public static final String BRS = "BRS";
	public static final String ABS = "ABS";
	/**
	 * The value uses a hyphen, FAI-CR, while the field name uses an underscore.
	 */
	public static final String FAI_CR = "FAI-CR";
	/**
	 * The value is ECU(MCU), with parentheses, and it is distinct from both ECU and MCU.
	 */
	public static final String ECU_MCU = "ECU(MCU)";
	public static final String ECM = "ECM";
	public static final String SCU = "SCU";
	public static final String ABS_CO = "ABS_CO";
	public static final String MT05 = "MT05";
	public static final String RAMD = "RAMD";

	/**
	 * These values carry a dot and a version suffix, such as ECU_MSE6.0, which the field names
	 * drop.
	 */
	public static final String ECU_MSE6 = "ECU_MSE6.0";
	public static final String ECU_MSE8 = "ECU_MSE8.0";
	/**
	 * The CAN variants add a bracketed suffix, and the old 8.0 variant is its own separate string.
	 */
	public static final String ECM_MSE6_CAN = "ECM_MSE6.0(CAN)";
	public static final String ECM_MSE8_OLD_CAN = "ECM_MSE8.0_old(CAN)";
	public static final String ECM_MSE8_CAN = "ECM_MSE8.0(CAN)";

	public static final String MMI = "MMI";
}
