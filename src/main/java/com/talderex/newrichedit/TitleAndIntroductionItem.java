package com.talderex.newrichedit;

import android.view.ViewGroup;
import android.widget.EditText;

import com.talderex.newrichedit.model.Block;

/**
 * The row of the title and introduction header; its fields take the cursor like text rows (the
 * title for cursor 0, the introduction otherwise).
 */
class TitleAndIntroductionItem extends AbstractItem {

    private final TitleAndIntroductionInterface mHeader;

    public TitleAndIntroductionItem(ViewGroup parent, TitleAndIntroductionInterface header) {
        super(header.createHeaderFooter(parent, false));
        mHeader = header;
    }

    @Override
    public void bindData(int position, int cursor, int selectionEndPos, Block block, SelectItem item,
                         RichEditItemInterface richEditInterface) {
    }

    @Override
    public EditText getEditText(int cursor) {
        return cursor <= 0 ? mHeader.mTitleView : mHeader.mIntroductionView;
    }
}
