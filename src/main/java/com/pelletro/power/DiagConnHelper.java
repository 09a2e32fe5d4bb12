/*
 * Opens and closes diagnostic sessions with one ECU by sending hex requests through
 * DiagFactory.get().diagHexa, picking the request from the ecuName. Every method first splits
 * ecuName on underscores. Two parts give the system name and the bus type, and three parts give a
 * two-part system name plus the type. Any other count leaves both empty, which falls into the
 * non-K defaults. Every method returns true whatever the replies, so the result never shows
 * whether a session was opened.
 */
package com.pelletro.power;

import android.text.TextUtils;

import com.actia.sdvci.DiagFactory;
import com.actia.sdvci.bean.DiagHexaResult;

public class DiagConnHelper {
    /**
     * 按系统(ecuName)初始化不同的会话方式
     * @param brand 品牌
     * @param detailModel 车系
     * @param ecuName 系统
     * @return 是否成功
     */
    public static boolean initConn(String brand, String detailModel, String ecuName) {
        String systemName = "";
        String systemType = "";
        //ecuName 形如 系统_类型 或 系统_子系统_类型
        String[] splitEcuName = ecuName.split("_");
        // For example, "ABS_BOSCH_K" yields systemName "ABS_BOSCH" and systemType "K", while
        // "EPS_K" yields "EPS" and "K".
        if(splitEcuName != null && splitEcuName.length == 2){
            systemName = splitEcuName[0];
            systemType = splitEcuName[1];
        }else if(splitEcuName != null && splitEcuName.length == 3){
            systemName = splitEcuName[0] + "_" + splitEcuName[1];
            systemType = splitEcuName[2];
        }
        // EPS over K gets one fixed frame and no reply check, so none of the follow-up requests
        // below are sent for it.
        if(systemName.contains("EPS") && systemType.equals("K")){
            DiagFactory.get().diagHexa("F180", ecuName,ecuName,"8112F18105", false);
        }else{
            //普遍设置
            String requestData = systemType.equals("K") ? "81" : "1003";
            String responseData = systemType.equals("K") ? "C1" : "5003";
            if(systemName.contains("ABS") && systemType.equals("K")){
                requestData = "1087";
                responseData = "5087";
            }

            // This must follow the ABS check. "ABS_BOSCH" also contains ABS, so this step puts it
            // back on the 81/C1 pair that the block above replaced with 1087/5087.
            if(systemName.equals("ABS_BOSCH") && systemType.equals("K")){
                requestData = "81";
                responseData = "C1";
            }

            DiagHexaResult initResult = DiagFactory.get().diagHexa("F180", ecuName,ecuName,requestData, false);
            // Follow-up requests are sent only when the reply is non-empty and starts with the
            // expected prefix. Otherwise nothing more is sent, and true is still returned.
            if (initResult != null && !TextUtils.isEmpty(initResult.getMessage()) && initResult.getMessage().startsWith(responseData)) {
                //非ABS的K线系统 初始化成功后再发送0906、0904
                if (systemType.equals("K") && !systemName.contains("ABS")) {
                    DiagFactory.get().diagHexa("F180", ecuName,ecuName,"0906", false);
                    DiagFactory.get().diagHexa("F180", ecuName,ecuName,"0904", false);
                    // The enclosing condition already excludes names containing ABS, so in this
                    // branch only names containing DELPHI send 1081.
                    if(systemName.contains("ABS") || systemName.contains("DELPHI")){
                        if(systemType.equals("K")){
                            requestData = "1081";
                            DiagFactory.get().diagHexa("F180", ecuName,ecuName,requestData, false);
                        }
                    }
                }

                // ABS_BOSCH over K is skipped by the block above and gets its 1081 request here
                // after a C1 reply.
                if(systemName.equals("ABS_BOSCH") && systemType.equals("K")){
                    requestData = "1081";
                    DiagFactory.get().diagHexa("F180", ecuName,ecuName,requestData, false);
                }
            }
        }
        return true;
    }

    /**
     * 按系统(ecuName)结束不同的会话方式
     * @param brand 品牌
     * @param detailModel 车系
     * @param ecuName 系统
     * @return 是否成功
     */
    public static boolean endOfConn(String brand, String detailModel, String ecuName) {
        String systemName = "";
        String systemType = "";
        String[] splitEcuName = ecuName.split("_");
        if(splitEcuName != null && splitEcuName.length == 2){
            systemName = splitEcuName[0];
            systemType = splitEcuName[1];
        }else if(splitEcuName != null && splitEcuName.length == 3){
            systemName = splitEcuName[0] + "_" + splitEcuName[1];
            systemType = splitEcuName[2];
        }
        if(systemName.contains("ABS") && systemType.equals("CAN")){
            DiagFactory.get().diagHexa("F180", ecuName,ecuName,"1001", false);
        }
        return true;
    }

    /**
     * 按系统(ecuName)和命令分类 不同的会话方式
     * @param brand 品牌
     * @param detailModel 车系
     * @param ecuName 系统
     * @param command 命令
     * @return 是否成功
     */
    public static boolean initConn(String brand, String detailModel, String ecuName,String command) {
        String systemName = "";
        String systemType = "";
        String[] splitEcuName = ecuName.split("_");
        if(splitEcuName != null && splitEcuName.length == 2){
            systemName = splitEcuName[0];
            systemType = splitEcuName[1];
        }else if(splitEcuName != null && splitEcuName.length == 3){
            systemName = splitEcuName[0] + "_" + splitEcuName[1];
            systemType = splitEcuName[2];
        }
        if(systemName.contains("EPS") && systemType.equals("K")){
            DiagFactory.get().diagHexa("F180", ecuName,ecuName,"8112F18105", false);
        }else {
            //普遍设置
            String requestData = systemType.equals("K") ? "81" : "1003";
            String responseData = systemType.equals("K") ? "C1" : "5003";

            if (systemName.contains("ABS") && systemType.equals("K")) {
                requestData = "1087";
                responseData = "5087";
            }

            if (systemName.contains("ABS") && systemType.equals("CAN") && !TextUtils.isEmpty(command) && command.equals("2204")) {
                //CAN的ABS系统执行2204命令时 使用1001初始化
                requestData = "1001";
                responseData = "5001";
            }

            DiagHexaResult initResult = DiagFactory.get().diagHexa("F180", ecuName, ecuName, requestData, false);
            if (initResult != null && !TextUtils.isEmpty(initResult.getMessage()) && initResult.getMessage().startsWith(responseData)) {
                //非ABS的K线系统 初始化成功后再发送0906、0904
                if (systemType.equals("K") && !systemName.contains("ABS")) {
                    DiagFactory.get().diagHexa("F180", ecuName, ecuName, "0906", false);
                    DiagFactory.get().diagHexa("F180", ecuName, ecuName, "0904", false);
                    if (systemName.contains("ABS") || systemName.contains("DELPHI")) {
                        if (systemType.equals("K")) {
                            requestData = "1081";
                            DiagFactory.get().diagHexa("F180", ecuName, ecuName, requestData, false);
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * 按系统(ecuName)和命令分类 不同的会话方式(特殊车型)
     * @param brand 品牌
     * @param detailModel 车系
     * @param ecuName 系统
     * @param command 命令
     * @return 是否成功
     */
    public static boolean initConnSpecial(String brand, String detailModel,String ecuName,String command) {
        try {
            String systemName = "";
            String systemType = "";
            String[] splitEcuName = ecuName.split("_");
            if (splitEcuName != null && splitEcuName.length == 2) {
                systemName = splitEcuName[0];
                systemType = splitEcuName[1];
            } else if (splitEcuName != null && splitEcuName.length == 3) {
                systemName = splitEcuName[0] + "_" + splitEcuName[1];
                systemType = splitEcuName[2];
            }
            if (systemName.contains("ABS") && systemType.equals("CAN") && !TextUtils.isEmpty(command) && command.equals("2204")) {
                DiagFactory.get().diagHexa("F180", ecuName, ecuName, "1001", false);
            }
        }catch (Exception e){
        }
        return true;
    }

    /**
     * 按系统(ecuName)和命令分类 结束不同的会话方式(特殊车型)
     * @param brand 品牌
     * @param detailModel 车系
     * @param ecuName 系统
     * @param command 命令
     * @return 是否成功
     */
    public static boolean endOfConnSpecial(String brand, String detailModel,String ecuName,String command) {
        try {
            String systemName = "";
            String systemType = "";
            String[] splitEcuName = ecuName.split("_");
            if(splitEcuName != null && splitEcuName.length == 2){
                systemName = splitEcuName[0];
                systemType = splitEcuName[1];
            }else if(splitEcuName != null && splitEcuName.length == 3){
                systemName = splitEcuName[0] + "_" + splitEcuName[1];
                systemType = splitEcuName[2];
            }
            if(systemName.contains("ABS") && systemType.equals("CAN") && !TextUtils.isEmpty(command) && command.equals("2204")){
                DiagFactory.get().diagHexa("F180", ecuName,ecuName,"1003", false);
            }
        }catch (Exception e){ }
        return true;
    }
}
