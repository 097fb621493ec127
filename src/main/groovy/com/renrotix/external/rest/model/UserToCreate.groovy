/*
 * Describes a user still to be created under a target node name, with optional initial values.
 * Fields come either directly or from an LdapUser's name, real name and email. Shorter
 * constructors delegate to the full one.
 */
package com.renrotix.external.rest.model

final class UserToCreate extends User {

	private String targetNodeName
	private List<ScopeValue> initialValues
	
	UserToCreate(String userName, String realName, String email, String targetNodeName, List<ScopeValue> initialValues) {
		super(userName, realName, email)
		this.targetNodeName = targetNodeName
		this.initialValues = initialValues
	}
	
	UserToCreate(LdapUser basedUpon, String targetNodeName, List<ScopeValue> initialValues) {
		this(basedUpon.userName, basedUpon.realName, basedUpon.email, targetNodeName, initialValues)
	}

	UserToCreate(String userName, String realName, String email, String targetNodeName) {
		// Each instance gets its own new empty list, so values added later are not shared.
		this(userName, realName, email, targetNodeName, new ArrayList<ScopeValue>())
	}
	
	UserToCreate(LdapUser basedUpon, String targetNodeName) {
		this(basedUpon, targetNodeName, new ArrayList<ScopeValue>())
	}

	String getTargetNodeName() {
		return targetNodeName
	}

	List<ScopeValue> getInitialValues() {
		// Returns the held list itself, so changes by the caller show in this object.
		return initialValues
	}
	
	@Override	
	public String toString() {
		// Same format as User; the target node and initial values are left out.
		return "userName = ${userName}, realName = ${realName}, email = ${email}"
	}
}
