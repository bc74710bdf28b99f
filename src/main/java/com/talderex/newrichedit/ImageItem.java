/*
 * The RecyclerView row of an image block in the rich editor. bindData finds the block's atomic
 * entity, loads its Image data into the view, and wires caption edits, focus, tap, long press
 * (drag) and delete to the listeners that RichEditItemInterface supplies. Caption edits are
 * written straight into that Image object, so the entity's caption follows the text. The delete
 * button shows only on the selected row, and updateSelected toggles it and clears the caption's
 * focus when another row becomes active. The getDragFloat methods give the drag helper the
 * container view and the row's position for the floating drag image.
 */
package com.talderex.newrichedit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.model.Entity;
import com.talderex.newrichedit.model.Image;
import com.talderex.newrichedit.type.RichEditItemType;
import com.talderex.richeditview.R;
import com.talderex.richeditview.view.AdjustImageView;

/**
 * The row of an image block: the image, its caption (at most CAPTION_MAX_LENGTH characters) and,
 * while selected, the delete button. A long press on the image starts dragging it.
 */
class ImageItem extends AbstractItem {

    static final int CAPTION_MAX_LENGTH = 100;

    private final View container;
    private final AdjustImageView image;
    private final EditText caption;
    private final ImageView delete;
    /**
     * The watcher of the current binding, kept so that a recycled row can remove it; otherwise an
     * old watcher would keep writing into the previous block's data.
     */
    private TextWatcher watcher;

    public ImageItem(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.rd__container);
        image = (AdjustImageView) itemView.findViewById(R.id.rd__image);
        caption = (EditText) itemView.findViewById(R.id.rd__text);
        delete = (ImageView) itemView.findViewById(R.id.rd__delete);
    }

    @Override
    public void bindData(int layoutPosition, int cursor, int selectionEnd, Block block, SelectItem selectItem,
                         final RichEditItemInterface richEditInterface) {
        final Entity entity = RichEditUtils.getAtomicEntity(block, richEditInterface.getEntityMap());
        final Image data = (Image) entity.data;
        image.updateItemData(data.src, data.width, data.height, richEditInterface.getImageLoader(), true);

        // Removed before setText, so loading the stored caption neither reports an edit nor runs
        // the length check.
        if (watcher != null) {
            caption.removeTextChangedListener(watcher);
        }
        caption.setText(data.caption);
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting from s calls this method again, re-entrantly. If a paste makes 120
                // characters, characters 100 to 120 are cut. The nested call sees 100 characters,
                // stores them and reports an edit. This call then reports the limit and returns.
                if (s.length() > CAPTION_MAX_LENGTH) {
                    s.delete(CAPTION_MAX_LENGTH, s.length());
                    if (richEditInterface.getLimitTextEditListener() != null) {
                        richEditInterface.getLimitTextEditListener().onContentExceed(getAdapterPosition(),
                                RichEditItemType.IMAGE.value(), CAPTION_MAX_LENGTH);
                    }
                    return;
                }
                data.caption = s.toString();
                if (richEditInterface.getContentEditorInterface() != null) {
                    richEditInterface.getContentEditorInterface().onContentEditor(getAdapterPosition(),
                            RichEditItemType.IMAGE.value());
                }
            }
        };
        caption.addTextChangedListener(watcher);
        caption.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is reported, along with the caption's cursor position.
                if (hasFocus && richEditInterface.getRichFocusChangeListener() != null) {
                    richEditInterface.getRichFocusChangeListener().onEditFocusChange(getAdapterPosition(),
                            caption.getSelectionStart(), RichEditItemType.IMAGE.value(), true);
                }
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the image reports this row as focused with offset -1, meaning no
                // caption cursor.
                if (richEditInterface.getRichFocusChangeListener() != null) {
                    richEditInterface.getRichFocusChangeListener().onEditFocusChange(getAdapterPosition(),
                            -1, RichEditItemType.IMAGE.value(), true);
                }
            }
        });
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (richEditInterface.getDragItemListener() == null) {
                    return false;
                }
                // The drag starts from the image's centre in the row's coordinates, for example
                // left 0 and width 300 give x 150.
                richEditInterface.getDragItemListener().onStartDrag(ImageItem.this,
                        image.getLeft() + image.getWidth() / 2f, image.getTop() + image.getHeight() / 2f);
                return true;
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete acts only when the row sits in a RichEditRecyclerView whose current
                // selection is this row, so the button of a row that is no longer selected does
                // nothing.
                if (richEditInterface.getDeleteItemListener() != null && itemView.getParent() instanceof RichEditRecyclerView) {
                    SelectItem current = ((RichEditRecyclerView) itemView.getParent()).getSelectItem();
                    if (current.position == getAdapterPosition()) {
                        richEditInterface.getDeleteItemListener().deleteBlock(current, entity);
                    }
                }
            }
        });
        // Shown only when the selection's position equals the layout position this bind was given.
        delete.setVisibility(selectItem != null && selectItem.position == layoutPosition ? View.VISIBLE : View.GONE);
    }

    @Override
    public EditText getEditText(int cursor) {
        return caption;
    }

    @Override
    public View getDragFloatView() {
        return container;
    }

    @Override
    public int getDragFloatLeft() {
        return itemView.getLeft();
    }

    @Override
    public int getDragFloatTop() {
        return itemView.getTop();
    }

    @Override
    public int getDragFloatBitmapHeight() {
        return container.getHeight();
    }

    @Override
    public void updateSelected(int layoutPosition, int editPosition, int cursor, boolean selected) {
        // The row is active when the selected layout position equals its adapter position.
        boolean active = layoutPosition == getAdapterPosition();
        delete.setVisibility(active ? View.VISIBLE : View.GONE);
        // An active row lets the base class move the caption focus only for a non-negative edit
        // position. An active row with a negative edit position keeps its focus as it is, and an
        // inactive row drops it.
        if (active && editPosition >= 0) {
            super.updateSelected(layoutPosition, editPosition, cursor, selected);
        } else if (!active) {
            caption.clearFocus();
        }
    }
}
