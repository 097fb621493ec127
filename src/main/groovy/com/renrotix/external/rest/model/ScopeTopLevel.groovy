/*
 * Adds a process flag, set at construction and read through isProcess, to an id-and-name entity.
 */
package com.renrotix.external.rest.model

class ScopeTopLevel extends ScopeEntity{
	private boolean isProcess
	
	ScopeTopLevel(Long id, String name, boolean isProcess) {
		super(id, name)
		this.isProcess = isProcess
	}

	boolean isProcess() {
		return isProcess
	}
}
