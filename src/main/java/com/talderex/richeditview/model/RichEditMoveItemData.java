package com.talderex.richeditview.model;

/**
 * One row of the drag-and-drop list: an editor item, and for a text item the part of its text
 * (from begin to patternBegin) that the row shows.
 */
public class RichEditMoveItemData {

    public RichEditItemData item;
    public int begin;
    public int patternBegin;

    public RichEditMoveItemData() {
    }

    public RichEditMoveItemData(RichEditItemData item, int begin, int patternBegin) {
        this.item = item;
        this.begin = begin;
        this.patternBegin = patternBegin;
    }
}
