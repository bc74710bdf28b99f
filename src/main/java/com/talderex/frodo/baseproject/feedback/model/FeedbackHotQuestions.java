/*
 * Holds a list of hot questions, empty by default, plus a separate count.
 */
package com.talderex.frodo.baseproject.feedback.model;

import java.util.ArrayList;

public class FeedbackHotQuestions {

    public ArrayList<FeedbackHotQuestion> items = new ArrayList<>();
    public int count;
}
