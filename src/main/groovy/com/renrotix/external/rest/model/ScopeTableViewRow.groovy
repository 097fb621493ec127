/*
 * Pairs an element id with its value list, which starts empty.
 */
package com.renrotix.external.rest.model

class ScopeTableViewRow{
	Long elementId
	List<ScopeValue> values
	
	public ScopeTableViewRow(){
		values = new ArrayList()
	}
}
