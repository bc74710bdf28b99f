/*
 * Toolbar contract: set a title, and set and read back an integer scroll offset.
 */
package com.talderex.frodo.subject.view.celebrity;

public interface ToolbarTransformer {

    void setTitle2(String title);

    void setScrollOffset(int offset);
    int getScrollOffset();
}
