/*
 * Wraps a list of posting suggestions, created empty.
 */
package com.talderex.frodo.status.model;

import java.util.ArrayList;

public class StatusPostSuggestionItems {
    public ArrayList<StatusPostSuggestionItem> items = new ArrayList<>();
}
