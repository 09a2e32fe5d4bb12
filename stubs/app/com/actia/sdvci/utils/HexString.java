// Stand-in for the VCI SDK's hex helper (com.actia.sdvci, not served by any registry). The members it
// shares with the base library's HexString are inherited from com.actia.baselib.utils.HexString.
package com.actia.sdvci.utils;

public class HexString extends com.actia.baselib.utils.HexString {

    /** "4C43" -> "LC": each byte of the hex text as one character. */
    public static String hexStr2ASCII(String hex) {
        byte[] bytes = hexToByteArray(hex);
        StringBuilder sb = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            sb.append((char) (b & 0xFF));
        }
        return sb.toString();
    }

    /** "LC" -> "4C43": each character as one byte of upper-case hex. */
    public static String asciiToHex(String ascii) {
        StringBuilder sb = new StringBuilder(ascii.length() * 2);
        for (int i = 0; i < ascii.length(); i++) {
            sb.append(fixWithZeroInHigh(2, Integer.toHexString(ascii.charAt(i) & 0xFF).toUpperCase()));
        }
        return sb.toString();
    }
}
