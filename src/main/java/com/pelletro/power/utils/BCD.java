package com.pelletro.power.utils;

/**
 * Packed BCD: two decimal digits a byte, the first digit in the high nibble. "25" gives {0x25};
 * an odd number of digits gets a leading zero, so 9 gives {0x09}.
 */
public class BCD {

    public static byte[] encode(String digits) {
        if (digits.length() % 2 != 0) {
            digits = "0" + digits;
        }
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(digits.charAt(2 * i), 10);
            int low = Character.digit(digits.charAt(2 * i + 1), 10);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not decimal: " + digits);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    public static byte[] encode(int value) {
        return encode(String.valueOf(value));
    }
}
