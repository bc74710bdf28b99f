package com.talderex.frodo.subject.model;

import com.talderex.frodo.subject.model.subject.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of events, e.g. the events near another one.
 */
public class EventList {
    public List<Event> events = new ArrayList<>();
    public int start;
    public int count;
    public int total;
}
