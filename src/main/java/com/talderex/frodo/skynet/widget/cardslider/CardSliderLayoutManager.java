/*
 * Lays out a horizontal row of fixed-width cards itself, tracking scrolling as a single pixel
 * offset, scrollX. When scrollX equals n × cardWidth, card n sits in the centred active slot.
 * onLayoutChildren and scrollHorizontallyBy both rebuild the visible cards through fill. fill
 * places each card from scrollX, records it in viewCache and passes its offset to the view
 * updater. anchorPosition overrides scrollX at the next layout; it starts at 0 and is cleared once
 * used.
 */
package com.talderex.frodo.skynet.widget.cardslider;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.subject.R;

import java.lang.reflect.Constructor;

/**
 * A horizontal row of cards of one width with the active card in the middle. Scrolling moves the
 * row; a DefaultViewUpdater (or the class named by the layout's viewUpdater attribute) styles each
 * card by its distance from the middle.
 */
public class CardSliderLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * The card that is laid out in the active slot when the row is (re)built.
     */
    public int anchorPosition;
    /**
     * Views kept between layouts, by adapter position.
     */
    public final SparseArray<View> viewCache = new SparseArray<>();

    /**
     * Pixels scrolled from the state where card 0 is active. It is kept within 0..maxScroll().
     */
    private int scrollX;
    /**
     * Read once from resources, and every card gets this width.
     */
    private int cardWidth;
    private DefaultViewUpdater viewUpdater;

    public CardSliderLayoutManager(Context context) {
        cardWidth = context.getResources().getDimensionPixelSize(R.dimen.skynet_card_width);
        viewUpdater = new DefaultViewUpdater(this);
        // The updater is notified once it is attached, both here and again in setViewUpdater.
        viewUpdater.onLayoutManagerInitialized();
    }

    /**
     * Used when the layout names this class in app:layoutManager.
     */
    public CardSliderLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context);
        // Reads the viewUpdater attribute from the app's resource namespace as a fully qualified
        // class name.
        String updaterClass = attrs == null ? null
                : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "viewUpdater");
        if (updaterClass != null) {
            setViewUpdater(createUpdater(updaterClass));
        }
    }

    private DefaultViewUpdater createUpdater(String className) {
        try {
            Class<?> cls = Class.forName(className);
            // The named class must be a DefaultViewUpdater with a public constructor taking this
            // layout manager. Any failure in lookup or construction is rethrown as
            // IllegalArgumentException.
            Constructor<?> constructor = cls.getConstructor(CardSliderLayoutManager.class);
            return (DefaultViewUpdater) constructor.newInstance(this);
        } catch (Exception e) {
            throw new IllegalArgumentException("viewUpdater " + className, e);
        }
    }

    public final void setViewUpdater(DefaultViewUpdater updater) {
        viewUpdater = updater;
        viewUpdater.onLayoutManagerInitialized();
        // Requests a relayout so the new updater styles the cards already on screen.
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Cards created with default params get the fixed card width.
        return new RecyclerView.LayoutParams(cardWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int activeLeft() {
        // The left edge of the centred slot. For example, a 1080-px-wide list with 600-px cards
        // puts it at 240.
        return (getWidth() - cardWidth) / 2;
    }

    private int maxScroll() {
        // The offset at which the last card becomes active. With 0 or 1 items it is 0.
        return Math.max(0, (getItemCount() - 1) * cardWidth);
    }

    /**
     * The adapter position of the card nearest the active slot; the argument is not used.
     */
    public final int getActivePosition(int unused) {
        if (getItemCount() == 0 || cardWidth == 0) {
            return RecyclerView.NO_POSITION;
        }
        // Rounds to the nearest card. For example, scrollX 650 with 600-px cards gives 1.08, so
        // card 1.
        int position = Math.round(scrollX / (float) cardWidth);
        return Math.max(0, Math.min(getItemCount() - 1, position));
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, every view is recycled and scrolling is reset, so a refilled adapter
        // starts at card 0.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            viewCache.clear();
            scrollX = 0;
            return;
        }
        if (anchorPosition != RecyclerView.NO_POSITION && anchorPosition >= 0) {
            // An anchor past the end is clamped to the last card. It is then cleared, so later
            // layouts keep the scrolled offset.
            scrollX = Math.min(anchorPosition, state.getItemCount() - 1) * cardWidth;
            anchorPosition = RecyclerView.NO_POSITION;
        }
        // Clamped again because items may have been removed since scrollX was last set.
        scrollX = Math.max(0, Math.min(scrollX, maxScroll()));
        fill(recycler);
    }

    private void fill(RecyclerView.Recycler recycler) {
        // Every view is scrapped and re-added on each call, so viewCache is rebuilt from scratch.
        detachAndScrapAttachedViews(recycler);
        viewCache.clear();
        int left = activeLeft();
        // Starts one card before the card at the left edge, so a partly visible card is not
        // missed. For example, scrollX 1200, left 240 and width 600 give (960 / 600) − 1 = 0.
        // Negative results are raised to 0.
        int first = Math.max(0, (scrollX - left) / Math.max(1, cardWidth) - 1);
        for (int position = first; position < getItemCount(); position++) {
            // For example, card 2 at scrollX 1200, with left 240 and width 600, lands at x = 240,
            // which is the active slot.
            int x = left + position * cardWidth - scrollX;
            // Cards go left to right, so once one starts past the right edge, no later card can be
            // visible.
            if (x > getWidth()) {
                break;
            }
            // Cards lying wholly left of the screen are skipped, but the loop continues.
            if (x + cardWidth < 0) {
                continue;
            }
            View view = recycler.getViewForPosition(position);
            addView(view);
            // Passing getWidth() − cardWidth as the width already used leaves only cardWidth for
            // measuring the card.
            measureChildWithMargins(view, getWidth() - cardWidth, 0);
            int height = getDecoratedMeasuredHeight(view);
            int top = getPaddingTop();
            layoutDecoratedWithMargins(view, x, top, x + cardWidth, top + height);
            viewCache.put(position, view);
            // The offset from the active slot in card widths: 0 for the active card, 1 for the
            // next, −1 for the previous.
            viewUpdater.updateView(view, (x - left) / (float) cardWidth);
        }
        // Views scrapped at the start but not reused are recycled here, so none are left in the
        // scrap list.
        while (!recycler.getScrapList().isEmpty()) {
            recycler.recycleView(recycler.getScrapList().get(0).itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The requested move is clamped to the row, so the consumed amount can be smaller than dx,
        // which shows RecyclerView the edge was reached. For example, scrollX 0 with dx −50
        // consumes 0.
        int target = Math.max(0, Math.min(scrollX + dx, maxScroll()));
        int consumed = target - scrollX;
        scrollX = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        // The offset jumps straight to the card, and the requested layout draws it there.
        scrollX = position * cardWidth;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                // For example, scrollX 0 and card 2 with 600-px cards returns −1200.
                // LinearSmoothScroller negates this and scrolls +1200, which leaves scrollX at
                // 1200.
                return scrollX - CardSliderLayoutManager.this.getPosition(view) * cardWidth;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int active = getActivePosition(0);
        // Only the sign matters: −1 toward earlier cards, otherwise 1, including when the target
        // is the active card itself.
        return new PointF(targetPosition < active ? -1 : 1, 0);
    }
}
