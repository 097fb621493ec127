/*
 * The base class for named model objects whose equality and hash use only the id, so the name is
 * ignored.
 */
package com.renrotix.external.rest.model

abstract class ScopeEntity {
	Long id
	String name

	ScopeEntity(Long id, String name) {
		this.id = id
		this.name = name
	}

	@Override
	boolean equals(o) {
		if (this.is(o)) {
			return true
		}
		// Subclasses are not told apart, so any two ScopeEntity objects with the same id compare
		// equal, including two with null ids.
		if (!(o instanceof ScopeEntity)) {
			return false
		}
		ScopeEntity that = (ScopeEntity) o
		if (id != that.id) {
			return false
		}
		return true
	}

	@Override
	int hashCode() {
		return (id != null ? id.hashCode() : 0)
	}

	@Override
	String toString() {
		return "ScopeEntity{" + "id=" + id + ", name='" + name + '\'' + '}'
	}
}
