/*
 * Declares an empty abstract base type with no members.
 */
package com.talderex.frodo.uri;

public abstract class UriBuilder {
}
