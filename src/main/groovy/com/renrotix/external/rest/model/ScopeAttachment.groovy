/*
 * A named entity that ties an id and a name to a File.
 */
package com.renrotix.external.rest.model

class ScopeAttachment extends ScopeEntity {

	File file

	ScopeAttachment(Long id, File file, String name) {
		super(id, name)
		this.file = file
	}
}
