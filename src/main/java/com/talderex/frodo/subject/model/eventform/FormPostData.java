package com.talderex.frodo.subject.model.eventform;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of an event's registration form, sent as JSON.
 */
public class FormPostData {
    public List<Solution> solutions = new ArrayList<>();
}
