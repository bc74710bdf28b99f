/*
 * Maps each entity kind to the upper-case string that value() returns, which the model classes
 * report as their default type.
 */
package com.talderex.newrichedit.type;

public enum EntityType {
    IMAGE("IMAGE"),
    VIDEO("VIDEO"),
    LINK("LINK"),
    SUBJECT("SUBJECT"),
    SEPARATOR("SEPARATOR"),
    POLL("POLL");

    private String type;

    EntityType(String fieldValue) {
        this.type = fieldValue;
    }

    public final String value() {
        return type;
    }
}
