package com.talderex.newrichedit;

/**
 * Told when the text of an editor item goes over its length limit.
 */
public interface OnLimitTextEditListener {

    void onContentExceed(int position, int type, int maxSize);
}
