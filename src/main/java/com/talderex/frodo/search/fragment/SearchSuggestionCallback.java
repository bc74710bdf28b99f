/*
 * A callback that maps a piece of text to a suggestion string.
 */
package com.talderex.frodo.search.fragment;

public interface SearchSuggestionCallback {
    String getSuggestion(String text);
}
