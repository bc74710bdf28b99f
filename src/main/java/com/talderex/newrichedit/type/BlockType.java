/*
 * Maps each block kind to the lower-case, hyphenated string that value() returns, for example CODE
 * to "code-block".
 */
package com.talderex.newrichedit.type;

public enum BlockType {
    UNSTYLED("unstyled"),
    HEADER_TWO("header-two"),
    BLOCKQUOTE("blockquote"),
    ATOMIC("atomic"),
    CODE("code-block"),
    LATEX("latex");

    private String type;

    BlockType(String fieldValue) {
        this.type = fieldValue;
    }

    public final String value() {
        return type;
    }
}
