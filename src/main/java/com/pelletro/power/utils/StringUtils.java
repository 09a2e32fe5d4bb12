package com.pelletro.power.utils;

import android.text.TextUtils;

public class StringUtils {
    /**
     * 根据UDS协议，肯定响应为请求SID+0x40，这里将首位数字加4得到肯定响应
     *
     * @param msg 数据
     */
    public static String getUdsPosResponse(String msg) {
        if (TextUtils.isEmpty(msg)||msg.length()<2)
            return msg;

        // The first character is a hex digit. Example: "2701" becomes 2+4=6, giving "6701", and
        // "8502" becomes 8+4=C, giving "C502".
        String num = Integer.toHexString(Integer.parseInt(msg.substring(0, 1), 16) + 0x04).toUpperCase();
        return num + msg.substring(1);
    }
}
