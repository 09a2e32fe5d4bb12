// Stand-in for the maker's security library (com.cfmoto.security, not served by any registry): the mask of
// an ECU is derived from its node name by our own plain rule, not the maker's table.
package com.cfmoto.security;

/** The security mask of an ECU. */
public class LearnMask {

    /** Four bytes, as eight upper-case hex digits: the name's String.hashCode. "VCU_CAN" -> the same mask always. */
    public static String getMask(String ecuName) {
        return String.format("%08X", ecuName == null ? 0 : ecuName.hashCode());
    }
}
