// Stand-in for the VCI SDK's byte-order helper (com.actia.sdvci, not served by any registry).
package com.actia.sdvci.utils;

public class SwapCode {

    /** Reads the bytes as one unsigned big-endian number (at most 4 bytes). */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }
}
