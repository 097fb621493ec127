/*
 * Whether an entry holds a value; it travels by its constant name.
 */
package com.renrotix.external.rest.model

enum EntryValueState {
    VALID,
    NOT_SET
}
