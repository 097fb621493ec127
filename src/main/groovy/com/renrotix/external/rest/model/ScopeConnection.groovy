/*
 * A named link from a source node to a target node.
 */
package com.renrotix.external.rest.model

class ScopeConnection extends ScopeEntity {
	public ScopeNode source
	public ScopeNode target

	ScopeConnection(Long id, String name, ScopeNode source, ScopeNode target) {
		super(id, name)
		this.source = source
		this.target = target
	}
	/**
	 * Uses an empty name rather than null.
	 */
	ScopeConnection(Long id, ScopeNode source, ScopeNode target) {
		this(id, '', source, target)
	}
}
