package com.talderex.newrichedit;

import android.view.View;

import com.talderex.newrichedit.model.Block;

/**
 * The row of a separator block: a plain line, nothing to edit.
 */
class SeparatorItem extends AbstractItem {

    public SeparatorItem(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(int position, int cursor, int selectionEndPos, Block block, SelectItem item,
                         RichEditItemInterface richEditInterface) {
    }
}
