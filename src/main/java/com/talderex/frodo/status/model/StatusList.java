/*
 * Wraps a list of statuses, created empty at construction.
 */
package com.talderex.frodo.status.model;

import com.talderex.frodo.baseproject.status.Status;

import java.util.ArrayList;

public class StatusList {
    public ArrayList<Status> items;

    public StatusList() {
        items = new ArrayList<>();
    }
}
