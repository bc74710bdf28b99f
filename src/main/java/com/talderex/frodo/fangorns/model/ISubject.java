/*
 * Minimal identity of a subject: its id, uri and type, all as strings.
 */
package com.talderex.frodo.fangorns.model;

public interface ISubject {

    String getId();

    String getUri();

    String getType();

}
