/*
 * The element kinds of the model that a ScopeType describes.
 */
package com.renrotix.external.rest.model

enum ElementType {
    NODE,
    CONNECTION
}
