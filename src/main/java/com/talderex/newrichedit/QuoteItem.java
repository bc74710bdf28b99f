/*
 * Shows a quote block as styled editable text, with inline styles, entities and link taps, and
 * reports focus gains and taps to the editor's focus listener using the QUOTE type. The quote icon
 * is shown only on the last block of a run of consecutive quotes, which is decided from the type
 * of the following block. Listeners are replaced on every bind so a recycled holder reports only
 * for its current block.
 */
package com.talderex.newrichedit;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.type.RichEditItemType;
import com.talderex.newrichedit.view.BlockStyleText;
import com.talderex.richeditview.R;

class QuoteItem extends AbstractItem {

    private BlockStyleText text;
    /**
     * Switched between VISIBLE and INVISIBLE, never GONE, so the space it takes stays reserved and
     * quote text lines up the same whether or not the mark shows.
     */
    private ImageView quoteIcon;

    public QuoteItem(View itemView) {
        super(itemView);
        text = (BlockStyleText) itemView.findViewById(R.id.rd__text);
        quoteIcon = (ImageView) itemView.findViewById(R.id.rd__icon);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void bindData(int groupPosition, int childPosition, int nextType,
            Block block, SelectItem selectItem, final RichEditItemInterface itemInterface) {
        text.setText(block.text);
        // Link taps go to the editor's link listener. CodeItem does not set one.
        text.setClickLinkInterface(itemInterface.getClickLinkListener());
        text.setRichTextInterface(new BlockTextInterface(true, block, selectItem, itemInterface
                .getBlockEditInterface(), itemInterface.getRichFocusChangeListener(), itemInterface
                .getContentEditorInterface()));
        text.bindData(block.text, block.inlineStyleRanges, block.entityRanges,
                itemInterface.getEntityMap());

        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && itemInterface.getRichFocusChangeListener() != null) {
                    // The QUOTE constant is reported here instead of this holder's view type.
                    // Gaining focus passes true, while a click passes false.
                    itemInterface.getRichFocusChangeListener().onEditFocusChange(
                            getAdapterPosition(), text.getSelectionStart(), RichEditItemType.QUOTE.value(), true);
                }
            }
        });
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemInterface.getRichFocusChangeListener() != null) {
                    itemInterface.getRichFocusChangeListener().onEditFocusChange(
                            getAdapterPosition(), text.getSelectionStart(), RichEditItemType.QUOTE.value(), false);
                }
            }
        });

        // Example: for three quote blocks in a row, the first two see a next type of QUOTE and
        // hide the icon, and only the third shows it.
        if (nextType == RichEditItemType.QUOTE.value()) {
            quoteIcon.setVisibility(View.INVISIBLE);
        } else {
            quoteIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public EditText getEditText(int selectionStart) {
        return text;
    }

    /**
     * Sets the icon from the caller's choice instead of the next-block rule. The next bindData
     * call applies that rule again.
     */
    public void showQuote(boolean isShow) {
        quoteIcon.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

}
