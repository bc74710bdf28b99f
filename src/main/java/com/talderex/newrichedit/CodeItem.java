/*
 * Shows a code block as editable text with no inline styling and reports focus gains and taps to
 * the editor's focus listener. Each bind sets the text, installs a BlockTextInterface built from
 * the block, the selection and the editor's callbacks, and then replaces both listeners so a
 * recycled holder only reports for its current block.
 */
package com.talderex.newrichedit;

import android.view.View;
import android.widget.EditText;

import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.view.BlockStyleText;
import com.talderex.richeditview.R;

class CodeItem extends AbstractItem {

    private BlockStyleText text;

    public CodeItem(View itemView) {
        super(itemView);
        text = (BlockStyleText) itemView.findViewById(R.id.rd__text);
    }

    @Override
    public void bindData(int groupPosition, int childPosition, int nextType, Block block,
            SelectItem selectItem, final RichEditItemInterface itemInterface) {
        text.setText(block.text);
        text.setRichTextInterface(new BlockTextInterface(false, block, selectItem,
                itemInterface.getBlockEditInterface(), itemInterface.getRichFocusChangeListener(),
                itemInterface.getContentEditorInterface()));
        // Inline style ranges and entity ranges are passed as null, so code text gets no bold,
        // links or entities, unlike QuoteItem, which passes the block's ranges.
        text.bindData(block.text, null, null, itemInterface.getEntityMap());

        // Gaining focus reports with a final argument of true, while a click reports false. The
        // type sent is this holder's own view type, and nothing is reported when the editor has no
        // focus listener.
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && itemInterface.getRichFocusChangeListener() != null) {
                    itemInterface.getRichFocusChangeListener().onEditFocusChange(
                            getAdapterPosition(), text.getSelectionStart(), getItemViewType(), true);
                }
            }
        });
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemInterface.getRichFocusChangeListener() != null) {
                    itemInterface.getRichFocusChangeListener().onEditFocusChange(
                            getAdapterPosition(), text.getSelectionStart(), getItemViewType(), false);
                }
            }
        });
    }

    /**
     * The cursor position is ignored, since one text field holds the whole block.
     */
    @Override
    public EditText getEditText(int selectionStart) {
        return text;
    }

}
