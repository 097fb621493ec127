/*
 * A real-name format that names LDAP attributes as %attributeName% placeholders, for example
 * "%givenName% %sn%". attributeNames lists the names in it; format fills each placeholder with its
 * value, or with nothing when the value is missing.
 */
package com.renrotix.external.rest.utils

import java.util.regex.Pattern

class LdapAttributeNameFormatter {

    private static final Pattern PLACEHOLDER = ~/%([^%]+)%/

    private final String formatString
    final List<String> attributeNames

    LdapAttributeNameFormatter(String formatString) {
        this.formatString = formatString
        this.attributeNames = formatString.findAll(PLACEHOLDER) { match, name -> name }.unique()
    }

    String format(Map values) {
        formatString.replaceAll(PLACEHOLDER) { match, name -> values.get(name) ?: '' }
    }
}
