/*
 * An LDAP attribute arrives as one value or as a list of values. These return the one (first)
 * value as text or as the bytes of a binary attribute; null stays null.
 */
package com.renrotix.external.rest.utils

class LdapValueHelper {

    static String retrieveAsScalarString(Object attribute) {
        Object value = firstValue(attribute)
        if (value instanceof byte[]) {
            return new String((byte[]) value, 'UTF-8')
        }
        return value?.toString()
    }

    static byte[] retrieveAsByteArray(Object attribute) {
        Object value = firstValue(attribute)
        if (value == null || value instanceof byte[]) {
            return (byte[]) value
        }
        return value.toString().getBytes('UTF-8')
    }

    private static Object firstValue(Object attribute) {
        if (attribute instanceof Collection) {
            return attribute.isEmpty() ? null : attribute.first()
        }
        if (attribute instanceof Object[]) {
            return attribute.length == 0 ? null : attribute[0]
        }
        return attribute
    }
}
