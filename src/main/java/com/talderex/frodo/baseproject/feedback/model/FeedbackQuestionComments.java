package com.talderex.frodo.baseproject.feedback.model;

import java.util.ArrayList;

/**
 * A page of the comments on a feedback question.
 */
public class FeedbackQuestionComments {
    public int start;
    public int count;
    public int total;
    public ArrayList<FeedbackQuestionComment> comments = new ArrayList<>();
}
