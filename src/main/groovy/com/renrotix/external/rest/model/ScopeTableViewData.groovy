/*
 * Holds a table view's id with its column and row lists, both starting empty.
 */
package com.renrotix.external.rest.model

class ScopeTableViewData {
	Long tableViewId
	List<ScopeTableViewColumn> columns =  new ArrayList()
	List<ScopeTableViewRow> rows =  new ArrayList()
}
