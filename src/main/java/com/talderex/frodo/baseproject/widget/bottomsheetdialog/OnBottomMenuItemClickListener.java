package com.talderex.frodo.baseproject.widget.bottomsheetdialog;

/**
 * Told when a BottomMenu item is tapped; returns true when it handled the item, which stops the
 * menu from asking further listeners.
 */
public interface OnBottomMenuItemClickListener {
    boolean onMenuItemSelected(int id);
}
