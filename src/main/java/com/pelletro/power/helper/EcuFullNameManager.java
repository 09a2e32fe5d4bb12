/*
 * Turns an ECU name into the string resource ID of its full display name, or 0 when there is none.
 * Names are first matched exactly in a switch, and any name the switch does not list goes to a
 * prefix and substring check. Several names share one full name, so distinct ECUs can show the
 * same label.
 */
package com.pelletro.power.helper;

import com.pelletro.power.R;

/**
 * 根据ECU名称获取ECU全称的字符串资源ID
 */
public class EcuFullNameManager {

    /**
     * Matching is case-sensitive, and a null ecuName throws NullPointerException from the String
     * switch. Example: "MCU2" and "ECU(MCU)" both give ecu_fullname_mcu, and "BMS1" gives
     * ecu_fullname_bms.
     */
    public static int getEcuFullNameIdByEcuName(String ecuName) {
        // Android resource IDs are never 0, so 0 tells callers that no full name exists.
        int resId = 0;
        switch (ecuName) {
            case "BCM":
                resId = R.string.ecu_fullname_bcm;
                break;
            case "MCU":
                resId = R.string.ecu_fullname_mcu;
                break;
            case "MCU2":
                resId = R.string.ecu_fullname_mcu;
                break;
            case "MCU3":
                resId = R.string.ecu_fullname_mcu;
                break;

            case "ECU":
                resId = R.string.ecu_fullname_ecm;
                break;
            case "ECM":
                resId = R.string.ecu_fullname_ecm;
                break;
            case "MT05":
                resId = R.string.ecu_fullname_ecm;
                break;
            case "ECU_MSE8.0":
            case "ECU_MSE6.0":
                resId = R.string.ecu_fullname_ecm;
                break;
            case "ECM_MSE8.0_old(CAN)":
            case "ECM_MSE6.0(CAN)":
            case "ECM_MSE8.0(CAN)":
            case "FAI-CR":
                resId = R.string.ecu_fullname_ecm;
                break;
            case "EPS(K)":
            case "EPS":
                resId = R.string.ecu_fullname_eps;
                break;
            case "ABS_CO":
            case "ABS":
                resId = R.string.ecu_fullname_abs;
                break;
            case "EEA":
                resId = R.string.ecu_fullname_eea;
                break;
            // "SCU" is listed but keeps 0, so it returns 0 without reaching fuzzyMatch; "LAMP"
            // below works the same way.
            case "SCU":
                break;
            case "OBC":
                resId = R.string.ecu_fullname_obc;
                break;
            case "MMI":
                resId = R.string.ecu_fullname_mmi;
                break;
            case "BMS":
            case "BMS2":
            case "BMS1":
                resId = R.string.ecu_fullname_bms;
                break;
            case "IMU":
                resId = R.string.ecu_fullname_imu;
                break;
            case "BRS":
                resId = R.string.ecu_fullname_brs;
                break;
            case "NFC":
                resId = R.string.ecu_fullname_nfc;
                break;
            case "KBS":
                resId = R.string.ecu_fullname_kbs;
                break;
            case "LAMP":
                break;
            case "ECU(MCU)":
                resId = R.string.ecu_fullname_mcu;
                break;
            case "ALM":
                resId = R.string.ecu_fullname_alm;
                break;
            case "VCU":
                resId = R.string.ecu_fullname_vcu;
                break;
            case "DASH":
                resId = R.string.ecu_fullname_dash;
                break;
            case "KBOX":
                resId = R.string.ecu_fullname_kbox;
                break;
            case "EHBL":
                resId = R.string.ecu_fullname_ehbl;
                break;
            case "FAMD":
                resId = R.string.ecu_fullname_famd;
                break;
            case "RAMD":
                resId = R.string.ecu_fullname_ramd;
                break;
            case "TPMS":
                resId = R.string.ecu_fullname_tpms;
                break;
            case "IMMO":
                resId = R.string.ecu_fullname_immo;
                break;
            case "TBOX":
                resId = R.string.ecu_fullname_tbox;
                break;
            // An unlisted name such as "ABS_9M" falls through to the fuzzy rules and gets
            // ecu_fullname_abs.
            default:
                resId = fuzzyMatch(ecuName);
                break;
        }

        return resId;
    }

    /**
     * Tests run in order and the first hit wins, all case-sensitive; 0 is returned when none hits.
     * Example: "MSE8_CAN" starts with "MSE8" and gets ecu_fullname_ecm, while "DELLORTO_X" also
     * maps to the ECM name.
     */
    private static int fuzzyMatch(String ecuName) {
        int resId = 0;
        if (ecuName.startsWith("ABS")) {
            resId = R.string.ecu_fullname_abs;
        } else if (ecuName.startsWith("MMI")) {
            resId = R.string.ecu_fullname_mmi;
        } else if (ecuName.startsWith("FAI") || ecuName.startsWith("MT05") || ecuName.startsWith("MSE3") || ecuName.startsWith("US6") || ecuName.startsWith("MSE6")|| ecuName.startsWith("MSE8")|| ecuName.startsWith("DELLORTO")|| ecuName.startsWith("UP6")) {
            resId = R.string.ecu_fullname_ecm;
        } else if (ecuName.startsWith("TBOX")) {
            resId = R.string.ecu_fullname_tbox;
        } else if (ecuName.startsWith("OBC")) {
            resId = R.string.ecu_fullname_obc;
        } else if (ecuName.contains("MCU")) {
            resId = R.string.ecu_fullname_mcu;
        }
        return resId;
    }

}
