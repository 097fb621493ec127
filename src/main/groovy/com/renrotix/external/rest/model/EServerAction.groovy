/*
 * One constant for each server call that the client makes. toString gives the action name, which
 * is also the call's path below the API URL.
 */
package com.renrotix.external.rest.model

enum EServerAction {
    LOGIN('login'),
    LOGOUT('logout'),
    GET_TABLE_VIEW_DATA('tableViewData'),
    WRITE_DATASHEET('datasheet'),
    SAVE_FILE('files')

    private final String actionName

    EServerAction(String actionName) {
        this.actionName = actionName
    }

    /**
     * The inverse of toString; an unknown name gives null.
     */
    static EServerAction forActionName(String actionName) {
        values().find { it.actionName == actionName }
    }

    @Override
    String toString() {
        return actionName
    }
}
