/*
 * Maps a security-access reply to an access level, and turns a hex seed into a hex key using the
 * per-level routine from SecurityAccess.
 */
package com.pelletro.power.presenter;

import android.text.TextUtils;

import com.actia.diaglogging.LogManager;
import com.actia.diaglogging.Logger;
import com.cfmoto.security.LearnMask;
import com.cfmoto.security.SecurityAccess;
import com.pelletro.power.constant.SecurityAccessLevel;
import com.actia.baselib.utils.HexString;

public class SeedKey {
    private  static Logger logger = LogManager.getLogger(SeedKey.class);

    public static int getSecurityAccessLevel(String uds) {
        // Example: "6709..." yields LEVEL_FBL; "6701..." and any other prefix yield LEVEL_1, so an
        // unrecognized reply is never rejected.
        int level = SecurityAccessLevel.LEVEL_1;
        if (uds.startsWith("6701")) {
            level = SecurityAccessLevel.LEVEL_1;
        } else if (uds.startsWith("6709")) {
            level = SecurityAccessLevel.LEVEL_FBL;
        }
        return level;
    }


    @SuppressWarnings("unused")
    public static String seedToKey(String CF,String ecuName, String seedArrayStr, int level,String mask){
        // A null or empty mask is replaced by the one LearnMask returns for ecuName.
        if(TextUtils.isEmpty(mask)){
            mask = LearnMask.getMask(ecuName);
        }

        byte[] key=null;
        // Any level other than these two leaves key null, and the method then returns an empty
        // string rather than throwing.
        switch (level) {
            case SecurityAccessLevel.LEVEL_1:
                key = SecurityAccess.getSecurityKeyOfLevel1(HexString.hexToByteArray(seedArrayStr), HexString.hexToByteArray(mask));
                break;
            case SecurityAccessLevel.LEVEL_FBL:
                key = SecurityAccess.getSecurityKeyOfLevelFbl(HexString.hexToByteArray(seedArrayStr), HexString.hexToByteArray(mask));
                break;
        }

        if(key==null){
            return "";
        }

        if(logger.isTraceEnabled()) {
            logger.trace("ecuName:" + ecuName + " seed:" + seedArrayStr);
        }
        return HexString.bytesToHex(key);
    }

}
