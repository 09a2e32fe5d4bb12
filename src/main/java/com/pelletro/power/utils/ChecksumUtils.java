/*
 * Computes the CRC32 checksum of a whole byte array.
 */
package com.pelletro.power.utils;

import java.util.zip.CRC32;
import java.util.zip.Checksum;

public class ChecksumUtils {

    //获取CRC32校验码
    public static long getCRC32Checksum(byte[] bytes) {
        Checksum crc32 = new CRC32();
        crc32.update(bytes, 0, bytes.length);
        // CRC32 is 32 bits, so the long holds a value from 0 to 4294967295; an empty array gives
        // 0.
        return crc32.getValue();
    }
}
