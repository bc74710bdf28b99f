package com.talderex.frodo.subject.model.subject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of subjects of one kind.
 */
public class SubjectsWrapper<T> {
    public List<T> subjects = new ArrayList<>();
    public int start;
    public int count;
    public int total;
}
