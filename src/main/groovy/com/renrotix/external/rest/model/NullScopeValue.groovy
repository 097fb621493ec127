/*
 * Represents an entry with no value: NOT_SET state, null payload, always reported as a null value.
 */
package com.renrotix.external.rest.model

final class NullScopeValue extends ScopeValue {

  NullScopeValue(Long entryId, Date timestamp) {
    super(entryId, null, EntryValueState.NOT_SET, false, timestamp)
  }

  @Override
  boolean isNullValue() {
    return true
  }
}
