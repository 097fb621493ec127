/*
 * Attaches an element type, given at construction, to an id-and-name entity.
 */
package com.renrotix.external.rest.model

class ScopeType extends ScopeEntity {
	ElementType type

	ScopeType(Long id, String name, ElementType type) {
		super(id, name)
		this.type = type
	}
}
