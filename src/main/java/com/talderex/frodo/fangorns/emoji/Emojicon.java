package com.talderex.frodo.fangorns.emoji;

/**
 * One key of the emoji board: the emoji's text code (such as "[smile]"), or the delete key.
 */
public class Emojicon {

    private final String emojiString;
    private boolean deleteButton;

    private Emojicon(String emojiString) {
        this.emojiString = emojiString;
    }

    public static Emojicon fromResource(String emojiString) {
        return new Emojicon(emojiString);
    }

    /**
     * Marks this key as the board's delete key.
     */
    public Emojicon setDeleteButton() {
        this.deleteButton = true;
        return this;
    }

    public boolean isDeleteButton() {
        return deleteButton;
    }

    public String getEmojiString() {
        return emojiString;
    }
}
