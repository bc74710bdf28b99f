package com.talderex.newrichedit;

/**
 * Told when the text of an editor item changed.
 */
public interface OnContentEditListener {

    void onContentEditor(int position, int type);
}
