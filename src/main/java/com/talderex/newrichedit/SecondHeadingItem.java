/*
 * Binds a second-level heading block to its BlockStyleText, which is the item view itself, and
 * reports focus and clicks on it to the editor's focus listener. Unlike TextItem, only the plain
 * text is bound, with no inline styles, entity ranges or hint.
 */
package com.talderex.newrichedit;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.type.RichEditItemType;
import com.talderex.newrichedit.view.BlockStyleText;

class SecondHeadingItem extends AbstractItem {

    private BlockStyleText text;

    public SecondHeadingItem(View view) {
        super(view);

        text = (BlockStyleText) view;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void bindData(int viewType, int position, int itemCount, Block block, SelectItem selectItem, RichEditItemInterface itemInterface) {
        // A new BlockTextInterface is attached on each bind, so text and key events from this
        // recycled view act on the block bound now.
        text.setRichTextInterface(new BlockTextInterface(true, block, selectItem,
                itemInterface.getBlockEditInterface(), itemInterface.getRichFocusChangeListener(), itemInterface.getContentEditorInterface()));

        text.bindData(block.text);

        // Position and cursor are read when the event fires, through getAdapterPosition, so they
        // stay correct after items move. Gaining focus reports true, a click reports false, and
        // losing focus reports nothing.
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int position = getAdapterPosition();
                    int cursorPosition = text.getSelectionStart();
                    if (itemInterface.getRichFocusChangeListener() != null) {
                        itemInterface.getRichFocusChangeListener().onEditFocusChange(position, cursorPosition, RichEditItemType.SECOND_HEADING.value(), true);
                    }

                }
            }
        });

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                int cursorPosition = text.getSelectionStart();
                if (itemInterface.getRichFocusChangeListener() != null) {
                    itemInterface.getRichFocusChangeListener().onEditFocusChange(position, cursorPosition, RichEditItemType.SECOND_HEADING.value(), false);
                }
            }
        });
    }

    @Override
    public EditText getEditText(int position) {
        return text;
    }

}
