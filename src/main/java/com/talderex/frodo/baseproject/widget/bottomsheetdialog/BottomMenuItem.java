/*
 * A menu entry that pairs its displayed label with the actionId sent to click listeners when it is
 * tapped.
 */
package com.talderex.frodo.baseproject.widget.bottomsheetdialog;

public class BottomMenuItem {

    public String label;
    public int actionId;

    public BottomMenuItem(String label, int actionId) {
        this.label = label;
        this.actionId = actionId;
    }
}
