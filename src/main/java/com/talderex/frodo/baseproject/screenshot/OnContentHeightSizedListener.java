package com.talderex.frodo.baseproject.screenshot;

/**
 * Told by a share frame once its content has (or could not get) its full height for a screenshot.
 */
public interface OnContentHeightSizedListener {
    void onContentHeightSized(boolean success);
}
