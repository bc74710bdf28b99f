/*
 * Maps the three inline styles to the upper-case string that value() returns, for example BOLD to
 * "BOLD".
 */
package com.talderex.newrichedit.type;

public enum InlineStyleType {
    BOLD("BOLD"),
    UNDERLINE("UNDERLINE"),
    ITALIC("ITALIC");

    private String type;

    InlineStyleType(String fieldValue) {
        this.type = fieldValue;
    }

    public final String value() {
        return type;
    }
}
