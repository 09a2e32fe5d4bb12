// Stand-in for the maker's security library (com.cfmoto.security, not served by any registry): seed -> key
// by our own plain routines in SecurityAccess, with the mask of LearnMask.
package com.cfmoto.security;

/** Computes the security access key ("2702" + key) from the seed of a "6701" + seed reply. */
public class SeedKey {

    /**
     * level 1: SecurityAccess level 1; 2: the boot loader (FBL) level; 3 (enciphered): the FBL routine
     * applied to the level 1 key. An empty mask is replaced by LearnMask.getMask(ecuName). Returns the key
     * as upper-case hex, "" for another level or a seed that is not hex.
     */
    public static String seedToKey(String vehicle, String ecuName, String seedHex, int level, String mask) {
        if (mask == null || mask.isEmpty()) {
            mask = LearnMask.getMask(ecuName);
        }
        byte[] seed;
        byte[] maskBytes;
        try {
            seed = toBytes(seedHex);
            maskBytes = toBytes(mask);
        } catch (RuntimeException e) {
            return "";
        }
        byte[] key;
        switch (level) {
            case 1:
                key = SecurityAccess.getSecurityKeyOfLevel1(seed, maskBytes);
                break;
            case 2:
                key = SecurityAccess.getSecurityKeyOfLevelFbl(seed, maskBytes);
                break;
            case 3:
                key = SecurityAccess.getSecurityKeyOfLevelFbl(SecurityAccess.getSecurityKeyOfLevel1(seed, maskBytes), maskBytes);
                break;
            default:
                return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : key) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] toBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException(hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
