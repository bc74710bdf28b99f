/*
 * Numbers each kind of editor item through value(), from NONE at -1 up to LATEX at 9. The codes
 * above 5 add TITLE, INTRODUCTION, CODE and LATEX to the existing list.
 */
package com.talderex.newrichedit.type;

/**
 * UNSTYLED = 0;
 * QUOTE = 1;
 * SECOND_HEADING = 2;
 * DIVIDER = 3;
 * IMAGE = 4;
 * CARD = 5;
 */
public enum RichEditItemType {

    NONE(-1),
    UNSTYLED(0),
    QUOTE(1),
    SECOND_HEADING(2),
    DIVIDER(3),
    IMAGE(4),
    CARD(5),
    TITLE(6),
    INTRODUCTION(7),
    CODE(8),
    LATEX(9);

    private final int value;

    RichEditItemType(int value) {
        this.value = value;
    }

    public final int value() {
        return value;
    }
}
