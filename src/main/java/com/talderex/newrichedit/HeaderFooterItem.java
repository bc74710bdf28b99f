package com.talderex.newrichedit;

import android.view.View;

import com.talderex.newrichedit.model.Block;

/**
 * The row of a header or footer view; the header binds its own view.
 */
class HeaderFooterItem extends AbstractItem {

    public HeaderFooterItem(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(int position, int cursor, int selectionEndPos, Block block, SelectItem item,
                         RichEditItemInterface richEditInterface) {
    }
}
