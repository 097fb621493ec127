/*
 * Extends User with an LDAP entry's distinguished name, its raw objectGUID bytes and extra
 * attributes. The GUID is kept as bytes and turned into text through GUIDConverter on each
 * getObjectGUID call. Equality and hash code depend only on the distinguished name, so two entries
 * with the same DN but other differing fields count as equal.
 */
package com.renrotix.external.rest.model

import com.renrotix.external.rest.utils.GUIDConverter

final class LdapUser extends User {

    private String distinguishedName
    private byte[] objectGUID
    private Map<String, Object> additionalLdapAttributes = [:]

    LdapUser(String distinguishedName, String userName, String realName, String email, byte[] objectGUID, Map<String, Object> additionalLdapAttributes) {
        super(userName, realName, email)
        this.distinguishedName = distinguishedName
        this.objectGUID = objectGUID
        // The map is stored as passed, not copied, so later changes to it show through
        // getAdditionalLdapAttributes.
        this.additionalLdapAttributes = additionalLdapAttributes
    }

    /**
     * Varargs form: the GUID bytes may be listed inline, and the extra attributes start as an
     * empty map.
     */
    LdapUser(String distinguishedName, String userName, String realName, String email, byte... objectGUID) {
        this(distinguishedName, userName, realName, email, objectGUID, [:])
    }

    String getDistinguishedName() {
        return distinguishedName
    }

    byte[] getObjectGUIDAsByteArray() {
        return objectGUID
    }

    String getObjectGUID() {
        GUIDConverter.convertToString(objectGUID)
    }

    Object getAdditionalAttribute(String name) {
        additionalLdapAttributes.get(name)
    }

    Map<String, Object> getAdditionalLdapAttributes() {
        return additionalLdapAttributes
    }

    boolean equals(o) {
        if (this.is(o)) return true
        if (getClass() != o.class) return false

        LdapUser ldapUser = (LdapUser) o

        // Only the distinguished name decides equality, matching hashCode below, so these objects
        // work as keys in hash-based collections.
        if (distinguishedName != ldapUser.distinguishedName) return false

        return true
    }

    int hashCode() {
        return (distinguishedName != null ? distinguishedName.hashCode() : 0)
    }

    @Override
    String toString() {
        StringBuilder returnBuilder = new StringBuilder()
        returnBuilder << "LdapUser{userName='${userName}', realName='${realName}', email='${email}', distinguishedName='${distinguishedName}', objectGUID=${getObjectGUID()}"
        // The extra attributes are appended only when the map is non-null and non-empty. For
        // example, a map holding mail set to x adds , mail='x' before the closing brace.
        if (additionalLdapAttributes != null && additionalLdapAttributes.size() > 0) {
            returnBuilder << ", ${additionalLdapAttributes.collect{ it.key + "='" + it.value + "'" }.join(", ")}"
        }
        returnBuilder << "}"
        returnBuilder.toString()
    }
}
