// Stand-in for the base library's hex helper (com.actia.baselib, not served by any registry).
package com.actia.baselib.utils;

/**
 * Hex text, bytes and bit strings. Hex text has two digits a byte; bit strings are written with
 * the most significant bit first.
 */
public class HexString {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /** The bytes as upper-case hex, two digits each. */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    /** "62F1" -> {0x62, 0xF1}. The text must hold two hex digits a byte. */
    public static byte[] hexToByteArray(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd length hex: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = hexToByte(hex.substring(2 * i, 2 * i + 2));
        }
        return bytes;
    }

    /** "F7" -> (byte) 0xF7. */
    public static byte hexToByte(String hex) {
        return (byte) Integer.parseInt(hex, 16);
    }

    /** "B4" -> "10110100": four bits a hex digit. */
    public static String hexStr2BinaryStr(String hex) {
        StringBuilder sb = new StringBuilder(hex.length() * 4);
        for (int i = 0; i < hex.length(); i++) {
            int digit = Character.digit(hex.charAt(i), 16);
            if (digit < 0) {
                throw new IllegalArgumentException("Not hex: " + hex);
            }
            for (int bit = 3; bit >= 0; bit--) {
                sb.append((digit >> bit) & 1);
            }
        }
        return sb.toString();
    }

    /** "110" -> "011". */
    public static String reverseBinaryStr(String bits) {
        return new StringBuilder(bits).reverse().toString();
    }

    /** "101" -> "05": the bits, padded with zeros in front to whole bytes, as upper-case hex. */
    public static String binaryStr2HexStr(String bits) {
        String padded = fixWithZeroInHigh((bits.length() + 7) / 8 * 8, bits);
        StringBuilder sb = new StringBuilder(padded.length() / 4);
        for (int i = 0; i < padded.length(); i += 4) {
            sb.append(DIGITS[Integer.parseInt(padded.substring(i, i + 4), 2)]);
        }
        return sb.toString();
    }

    /** "a" -> "0A", "1ff" -> "01FF": upper-case hex of whole bytes. */
    public static String formatHex(String hex) {
        return fixWithEvenNumLength(hex).toUpperCase();
    }

    /** "a" -> "0a": one zero in front of an odd number of digits. */
    public static String fixWithEvenNumLength(String hex) {
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }

    /** (4, "1f") -> "001f": zeros in front up to totalLen; longer text stays as it is. */
    public static String fixWithZeroInHigh(int totalLen, String hex) {
        StringBuilder sb = new StringBuilder(totalLen);
        for (int i = hex.length(); i < totalLen; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }
}
