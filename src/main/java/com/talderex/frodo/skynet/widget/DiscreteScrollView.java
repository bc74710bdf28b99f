/*
 * Turns a RecyclerView into a snapping picker. A PagerSnapHelper settles one item at the centre,
 * and a scroll listener tracks currentPosition. Listeners are told when a drag hides the current
 * item, how far that item has moved toward its neighbour, and which item settles. Each child's
 * distance from the centre, measured in child sizes, drives both the optional ScaleTransformer and
 * the progress value sent to listeners. currentPosition starts as NO_POSITION and is set by the
 * first layout with items, by each idle settle, or by scrollToPosition.
 */
package com.talderex.frodo.skynet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.skynet.widget.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker that shows one item in the middle with its neighbours beside it; a swipe moves by whole
 * items. Listeners hear when the middle item leaves, while it moves, and when a new one settles.
 */
public class DiscreteScrollView extends RecyclerView {

    public interface ScrollStateChangeListener {
        /** The middle item starts to move away. */
        void onItemHidden(RecyclerView.ViewHolder previousItemHolder, int adapterPosition);

        /** An item has settled in the middle. */
        void onItemShown(RecyclerView.ViewHolder currentItemHolder, int adapterPosition);

        /** currentViewPosition goes from 0 (at previousPosition) to +-1 (at currentPosition). */
        void onItemScrolled(float currentViewPosition, int previousPosition, int currentPosition,
                            RecyclerView.ViewHolder prevHolder, RecyclerView.ViewHolder currentHolder);
    }

    public interface OnItemChangedListener {
        /** The scroll stopped with holder (at position) in the middle. */
        void onScrollStateIdle(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Both lists are called in list order from the scroll listener. Callers add and remove
     * listeners directly.
     */
    public final List<OnItemChangedListener> onItemChangedListeners = new ArrayList<>();
    public final List<ScrollStateChangeListener> scrollStateChangeListeners = new ArrayList<>();

    private DiscreteScrollLayoutManager layoutManager;
    private ScaleTransformer itemTransformer;
    /**
     * While this is NO_POSITION, onItemScrolled is never sent.
     */
    private int currentPosition = NO_POSITION;
    private int itemTransitionTimeMillis = 150;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installs a horizontal layout manager; setOrientation can replace it later.
        setOrientation(com.talderex.frodo.skynet.widget.Orientation.HORIZONTAL);
        // After a drag or fling, snaps the child nearest the centre into place, moving at most one
        // page per fling.
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When a drag starts, the item still recorded as current is reported hidden. Its
                // holder may be null if that item is off screen.
                if (newState == SCROLL_STATE_DRAGGING) {
                    int position = currentPosition;
                    for (ScrollStateChangeListener listener : scrollStateChangeListeners) {
                        listener.onItemHidden(findViewHolderForAdapterPosition(position), position);
                    }
                } else if (newState == SCROLL_STATE_IDLE) {
                    // The settled item is measured from the views rather than taken from
                    // currentPosition, so flings and programmatic scrolls are caught as well.
                    int position = getMiddlePosition();
                    if (position == NO_POSITION) {
                        return;
                    }
                    // Updated before the listeners run, so they see the new position.
                    currentPosition = position;
                    ViewHolder holder = findViewHolderForAdapterPosition(position);
                    for (ScrollStateChangeListener listener : scrollStateChangeListeners) {
                        listener.onItemShown(holder, position);
                    }
                    for (OnItemChangedListener listener : onItemChangedListeners) {
                        listener.onScrollStateIdle(holder, position);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The transformation runs on every scroll step, even when both deltas are zero.
                applyTransformation();
                // Only one axis scrolls, so whichever delta is nonzero is the movement.
                int delta = dx != 0 ? dx : dy;
                if (delta == 0 || currentPosition == NO_POSITION) {
                    return;
                }
                View current = layoutManager.findViewByPosition(currentPosition);
                if (current == null) {
                    return;
                }
                // For example, a current item 300 px wide whose centre sits 150 px left of the
                // middle gives an offset of -0.5.
                float offset = offsetFromMiddle(current);
                // The target is the neighbour in the direction of this step. A positive delta
                // means toward the end, so currentPosition + 1.
                int target = Direction.fromDelta(delta) == Direction.END ? currentPosition + 1 : currentPosition - 1;
                // At either end of the list there is no neighbour, so no progress is reported.
                if (target < 0 || getAdapter() == null || target >= getAdapter().getItemCount()) {
                    return;
                }
                for (ScrollStateChangeListener listener : scrollStateChangeListeners) {
                    // The offset is clamped so listeners never see values beyond ±1, even when the
                    // item has moved more than one size.
                    listener.onItemScrolled(Math.max(-1f, Math.min(1f, offset)), currentPosition, target,
                            findViewHolderForAdapterPosition(currentPosition), findViewHolderForAdapterPosition(target));
                }
            }
        });
    }

    public final void setOrientation(com.talderex.frodo.skynet.widget.Orientation orientation) {
        // Each call builds a new layout manager, so the previous one and its layout are replaced.
        layoutManager = new DiscreteScrollLayoutManager(getContext(), orientation);
        setLayoutManager(layoutManager);
    }

    public final void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    public final void setItemTransformer(ScaleTransformer transformer) {
        itemTransformer = transformer;
        // Applied at once, so visible items take the new scale without waiting for a scroll.
        applyTransformation();
    }

    @Override
    public void scrollToPosition(int position) {
        // Recorded here so that onScrolled measures progress from the item jumped to.
        currentPosition = position;
        super.scrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The first layout that has items takes 0 as the current item.
        if (currentPosition == NO_POSITION && getAdapter() != null && getAdapter().getItemCount() > 0) {
            currentPosition = 0;
        }
        applyTransformation();
    }

    private boolean isVertical() {
        return layoutManager.getOrientation() == LinearLayoutManager.VERTICAL;
    }

    /**
     * Distance of child's centre from the middle, in child sizes (negative: before the middle).
     */
    private float offsetFromMiddle(View child) {
        if (isVertical()) {
            // Math.max(1, …) stops a child with zero size from causing a division by zero.
            float size = Math.max(1, child.getHeight());
            // For example, a 200-px-tall child with top 400 and bottom 600, in a 1000-px-tall
            // view, has its centre at 500, so its offset is 0.
            return ((child.getTop() + child.getBottom()) / 2f - getHeight() / 2f) / size;
        }
        float size = Math.max(1, child.getWidth());
        return ((child.getLeft() + child.getRight()) / 2f - getWidth() / 2f) / size;
    }

    private int getMiddlePosition() {
        View best = null;
        float bestOffset = Float.MAX_VALUE;
        // A linear scan over the attached children. On a tie, the earlier child is kept.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float offset = Math.abs(offsetFromMiddle(child));
            if (offset < bestOffset) {
                bestOffset = offset;
                best = child;
            }
        }
        // Even when a child is found, its adapter position can be NO_POSITION if that child is
        // being removed.
        return best == null ? NO_POSITION : getChildAdapterPosition(best);
    }

    private void applyTransformation() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Clamped to [-1, 1], so items more than one size away get the same scale as direct
            // neighbours.
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, offsetFromMiddle(child))));
        }
    }
}
