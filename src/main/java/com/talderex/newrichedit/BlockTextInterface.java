/*
 * Adapts text-field callbacks for one block to the rich editor. Text changes update the block's
 * style ranges and text, and then notify the focus and content listeners with the shared
 * SelectItem's position and type. Delete at the start of the block and Enter are turned into
 * merge, create or split requests on the block edit interface.
 */
package com.talderex.newrichedit;

import android.view.View;

import com.talderex.newrichedit.model.Block;

class BlockTextInterface implements RichTextInterface {

    /**
     * When false, Enter in the middle of the text does nothing; it only creates a new block at the
     * end.
     */
    private boolean supportSplit;
    private Block block;
    private SelectItem selectItem;
    private RichEditRecyclerView.BlockEditInterface blockEditInterface;
    private OnRichFocusChangeListener focusListener;
    private OnContentEditListener contentEditListener;

    public BlockTextInterface(boolean supportSplit, Block block,
                       SelectItem selectItem,
                       RichEditRecyclerView.BlockEditInterface blockEditInterface,
                       OnRichFocusChangeListener focusListener,
                       OnContentEditListener contentEditListener) {
        this.supportSplit = supportSplit;
        this.block = block;
        this.selectItem = selectItem;
        this.blockEditInterface = blockEditInterface;
        this.focusListener = focusListener;
        this.contentEditListener = contentEditListener;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The style ranges are shifted before the listener is told, so they already match the
        // edited text.
        RichEditUtils.updateBlockStyle(block, start, before, count);
        if (focusListener != null) {
            // The new cursor is derived from the edit. Typing 1 character at 4 gives 4+1-0=5.
            // Deleting 2 characters at 4 gives 4+0-2=2, then +1 for a deletion, so 3. Negative
            // results are clamped to 0.
            int selectionStart = start + count - before;
            if (count - before < 0) { //backward
                selectionStart = selectionStart + 1;
            }
            if (selectionStart < 0) {
                selectionStart = 0;
            }
            focusListener.onEditFocusChange(selectItem.position, selectionStart, selectItem.type, false);
        }
    }

    @Override
    public void afterTextChanged(String result) {
        // The block's text is replaced only here, after styles were adjusted in onTextChanged.
        block.text = result;
        if (contentEditListener != null) {
            contentEditListener.onContentEditor(selectItem.position, selectItem.type);
        }
    }

    @Override
    public boolean onKeyDelete(View view, int selectionStart) {
        // Delete with the cursor at offset 0 asks to merge with the neighbouring block. Anywhere
        // else it is left to the field's normal handling by returning false.
        if (selectionStart == 0 && blockEditInterface != null) {
            return blockEditInterface.onMerge(view, selectionStart);
        }
        return false;
    }

    @Override
    public boolean onKeyEnter(View view, int selectionStart) {
        // Enter at the end of the text asks for a new block. Elsewhere, it splits only when
        // splitting is supported. Either request needs a non-null block edit interface, otherwise
        // it returns false.
        if (selectionStart == block.text.length() && blockEditInterface != null) {
            return blockEditInterface.onCreate(view, selectionStart);
        } else if (supportSplit && blockEditInterface != null) {
            return blockEditInterface.onSplit(view, selectionStart);
        }
        return false;
    }
}
