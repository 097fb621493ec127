/*
 * A named layout entity linked to a type through typeId.
 */
package com.renrotix.external.rest.model

class ScopeLayout extends ScopeEntity {
	Long typeId

	ScopeLayout(Long id, String name, Long typeId) {
		super(id, name)
		this.typeId = typeId
	}
}
