/*
 * What a link in a value points at: an element or an attached file.
 */
package com.renrotix.external.rest.model

enum ScopeEntityType {
    ELEMENT,
    ATTACHMENT
}
