/*
 * Holds the user, button and target ids of one connection button run, plus a create flag, stored
 * as given.
 */
package com.renrotix.external.rest.model

class ConnectionButtonExecution {

    Long userId
    Long buttonId
    Long targetId
    Boolean create

    ConnectionButtonExecution(Long userId, Long buttonId, Long targetId, Boolean create) {
        this.userId = userId
        this.buttonId = buttonId
        this.targetId = targetId
        this.create = create
    }

}
