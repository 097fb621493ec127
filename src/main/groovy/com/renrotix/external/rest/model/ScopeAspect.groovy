/*
 * A named aspect entity whose equality comes from the id in ScopeEntity.
 */
package com.renrotix.external.rest.model

class ScopeAspect extends ScopeEntity {
	ScopeAspect(Long id, String name) {
		super(id, name)
	}
}
