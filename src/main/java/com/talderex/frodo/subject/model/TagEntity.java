package com.talderex.frodo.subject.model;

/**
 * One subject tag of a user's marks with the number of marks that carry it.
 */
public class TagEntity {
    public String name;
    public int count;

    public TagEntity() {
    }

    public TagEntity(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
