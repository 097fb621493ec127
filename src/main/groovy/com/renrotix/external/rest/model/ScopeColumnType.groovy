/*
 * The kind of a table view column; the client reads it by its constant name.
 */
package com.renrotix.external.rest.model

enum ScopeColumnType {
    /** A column that shows the value of one datasheet entry. */
    ENTRY
}
