/*
 * Collects shared constants and helpers: unit names matched to icons, log folder paths, hex
 * command strings, and mutable static fields such as Mode, Year, Seriesname and InputVin that any
 * class may read or reset. The Ecu list is a single static list handed out by reference, so every
 * caller reads and changes the same contents. The other helpers keep no state: partial
 * upper-casing of a string, a check that text is neither blank nor the word null, and a check on
 * the cipher type that can be limited to listed series.
 */
package com.pelletro.power.utils;

import android.os.Environment;

import com.actia.diaglogging.DiagLogCofig;
import com.pelletro.power.R;

import java.util.ArrayList;
import java.util.Locale;

public class Utils {
    //Vehicle and Ecu String
    public static final String ECU = "ECU";
    public static final String ECU_MSE6 = "ECU_MSE6.0";
    public static final String ECU_MSE8 = "ECU_MSE8.0";
    public static final String VCU = "VCU";
    public static final String MCU = "MCU";
    public static final String MCU2 = "MCU2";
    public static final String MCU3 = "MCU3";
    public static final String BMS1 = "BMS1";
    public static final String BMS2 = "BMS2";
    public static final String BCM = "BCM";
    public static final String ABS = "ABS";
    public static final String ABS_CO = "ABS_CO";
    public static final String OBC = "OBC";
    public static final String IMMO = "IMMO";
    public static final String IMU = "IMU";
    public static final String SCU = "SCU";
    /**
     * Relative folder names, unlike LOGGER_FILE_PATH, which is built once at class load from the
     * external storage root and the logging library's configured folder.
     */
    public static final String SMART_LOG_FILE_PATH = "ZEEHO/SMART";
    // Logger file path
    public static final String LOGGER_FILE_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/"
            + DiagLogCofig.getLogFilePath() + "/logger";
    public static final String ICAN_LOG_FILE_PATH = "ZEEHO/ICAN";
    /**
     * Public mutable statics live for the whole process, so a change made by one screen is seen by
     * all others.
     */
    public static boolean Type = true;
    public static String Mode = "";
    public static String RealName = "";
    public static String Year = "";
    public static String Seriesname = "";
    public static String ABS_CAN = "ABS_CAN";
    public static String ABS_BOSCH_K = "ABS_BOSCH_K";
    public static String EPS_K = "EPS_K";
    public static String EPS8_K = "EPS8_K";

    public static String ABS_CO_CAN = "ABS_CO_CAN";
    /**
     * Command held as hex digit text, two characters per byte; BCM_TRAIL800_CAN_IO_CMD below is
     * stored the same way.
     */
    public static String ABS_CO_CAN_CMD = "2FE0DB03";

    public static String BCM_TRAIL800_CAN = "BCM_TRAIL800_CAN";
    public static String BCM_TRAIL800_CAN_IO_CMD = "2FF02103";

    public static String LCE = "LCE";
    public static String THHD = "THHD";
    public static String InputVin = "---";
    public static final String TPMS = "TPMS";
    public static final String DASH = "DASH";
    public static final String NFC = "NFC";
    public static final String TBOX = "TBOX";
    public static final String EEA = "EEA";
    public static final String EPS = "EPS";
    public static final String LAMP = "LAMP";
    public static boolean Langue_status = false;
    public static boolean HEX_CMD = true;

    /**
     * getEcuNameList returns this list as is, so callers that add or clear entries change the one
     * global list.
     */
    private static ArrayList<Ecu> ecuLists = new ArrayList<>();

    // 获取全局Ecu列表
    public static ArrayList<Ecu> getEcuNameList() {
        return ecuLists;
    }

    // 将str中[start, end)区间的子串转为大写
    public static String toUpperCase(String str, int start, int end) {
        // Indexes follow String.substring: start must not exceed end and end must not exceed the
        // length, or it throws. Example: ("abcd", 1, 3) upper-cases "bc" to give "aBCd". The
        // device locale is used.
        String cs = str.substring(start, end);
        return str.substring(0, start)
                + cs.toUpperCase(Locale.getDefault()) + str.substring(end);
    }

    public static int getImgIdByEcuName(String ecuName) {
        int imgId;
        // A null name makes the String switch throw NullPointerException; any unlisted name falls
        // through to the default icon.
        switch (ecuName) {
            // BCM reuses the VCU icon.
            case BCM:
                imgId = R.drawable.ic_vcu;
                break;
            case ECU:
            case ECU_MSE6:
            case ECU_MSE8:
                imgId = R.drawable.ic_ecu;
                break;
            case SCU:
                imgId = R.drawable.ic_scu;
                break;
            case IMMO:
                imgId = R.drawable.ic_immo;
                break;
            case IMU:
                imgId = R.drawable.ic_imu;
                break;
            case MCU:
                imgId = R.drawable.ic_mcu;
                break;
            case MCU2:
                imgId = R.drawable.ic_mcu2;
                break;
            case MCU3:
                imgId = R.drawable.ic_mcu3;
                break;
            case BMS1:
            case BMS2:
                imgId = R.drawable.ic_bms;
                break;
            case ABS:
            case ABS_CO:
                imgId = R.drawable.ic_abs;
                break;
            case OBC:
                imgId = R.drawable.ic_obc;
                break;
            case VCU:
                imgId = R.drawable.ic_vcu;
                break;
            case TPMS:
                imgId = R.drawable.ic_tpms;
                break;
            case DASH:
                imgId = R.drawable.ic_dash;
                break;
            case NFC:
                imgId = R.drawable.ic_nfc;
                break;
            case TBOX:
                imgId = R.drawable.ic_tbox;
                break;
            case EEA:
                imgId = R.drawable.ic_eea;
                break;
            case EPS:
                imgId = R.drawable.ic_eps;
                break;
            case LAMP:
                imgId = R.drawable.ic_lamp;
                break;
            default:
                imgId = R.drawable.ic_body_controller;
                break;
        }

        return imgId;
    }

    /**
     * @param s
     * @return 此方法用于判断字符串是否为有效内容，为null、空或包含"null"时返回false
     */
    public static boolean ifStringNULL(String s) {
        if (s != null) {
            // Spaces are removed first, so "nu ll" counts as "null" and "   " counts as empty.
            s = s.replace(" ", "");
            if (!(s.length() < 1)) {
                // Text longer than 5 characters is valid even if it contains null, e.g. "nullabc";
                // shorter text is invalid if it contains null anywhere, e.g. "anull".
                if (s.length() > 5) {
                    return true;
                } else if (s.equals("null")) {
                    return false;
                } else {
                    //如果未找到null，返回的值为-1，如果找到了，返回的是该字符串所在位置索引。
                    if (s.indexOf("null") == -1) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * 是否需要进行加密操作
     *
     * @param isMatch       是否需要匹配车系
     * @param VehicleSeries 车系名称
     * @param cipherType    加密后的接收类型
     */
    public static boolean isEnCiPher(boolean isMatch, String VehicleSeries, String cipherType) {
        // With isMatch true, only the listed series can pass, and then only when cipherType is
        // "UP6", so an unlisted series returns false even for UP6. With isMatch false the series
        // is ignored. A null cipherType, or a null series when isMatch is true, throws.
        if (isMatch) {
            if (VehicleSeries.equals("700CL") || VehicleSeries.equals("6L30")
                    || VehicleSeries.equals("6L32") || VehicleSeries.equals("TRAIL800")
                    || VehicleSeries.equals("Z10") || VehicleSeries.equals("X6")
                    || VehicleSeries.equals("U6U10") || VehicleSeries.equals("UFORCE600 (CF600UU)")
                    || VehicleSeries.equals("UFORCE1000 (CF1000UU)") || VehicleSeries.equals("UFORCE1000 (CF1000UTR-3)")) {
                return cipherType.equals("UP6");
            } else {
                return false;
            }
        }
        return cipherType.equals("UP6");
    }
}
