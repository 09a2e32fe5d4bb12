/*
 * Picks the drawable ID used as the icon for an ECU name. Exact names are matched first in a
 * switch, and anything unlisted goes to a prefix check that ends in a default icon. Because every
 * branch assigns a drawable, any non-null name yields a nonzero ID, even a name with no full-name
 * string.
 */
package com.pelletro.power.helper;

import com.pelletro.power.R;

public class EcuImgManager {

    /**
     * Matching is case-sensitive, and null throws NullPointerException from the String switch.
     * "BCM" shares the plain MCU icon, while "MCU2" and "MCU3" get their own icons.
     */
    public static int getImgIdByEcuName(String ecuName) {
        // This initial 0 is overwritten on every path through the switch.
        int resId = 0;

        switch (ecuName) {
            case "BCM":
            case "MCU":
                resId = R.drawable.mcu;
                break;
            case "MCU2":
                resId = R.drawable.ic_mcu2;
                break;
            case "MCU3":
                resId = R.drawable.ic_mcu3;
                break;

            case "ECU":
                resId = R.drawable.ic_ecu;
                break;
            case "ECM":
                resId = R.drawable.ecm;
                break;
            // The "ECU_MSE" names use ic_ecu, while the "ECM_...(CAN)" names below use the ecm
            // drawable, so the prefix decides which engine icon is shown.
            case "ECU_MSE8.0":
            case "ECU_MSE6.0":
                resId = R.drawable.ic_ecu;
                break;
            case "ECM_MSE6.0(CAN)":
            case "ECM_MSE8.0_old(CAN)":
            case "ECM_MSE8.0(CAN)":
            case "FAI-CR":
                resId = R.drawable.ecm;
                break;
            case "EPS(K)":
            case "EPS":
                resId = R.drawable.ic_eps;
                break;
            case "ABS_CO":
            case "ABS":
                resId = R.drawable.ic_abs;
                break;
            case "EEA":
                resId = R.drawable.ic_eea;
                break;
            case "SCU":
                resId = R.drawable.ic_scu;
                break;
            case "OBC":
                resId = R.drawable.ic_obc;
                break;
            case "MMI":
                resId = R.drawable.mmi;
                break;
            case "BMS":
                resId = R.drawable.bms;
                break;
            case "BMS2":
            case "BMS1":
                resId = R.drawable.ic_bms;
                break;
            case "IMU":
                resId = R.drawable.ic_imu;
                break;
            case "BRS":
                resId = R.drawable.brs;
                break;
            case "NFC":
                resId = R.drawable.ic_nfc;
                break;
            case "KBS":
                resId = R.drawable.kbs;
                break;
            case "LAMP":
                resId = R.drawable.ic_lamp;
                break;
            case "ECU(MCU)":
                resId = R.drawable.ecumcu;
                break;
            case "ALM":
                resId = R.drawable.alm;
                break;
            case "VCU":
                resId = R.drawable.ic_vcu;
                break;
            case "DASH":
                resId = R.drawable.ic_dash;
                break;
            // KBOX and EHBL share one icon, as do FAMD and RAMD just below.
            case "KBOX":
            case "EHBL":
                resId = R.drawable.kbox;
                break;
            case "FAMD":
            case "RAMD":
                resId = R.drawable.famd_ramd;
                break;
            case "IMMO":
                resId = R.drawable.ic_immo;
                break;
            case "TBOX":
                resId = R.drawable.ic_tbox;
                break;
            case "TPMS":
                resId = R.drawable.ic_tpms;
                break;
            default:
                resId = fuzzyMatch(ecuName);
                break;
        }

        return resId;
    }

    /**
     * Only three prefixes get specific icons; anything else, such as "MSE8_CAN" or "MMI_X", gets
     * the ic_mcu2 default. Example: "ABS_CO2" gives ic_abs.
     */
    private static int fuzzyMatch(String ecuName) {
        int resId = 0;
        if (ecuName.startsWith("ABS")) {
            resId = R.drawable.ic_abs;
        } else if (ecuName.startsWith("TBOX")) {
            resId = R.drawable.ic_tbox;
        } else if (ecuName.startsWith("OBC")) {
            resId = R.drawable.ic_obc;
        }else{
            //Default icon
            resId = R.drawable.ic_mcu2;
        }
        return resId;
    }

}
