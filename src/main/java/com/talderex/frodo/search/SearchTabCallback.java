/*
 * Receives the position of a newly selected tab.
 */
package com.talderex.frodo.search;

public interface SearchTabCallback {
    void onTabSelected(int position);
}
