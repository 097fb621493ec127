/*
 * Checks the model classes by worked examples: a user built from LDAP attributes, an action's
 * parameters split into static and dynamic ones, wire values parsed by entry type, node parent
 * chains, and datasheet copies. Each test builds its own objects, so no state is shared and the
 * tests can run in any order.
 */
package com.renrotix.external.rest.model

import org.junit.jupiter.api.Test

import static org.junit.jupiter.api.Assertions.*

class ModelTest {

    @Test
    void ldapEntryBecomesUserAndUserToCreate() {
        byte[] guid = [0x67, 0x45, 0x23, 0x01, 0xab, 0x89, 0xef, 0xcd, 0x01, 0x23, 0x45, 0x67, 0x89, 0xab, 0xcd, 0xef] as byte[]
        LdapUserConfig config = new LdapUserConfig(usernameAttribute: 'sAMAccountName',
                realnameAttributeFormatString: '%givenName% %sn%', emailAttribute: 'mail')
        // Some attributes are single values and some are one-element lists (sAMAccountName, sn,
        // objectGUID). The expected results show both forms read as one value.
        LdapUser user = config.createUserFromMap([distinguishedName: 'CN=Erika,DC=example', sAMAccountName: ['emuster'],
                givenName: 'Erika', sn: ['Mustermann'], mail: 'erika@example.org', objectGUID: [guid],
                department: 'Kasse', telephoneNumber: '0815'], ['department', 'title'] as Set)

        // The GUID bytes above are ordered so that GUIDConverter's reversal of the first three
        // groups gives this text.
        assertEquals('01234567-89ab-cdef-0123-456789abcdef', user.objectGUID)
        assertEquals('Erika Mustermann', user.realName)
        // Only department is expected: telephoneNumber is not in the requested set, and title is
        // requested but has no value in the map.
        assertEquals([department: 'Kasse'], user.additionalLdapAttributes)
        UserToCreate toCreate = new UserToCreate(user, 'Benutzer')
        // The expected text does not include the second constructor argument.
        assertEquals('userName = emuster, realName = Erika Mustermann, email = erika@example.org', toCreate.toString())
    }

    @Test
    void actionToCallGivesBackItsActionWithDynamicParameter() {
        ActionToCall action = new ActionToCall(EServerAction.WRITE_DATASHEET, [elementId: 5L, layoutId: -1L])
        action.addDynamicParamWithPrefix('elementId', EServerAction.LOGIN, 'id', 'E')

        assertEquals(EServerAction.WRITE_DATASHEET, action.action)
        // The dynamic value is the prefix followed by %action.name%, and the action part uses
        // EServerAction's toString, so LOGIN gives 'login' and the result is 'E%login.id%'.
        assertEquals([elementId: 'E%login.id%'], action.dynamicParams)
        // elementId is expected to leave the static parameters once it becomes dynamic, while
        // layoutId stays.
        assertEquals([layoutId: -1L], action.staticParams)
    }

    @Test
    void entryTypesParseTheirWireValues() {
        Map common = [entryId: 7, state: 'VALID', isFormula: false, timestamp: '2026-12-01T10:00:00+01:00']

        ScopeValue date = ScopeEntryType.getTypeFor('date').createValue(common + [value: '2026-12-01T12:00:00+01:00'])
        // 12:00 at +01:00 is 11:00 UTC, so the value is compared as an instant, not as local time.
        // The timestamp 10:00+01:00 becomes 09:00Z in the same way.
        assertEquals(Date.from(java.time.Instant.parse('2026-12-01T11:00:00Z')), date.value)
        assertEquals(Date.from(java.time.Instant.parse('2026-12-01T09:00:00Z')), date.timestamp)

        ScopeValue number = ScopeEntryType.getTypeFor('Number').createValue(common + [value: [value: 1.5G, unit: 'EUR']])
        // A set compares by hashCode and equals, so ScopeNumber must treat 1.5 and 1.50 as equal
        // even though BigDecimal's own equals tells the two scales apart.
        assertEquals([new ScopeNumber(1.50G, 'EUR')] as Set, [number.value] as Set)
        assertEquals('1.5 EUR', number.value.toString())

        ScopeValue links = ScopeEntryType.getTypeFor('ElementLinks').createValue(common + [value: [
                [connectionId: 0, nodeId: 42, name: 'Rathaus'],
                [connectionId: 0, nodeId: 0, aspectId: 0, objectId: 9, name: 'Objekt']]])
        // Two link shapes are expected to give ELEMENT entities carrying their non-zero id: nodeId
        // in the first, objectId in the second.
        assertEquals([new TypedScopeEntity(42L, 'Rathaus', ScopeEntityType.ELEMENT),
                      new TypedScopeEntity(9L, 'Objekt', ScopeEntityType.ELEMENT)], links.value)

        ScopeValue unset = ScopeEntryType.getTypeFor('String').createValue(common + [state: 'NOT_SET', value: null])
        // The NOT_SET state gives a NullScopeValue, which still keeps the entryId as a Long.
        assertTrue(unset instanceof NullScopeValue)
        assertEquals(7L, unset.entryId)
    }

    @Test
    void nodeParentsChainToTheLastAsRoot() {
        // The parent ids and names are parallel lists, nearest parent first.
        ScopeNode node = new ScopeNode(1L, 'Raum', [2L, 3L, 4L], ['Etage', 'Haus', 'Stadt'], 10L, 'Orte', 20L, 'Top', false)

        assertEquals([2L, 3L, 4L], node.parentNodes*.id)
        // Each parent's own parent is the next one in the list, and the last has none.
        assertEquals([[3L], [4L], []], node.parentNodes.collect { it.parentNodes*.id })
        assertEquals(['Haus'], node.parentNodes[0].parentNodes*.name)
        assertTrue(node.parentNodes[2].isRoot())
    }

    @Test
    void datasheetCopyHasOwnListsAndFindsValuesByEntryId() {
        ScopeDatasheet sheet = new ScopeDatasheet(1L, new ScopeType(3L, 'Buchung', ElementType.NODE), 5L, new Date())
        ScopeValue value = new ScopeValue(101L, true, EntryValueState.VALID, false, null)
        sheet.values << new ScopeValue(100L, 'x', EntryValueState.VALID, false, null) << value

        ScopeDatasheet copy = new ScopeDatasheet(sheet)
        copy.values.clear()

        // assertSame expects the stored instance itself, not an equal copy.
        assertSame(value, sheet.findValueByEntryId(101L))
        assertNull(sheet.findValueByEntryId(102L))
        // Clearing the copy's list left the original's values in place, so the copy holds its own
        // list.
        assertNull(copy.findValueByEntryId(101L))
    }
}
