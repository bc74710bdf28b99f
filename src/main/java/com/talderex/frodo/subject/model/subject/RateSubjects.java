package com.talderex.frodo.subject.model.subject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of subjects to rate.
 */
public class RateSubjects {
    public List<LegacySubject> subjects = new ArrayList<>();
    public int start;
    public int count;
    public int total;
}
