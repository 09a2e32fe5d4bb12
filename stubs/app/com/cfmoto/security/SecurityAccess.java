// Stand-in for the maker's security library (com.cfmoto.security, not served by any registry): a plain
// seed -> key computation of our own, not the maker's algorithm. ECUs of the test script expect these keys.
package com.cfmoto.security;

/** Key routines of the security access levels. Each key byte comes from the seed byte and the mask. */
public class SecurityAccess {

    /** Level 1: key[i] = rotate left by 3 of (seed[i] XOR mask[i % mask length]). */
    public static byte[] getSecurityKeyOfLevel1(byte[] seed, byte[] mask) {
        byte[] key = new byte[seed.length];
        for (int i = 0; i < seed.length; i++) {
            key[i] = rotateLeft((byte) (seed[i] ^ maskByte(mask, i)), 3);
        }
        return key;
    }

    /** Boot loader level: key[i] = NOT (rotate left by 5 of (seed[i] + mask[i % mask length])). */
    public static byte[] getSecurityKeyOfLevelFbl(byte[] seed, byte[] mask) {
        byte[] key = new byte[seed.length];
        for (int i = 0; i < seed.length; i++) {
            key[i] = (byte) ~rotateLeft((byte) (seed[i] + maskByte(mask, i)), 5);
        }
        return key;
    }

    private static byte maskByte(byte[] mask, int i) {
        return mask == null || mask.length == 0 ? 0 : mask[i % mask.length];
    }

    private static byte rotateLeft(byte b, int n) {
        int v = b & 0xFF;
        return (byte) (((v << n) | (v >>> (8 - n))) & 0xFF);
    }
}
