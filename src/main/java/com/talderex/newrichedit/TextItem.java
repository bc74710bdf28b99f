/*
 * Binds an unstyled paragraph block to the BlockStyleText inside its item view, with inline
 * styles, entity ranges, the entity map and a link click listener. Focus gain and clicks are
 * reported to the editor's focus listener as UNSTYLED items, with true for focus and false for
 * clicks.
 */
package com.talderex.newrichedit;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.type.RichEditItemType;
import com.talderex.newrichedit.view.BlockStyleText;
import com.talderex.richeditview.R;

class TextItem extends AbstractItem {

    private BlockStyleText text;

    public TextItem(View view) {
        super(view);

        text = (BlockStyleText) view.findViewById(R.id.rd__text);

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void bindData(int viewType, int position, int itemCount, Block block, SelectItem selectItem, final RichEditItemInterface itemInterface) {
        // Only adapter positions 0 and 1 show the editor hint; later paragraphs clear it, so a
        // recycled view does not keep a hint from an earlier position.
        if (position > 1) {
            text.setHint(null);
        } else {
            text.setHint(itemInterface.getHint());
        }
        text.setClickLinkInterface(itemInterface.getClickLinkListener());
        // Rebuilt on each bind so edits and delete or enter keys act on the block currently shown,
        // not one bound earlier to this recycled view.
        text.setRichTextInterface(new BlockTextInterface(true, block, selectItem,
                itemInterface.getBlockEditInterface(), itemInterface.getRichFocusChangeListener(), itemInterface.getContentEditorInterface()));
        text.bindData(block.text, block.inlineStyleRanges, block.entityRanges, itemInterface.getEntityMap());

        // Adapter position and cursor are read when the event fires, so they reflect moves since
        // binding; losing focus reports nothing.
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (itemInterface.getRichFocusChangeListener() != null) {
                        itemInterface.getRichFocusChangeListener().onEditFocusChange(
                                getAdapterPosition(), text.getSelectionStart(), RichEditItemType.UNSTYLED.value(), true);
                    }
                }
            }
        });

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemInterface.getRichFocusChangeListener() != null) {
                    itemInterface.getRichFocusChangeListener().onEditFocusChange(
                            getAdapterPosition(), text.getSelectionStart(), RichEditItemType.UNSTYLED.value(), false);
                }
            }
        });
    }

    @Override
    public EditText getEditText(int position) {
        return text;
    }

}
