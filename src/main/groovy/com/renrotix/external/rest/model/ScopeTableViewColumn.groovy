/*
 * A table view column that pairs a datasheet entry with a display name and a column type.
 */
package com.renrotix.external.rest.model

class ScopeTableViewColumn {
	ScopeEntry entry
	String name
	ScopeColumnType columnType

	ScopeTableViewColumn(ScopeEntry entry, String name, ScopeColumnType columnType) {
		this.entry = entry
		this.name = name
		this.columnType = columnType
	}
}
