/*
 * Callback pair that signals when a search begins and when it ends.
 */
package com.talderex.frodo;

public interface SearchInterface {
    void onSearchStart();
    void onSearchEnd();
}
