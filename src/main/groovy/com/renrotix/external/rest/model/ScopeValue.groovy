/*
 * Carries one entry's value together with its state, formula flag and timestamp, all set in the
 * constructor.
 */
package com.renrotix.external.rest.model

class ScopeValue {

    Long entryId

    Object value

    boolean isFormula

    EntryValueState state

    Date timestamp

    ScopeValue(Long entryId, Object value, EntryValueState state, boolean isFormula, Date timestamp) {
        this.entryId = entryId
        this.value = value
        this.state = state
        this.isFormula = isFormula
        this.timestamp = timestamp
    }

    /**
     * Returns false whatever value holds, even when it is null.
     */
    boolean isNullValue() {
        return false
    }
}
