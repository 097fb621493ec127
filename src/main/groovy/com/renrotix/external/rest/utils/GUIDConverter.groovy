/*
 * Turns the 16 bytes of an LDAP objectGUID into the usual GUID text (8-4-4-4-12 hex digits). The
 * first three groups are stored little-endian, so their bytes are read in reverse.
 */
package com.renrotix.external.rest.utils

class GUIDConverter {

    private static final int[] BYTE_ORDER = [3, 2, 1, 0, 5, 4, 7, 6, 8, 9, 10, 11, 12, 13, 14, 15]

    static String convertToString(byte[] objectGUID) {
        if (objectGUID == null) {
            return null
        }
        List<String> hex = BYTE_ORDER.collect { String.format('%02x', objectGUID[it] & 0xff) }
        return [hex[0..3], hex[4..5], hex[6..7], hex[8..9], hex[10..15]].collect { it.join('') }.join('-')
    }
}
