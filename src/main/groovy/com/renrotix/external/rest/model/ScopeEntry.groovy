/*
 * A datasheet entry with an entry type and a flag for whether it is a table column.
 */
package com.renrotix.external.rest.model

class ScopeEntry extends ScopeEntity {
	ScopeEntryType type
	boolean isTableColumn

	/**
	 * Defaults to the UNSUPPORTED type and to not being a table column.
	 */
	ScopeEntry(Long id, String name) {
		this(id, name, ScopeEntryType.UNSUPPORTED, false)
	}
	ScopeEntry(Long id, String name, ScopeEntryType type, boolean isTableColumn) {
		super(id, name)
		this.type = type
		this.isTableColumn = isTableColumn
	}
}
