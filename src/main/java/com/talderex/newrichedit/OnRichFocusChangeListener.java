package com.talderex.newrichedit;

/**
 * Told which editor item holds the focus (position and cursor offset, -1 for none) and its item type.
 */
public interface OnRichFocusChangeListener {

    void onEditFocusChange(int position, int composingOffset, int type, boolean updateViews);
}
