/*
 * A single-method callback that receives a keyword string when one is clicked.
 */
package com.talderex.frodo.search.fragment;

public interface OnSearchKeywordClickListener {
    void onKeywordClick(String keyword);
}
