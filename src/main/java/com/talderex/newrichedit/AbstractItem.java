/*
 * The base view holder for rich-editor rows. Subclasses bind a Block and may expose an EditText, a
 * floating drag view and drag coordinates. The default hooks return null or 0. The line, offset
 * and selection helpers all work through getEditText(-1), so they give meaningful results only in
 * subclasses that return an EditText. Without one they fall back to 0 or do nothing.
 */
package com.talderex.newrichedit;

import android.text.Editable;
import android.text.Layout;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.model.Entity;
import com.talderex.newrichedit.view.BlockStyleText;
import com.talderex.richeditview.RichEditHelper;
import com.talderex.richeditview.RichEditLogUtils;

import java.util.HashMap;

abstract class AbstractItem extends RecyclerView.ViewHolder {
    public AbstractItem(View itemView) {
        super(itemView);
    }

    /**
     * Binds the row at the given position. The cursor and selection end describe the current
     * editing state, and the select item and interface supply the shared editor context.
     */
    public abstract void bindData(int position, int cursor, int selectionEndPos,
                                  Block block, SelectItem item,
                                  RichEditItemInterface richEditInterface);

    /**
     * Defaults to null, meaning the row has no text field. Callers pass -1 when they want the
     * field regardless of cursor.
     */
    public EditText getEditText(int cursor) {
        return null;
    }
    public View getDragFloatView() {
        return null;
    }

    public int getDragFloatLeft() {
        return 0;
    }

    public int getDragFloatTop() {
        return 0;
    }

    public int getDragFloatBitmapHeight() {
        return 0;
    }

    /**
     * Maps a character offset to its line index in the laid-out text. Before the first layout pass
     * getLayout() is null and this returns 0.
     */
    public int getOffsetLines(int offset) {
        EditText editText = getEditText(-1);
        if (editText != null) {
            Layout layout = editText.getLayout();
            if (layout != null) {
                return layout.getLineForOffset(offset);
            }
        }
        return 0;
    }

    /**
     * Returns the bottom pixel of the line holding the offset, measured from the top of the text
     * layout, or 0 when there is no field or layout yet.
     */
    public int getOffsetLineBottom(int offset) {
        EditText editText = getEditText(-1);
        if (editText != null) {
            Layout layout = editText.getLayout();
            if (layout != null) {
                int line = layout.getLineForOffset(offset);
                return layout.getLineBottom(line);
            }
        }
        return 0;
    }

    /**
     * Distinguishes three cases. No text field gives 0. A field not yet laid out counts as one
     * line. Otherwise the result is the real line count.
     */
    public int getLineCounts() {
        EditText editText = getEditText(-1);
        if (editText != null) {
            Layout tv = editText.getLayout();
            if (tv != null) {
                return tv.getLineCount();
            }
            return 1;
        }
        return 0;
    }

    /**
     * get current line height
     */
    public int getCurrentLineHeight(int position) {
        EditText editText = getEditText(-1);
        if (editText != null) {
            Layout layout = editText.getLayout();
            if (layout != null) {
                int selectionStart = position;
                int selectionLine = layout.getLineForOffset(selectionStart);
                int top = layout.getLineTop(selectionLine);
                int bottom = layout.getLineBottom(selectionLine);

                return bottom - top;
            }
        }
        return 0;
    }

    /**
     * Only the holder whose adapter position equals layoutPosition takes focus and opens the soft
     * keyboard. Every other holder just drops focus.
     */
    public void updateSelected(int layoutPosition, int editPosition, int cursor, boolean selected) {
        EditText editText = getEditText(cursor);
        if (editText == null) {
            return;
        }

        if (layoutPosition == getAdapterPosition()) {
            // The cursor is clamped into 0..length. With text of length 5, an editPosition of -2
            // gives 0, 3 gives 3, and 8 logs a warning and places the cursor at 5. len is reused
            // as the final cursor index.
            int start = editPosition < 0 ? 0 : editPosition;
            Editable text = editText.getEditableText();
            int len = text != null ? text.length() : 0;
            if (start > len) {
                if (RichEditLogUtils.isDebug()) {
                    RichEditLogUtils.w("AbstractItem", "cursorPosition=" + start + ", length=" + len + "");
                }
            } else {
                len = start;
            }
            editText.setSelection(len);
            editText.requestFocus();
            RichEditHelper.showSoftInput(editText.getContext(), editText);
        } else {
            editText.clearFocus();
        }
    }

    /**
     * Refreshes a field from the block and drops focus. A BlockStyleText also receives the inline
     * style ranges, the entity ranges and the entity map. A plain EditText gets only the raw text,
     * so styles are lost. The cursor argument is not used.
     */
    public void updateTextBlock(Block block, HashMap<String, Entity> entityMap, int cursor) {
        EditText editText = getEditText(-1);
        if (editText != null) {
            if (editText instanceof BlockStyleText) {
                ((BlockStyleText) editText).bindData(block.text, block.inlineStyleRanges,
                        block.entityRanges, entityMap);
            } else {
                editText.setText(block.text);
            }
            editText.clearFocus();
        }
    }
}
