package com.talderex.newrichedit;

import android.view.ViewGroup;
import android.widget.EditText;


/**
 * The row of the title and introduction header; its fields take the cursor like text rows (the
 * title for cursor 0, the introduction otherwise).
 */
class TitleAndIntroductionItem extends HeaderFooterItem {

    private final TitleAndIntroductionInterface mHeader;

    public TitleAndIntroductionItem(ViewGroup parent, TitleAndIntroductionInterface header) {
        super(header.createHeaderFooter(parent, false));
        mHeader = header;
    }

    @Override
    public EditText getEditText(int cursor) {
        return cursor <= 0 ? mHeader.mTitleView : mHeader.mIntroductionView;
    }
}
