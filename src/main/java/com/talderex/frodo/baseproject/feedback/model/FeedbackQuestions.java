package com.talderex.frodo.baseproject.feedback.model;

import java.util.ArrayList;

/**
 * A page of the user's feedback questions; total counts all of them.
 */
public class FeedbackQuestions {
    public int start;
    public int count;
    public int total;
    public ArrayList<FeedbackQuestion> items = new ArrayList<>();
}
