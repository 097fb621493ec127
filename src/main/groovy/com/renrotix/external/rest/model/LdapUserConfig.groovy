/*
 * Turns a raw LDAP entry map into an LdapUser, using configured attribute names. The username and
 * email each come from one named attribute. The real name comes from a format string whose
 * referenced attributes are read and filled in through LdapAttributeNameFormatter. Only the
 * requested extra attributes are copied over.
 */
package com.renrotix.external.rest.model

import com.renrotix.external.rest.utils.LdapAttributeNameFormatter
import com.renrotix.external.rest.utils.LdapValueHelper

class LdapUserConfig {

    String usernameAttribute
    String realnameAttributeFormatString
    String emailAttribute

    LdapUser createUserFromMap(Map<String, Object> ldapObject, Set<String> additionalLdapAttributeNames = []) {
        Map additionalAttributes = [:]
        for (Map.Entry mapEntry in ldapObject.entrySet()) {
            // Requested names missing from the entry are left out, and matching values are copied
            // without conversion.
            if (additionalLdapAttributeNames.contains(mapEntry.key)) {
                additionalAttributes.put(mapEntry.key, mapEntry.value)
            }
        }
        // The distinguished name and the objectGUID are read under fixed keys, while the username
        // and email keys come from configuration.
        new LdapUser(
                LdapValueHelper.retrieveAsScalarString(ldapObject.distinguishedName),
                LdapValueHelper.retrieveAsScalarString(ldapObject.get(usernameAttribute)),
                getRealname(ldapObject),
                LdapValueHelper.retrieveAsScalarString(ldapObject.get(emailAttribute)),
                LdapValueHelper.retrieveAsByteArray(ldapObject.get('objectGUID')),
                additionalAttributes
        )
    }

    private String getRealname(Map<String, Object> ldapObject) {
        LdapAttributeNameFormatter formatter = new LdapAttributeNameFormatter(realnameAttributeFormatString)
        Map values = [:]
        // Each attribute named in the format string is reduced to a single string before
        // formatting.
        for (String oneAttributeName in formatter.attributeNames) {
            values.put(oneAttributeName, LdapValueHelper.retrieveAsScalarString(ldapObject.get(oneAttributeName)))
        }
        formatter.format(values)
    }
}
