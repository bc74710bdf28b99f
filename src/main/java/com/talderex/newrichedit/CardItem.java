/*
 * A rich-editor row showing an atomic entity as a card with an icon, title and summary, plus a
 * drag handle and a delete button. Pressing the handle plays a click animation, and when it ends
 * the row reports the drag start point to the editor's drag listener. Tapping the card toggles its
 * selected state, which switches the background and the delete button and informs the focus
 * listener. Delete acts only when the editor's selected item is this row.
 */
package com.talderex.newrichedit;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;

import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.model.Entity;
import com.talderex.newrichedit.model.EntityData;
import com.talderex.newrichedit.model.Video;
import com.talderex.newrichedit.type.RichEditItemType;
import com.talderex.richeditview.MoveItemClickAnimator;
import com.talderex.richeditview.R;

class CardItem extends AbstractItem {

    /**
     * Length of the press animation on the drag handle; the drag begins only after it ends.
     */
    private static final int CLICK_ANIMATION_DURATION = 150;

    private View card;
    private ImageView icon;
    private TextView title;
    private TextView summary;
    private TextView deleteTitle;
    private ImageView dragAndDrop;
    private ImageView delete;
    private OnRichFocusChangeListener onFocusListener;
    private MoveItemClickAnimator mClickAnimator;

    /**
     * Reusable buffers for getLocationOnScreen, which writes x and y into a two-element array.
     */
    private int[] itemViewSize;
    private int[] dragAndDropSize;

    public CardItem(View itemView) {
        super(itemView);
        card = itemView.findViewById(R.id.rd__card);
        icon = (ImageView) itemView.findViewById(R.id.rd__icon);
        dragAndDrop = (ImageView) itemView.findViewById(R.id.rd__ic_drag_and_drop);
        title = (TextView) itemView.findViewById(R.id.rd__title);
        summary = (TextView) itemView.findViewById(R.id.rd__summary);
        deleteTitle = (TextView) itemView.findViewById(R.id.rd__delete_title);
        delete = (ImageView) itemView.findViewById(R.id.rd__delete);
        itemViewSize = new int[2];
        dragAndDropSize = new int[2];
        mClickAnimator = new MoveItemClickAnimator(CLICK_ANIMATION_DURATION, itemView.getContext());
    }

    @Override
    public void bindData(int layoutPosition, final int cursor, int selectionEnd, Block block, SelectItem selectItem, final RichEditItemInterface richEditInterface) {
        // The block must resolve to an atomic entity in the editor's entity map, since its data is
        // used without a null check.
        final Entity entity = RichEditUtils.getAtomicEntity(block, richEditInterface.getEntityMap());
        EntityData data = entity.data;

        // Only a deleted Video shows the deletion notice. Deleted data of any other type still
        // shows its title and summary.
        if (data.isDeleted() && data instanceof Video) {
            icon.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            summary.setVisibility(View.GONE);
            deleteTitle.setVisibility(View.VISIBLE);
            deleteTitle.setText(R.string.rd__video_source_delete);
        } else {
            icon.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            title.setText(data.getTitle());

            // The summary line is removed entirely when empty, so the card does not keep a blank
            // row.
            if (!TextUtils.isEmpty(data.getSummary())) {
                summary.setVisibility(View.VISIBLE);
                summary.setText(data.getSummary());
            }else {
                summary.setVisibility(View.GONE);
            }
            deleteTitle.setVisibility(View.GONE);
            int iconResId = RichEditUtils.getIcon(entity);
            // A non-positive id hides the icon.
            if (iconResId > 0) {
                icon.setImageResource(iconResId);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
        // Kept in a field so card clicks and updateSelected can reach the listener set by the
        // latest bind.
        onFocusListener = richEditInterface.getRichFocusChangeListener();
        dragAndDrop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true on ACTION_DOWN makes the handle keep receiving the rest of the
                // gesture. Up or cancel stops the animation, and other events are consumed only
                // while it is still running.
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN: {
                        // The same height is passed twice, so the animation does not change the
                        // card's size.
                        final int cardHeight = card.getHeight();
                        mClickAnimator.attachViewHolder(cardHeight, cardHeight, null, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // When the press starts, the card shows its plain look and hides
                                // the delete button.
                                card.setBackgroundResource(R.drawable.rd__card_background);
                                delete.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (richEditInterface.getDragItemListener() != null) {
                                    // The drag point is the handle's centre relative to the
                                    // parent's top-left corner on screen. With the handle at
                                    // screen (300, 900), size 40x40, and the parent at (0, 200),
                                    // this gives x=320 and y=720.
                                    dragAndDrop.getLocationOnScreen(dragAndDropSize);
                                    int left = dragAndDropSize[0] + dragAndDrop.getWidth() / 2;
                                    int top = dragAndDropSize[1] + dragAndDrop.getHeight() / 2;
                                    ((ViewGroup) itemView.getParent()).getLocationOnScreen(itemViewSize);
                                    int x = left - itemViewSize[0];
                                    int y = top - itemViewSize[1];
                                    richEditInterface.getDragItemListener().onStartDrag(CardItem.this, x, y);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        mClickAnimator.start();
                    }
                    return true;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // Cancelling before the animation ends leaves the card in its plain look
                        // and does not start a drag.
                        mClickAnimator.cancel();
                    }
                    return false;
                }
                return mClickAnimator.isRunning();
            }
        });


        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activation flag toggles on each tap, and the change is passed to the focus
                // listener.
                if (card.isActivated()) {
                    card.setActivated(false);
                    updateCardSelect(false, true);
                } else {
                    card.setActivated(true);
                    updateCardSelect(true, true);
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (richEditInterface.getDeleteItemListener() != null) {
                    // The parent is cast to RichEditRecyclerView, so this card must sit inside
                    // one. A detached row has a null parent and does nothing.
                    RichEditRecyclerView recyclerView = (RichEditRecyclerView) itemView.getParent();
                    if (recyclerView != null) {
                        SelectItem selectItem = recyclerView.getSelectItem();
                        // Deletion runs only if the editor's selected item is this row's adapter
                        // position, so a stale button cannot delete another block.
                        if (selectItem.position == getAdapterPosition()) {
                            richEditInterface.getDeleteItemListener().deleteBlock(selectItem, entity);
                        }
                    }
                }
            }
        });


        // Each bind starts unselected, and since fromSelected is false the focus listener is not
        // called.
        updateCardSelect(false, false);
    }

    @Override
    public View getDragFloatView() {
        return card;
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
        // Uses the fixed card height from resources rather than the view's measured height.
        return itemView.getResources().getDimensionPixelSize(R.dimen.rich_edit_card_height);
    }

    @Override
    public void updateSelected(int layoutPosition, int editPosition, int cursor, boolean selected) {
        // The card becomes active only when layoutPosition is this row. The selected flag decides
        // whether the focus listener is told.
        updateCardSelect(layoutPosition == getAdapterPosition(), selected);
    }

    /**
     * Activation, background and delete-button visibility are set together, so the three always
     * agree.
     */
    private void updateCardSelect(boolean active, boolean fromSelected) {
        card.setActivated(active);
        if (active) {
            card.setBackgroundResource(R.drawable.rd__atomic_select_background);
            delete.setVisibility(View.VISIBLE);
        } else {
            card.setBackgroundResource(R.drawable.rd__card_background);
            delete.setVisibility(View.GONE);
        }
        if (fromSelected) {
            dispatchActiveStateChanged(active, onFocusListener);
        }
    }

    /**
     * Deactivating reports (-1, -1, NONE) to clear focus. Activating reports this row's adapter
     * position with no cursor (-1) and the CARD type. Both pass true as the last argument, while
     * the text-change path in BlockTextInterface passes false.
     */
    private void dispatchActiveStateChanged(boolean active, OnRichFocusChangeListener focusChangeListener) {
        if (!active) {
            if (focusChangeListener != null) {
                focusChangeListener.onEditFocusChange(-1, -1, RichEditItemType.NONE.value(), true);
            }
        } else {
            if (focusChangeListener != null) {
                focusChangeListener.onEditFocusChange(getAdapterPosition(), -1, RichEditItemType.CARD.value(), true);
            }
        }

    }
}
