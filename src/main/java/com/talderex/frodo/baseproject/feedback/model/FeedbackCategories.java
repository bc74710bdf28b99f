package com.talderex.frodo.baseproject.feedback.model;

import java.util.ArrayList;

/**
 * The help center's feedback categories.
 */
public class FeedbackCategories {
    public ArrayList<FeedbackCategory> items = new ArrayList<>();
}
