package com.talderex.frodo.subject.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A subject's awards, one entry a ceremony.
 */
public class SubjectAwardList {
    public List<SubjectAward> awards = new ArrayList<>();
    public int start;
    public int count;
    public int total;
}
