/*
 * The session that login returns and that every call sends. The client puts a new session into
 * the same token when it logs in again after a timeout.
 */
package com.renrotix.external.rest.model

class UserToken {
    String sessionId
}
