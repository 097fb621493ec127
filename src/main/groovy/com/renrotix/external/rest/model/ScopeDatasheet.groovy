/*
 * Holds one element's datasheet for a given type, author and version, with lists of entries and
 * values that can be searched by entry id.
 */
package com.renrotix.external.rest.model

class ScopeDatasheet {
	Long elementId
	ScopeType type
	Long authorId
	Date version
	List<ScopeEntry> entries = []
	List<ScopeValue> values = []

	ScopeDatasheet(Long elementId, ScopeType type, Long authorId, Date version) {
		this.elementId = elementId
		this.type = type
		this.authorId = authorId
		this.version = version
	}

	/**
	 * The copy gets new lists, but it shares the entry and value objects with the source.
	 */
	ScopeDatasheet(ScopeDatasheet toClone) {
		this(toClone.elementId, toClone.type, toClone.authorId, toClone.version)
		entries = toClone.entries.collect { it }
		values = toClone.values.collect { it }
	}

	/**
	 * Returns the first value with an equal entryId, or null if there is none.
	 */
	ScopeValue findValueByEntryId(Long entryId) {
		ScopeValue result = null
		for (ScopeValue value in values) {
			if (value.entryId == entryId) {
				result = value
				break
			}
		}
		return result
	}
}
