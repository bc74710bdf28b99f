/*
 * Kinds of rich-edit entry, each with a fixed integer code used when parcelling; -1 means no type.
 */
package com.talderex.richeditview.model;

public enum RichEditItemType {
    ITEM_TYPE_NONE(-1),
    ITEM_TYPE_TEXT(0),
    ITEM_TYPE_IMAGE(1),
    ITEM_TYPE_TITLE(2),
    ITEM_TYPE_FOOTER(3),
    ITEM_TYPE_HEADER(4);

    RichEditItemType(int value) {
        this.value = value;
    }

    public final int value() {
        return value;
    }

    private int value;
}
