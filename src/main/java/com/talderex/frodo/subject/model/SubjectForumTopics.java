package com.talderex.frodo.subject.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a subject's forum topics.
 */
public class SubjectForumTopics {
    public List<SubjectForumTopic> topics = new ArrayList<>();
    public int start;
    public int count;
    public int total;
}
