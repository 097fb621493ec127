/*
 * Describes an existing user with an id, an LDAP flag and an optional login node on top of the
 * shared name and email fields. Equality and hashing depend only on the id.
 */
package com.renrotix.external.rest.model

final class ScopeUser extends User {
	
	private Long id
	private ScopeNode loginNode
	private boolean isLdap
	
	ScopeUser(Long id, String userName, String realName, String email, boolean isLdap, ScopeNode loginNode) {
		super(userName,  realName, email)
		this.id = id
		this.loginNode = loginNode
		this.isLdap = isLdap
	}
	
	/**
	 * Leaves the login node null.
	 */
	ScopeUser(Long id, String userName, String realName, String email, boolean isLdap) {
		this(id, userName, realName, email, isLdap, null)
	}

	Long getId() {
		return id
	}

	ScopeNode getLoginNode() {
		return loginNode
	}

	boolean getIsLdap() {
		return isLdap
	}
	
	boolean equals(o) {
		if (this.is(o)) return true
		if (!(o instanceof ScopeUser)) return false
		ScopeUser that = (ScopeUser)o
		// Two users with null ids count as equal, since null != null is false here.
		if (id != that.id) return false
		return true
	}

	int hashCode() {
		// A null id hashes to 0, matching equals.
		return (id != null ? id.hashCode() : 0)
	}
		
}
