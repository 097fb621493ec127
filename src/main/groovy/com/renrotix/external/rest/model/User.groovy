/*
 * Abstract base holding a user name, real name and email, set once by the constructor and exposed
 * through getters and toString.
 */
package com.renrotix.external.rest.model

abstract class User {
	private String userName
	private String realName
	private String email
	
	User(String userName, String realName, String email) {
		this.userName = userName
		this.realName = realName
		this.email = email
	}

	String getUserName() {
		return userName
	}

	String getRealName() {
		return realName
	}

	String getEmail() {
		return email
	}

	public String toString() {
		// Null fields are interpolated as the text null.
		return "userName = ${userName}, realName = ${realName}, email = ${email}"
	}
	
}
