/*
 * Adds a public entity type to an id-and-name entity and makes equality and hashing include that
 * type on top of the parent's result.
 */
package com.renrotix.external.rest.model

import groovy.transform.CompileStatic

@CompileStatic
class TypedScopeEntity extends ScopeEntity {

    public ScopeEntityType type

    TypedScopeEntity(Long id, String name, ScopeEntityType type) {
        super(id, name)
        this.type = type
    }

    boolean equals(o) {
        if (this.is(o)) return true
        // Compares exact classes, so an instance of a subclass never equals a plain
        // TypedScopeEntity.
        if (o == null || getClass() != o.class) return false
        if (!super.equals(o)) return false

        TypedScopeEntity that = (TypedScopeEntity) o

        if (type != that.type) return false

        return true
    }

    int hashCode() {
        int result = super.hashCode()
        // Expects type to be non-null, since its hashCode is called directly.
        result = 31 * result + type.hashCode()
        return result
    }
}
