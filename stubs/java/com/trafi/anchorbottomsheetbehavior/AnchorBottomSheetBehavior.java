// Stand-in for anchor-bottom-sheet-behavior (com.trafi, not served by any registry): a bottom sheet
// that sits collapsed at its peek height, at an anchor offset, or expanded below a top offset.
// States: 1 dragging, 2 settling, 3 expanded, 4 collapsed, 5 hidden, 6 anchored. setState moves the
// sheet at once (no drag or fling handling). Members as the app's callers name them.
package com.trafi.anchorbottomsheetbehavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;
import java.util.List;

public class AnchorBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_ANCHORED = 6;

    /** Told when the sheet changes state or moves (slide 0..1). */
    public abstract static class BottomSheetCallback {
        public void onStateChanged(View bottomSheet, int newState) {
        }

        public void onSlide(View bottomSheet, float slideOffset) {
        }
    }

    /** Whether the sheet may be dragged (set by callers that lock it in landscape). */
    public boolean allowUserDragging = true;

    /** Offset of the anchored sheet from the top of its parent (kept by setAnchorOffset(int)). */
    public int anchorOffset;

    /** Current state. */
    public int state = STATE_COLLAPSED;
    /** Offset of the expanded sheet from the top of its parent. */
    public int expandedOffset;
    /** Height of the parent, known after layout. */
    public int parentHeight;
    /** Whether the sheet may be hidden by dragging. */
    public boolean hideable = true;
    /** Whether collapsed is skipped when going down. */
    public boolean skipCollapsed;
    /** Y of the touch that started a drag. */
    public int initialY;
    /** Whether a nested scrolling child is being touched. */
    public boolean touchingScrollingChild;

    private int peekHeight;
    private View sheet;
    private final List<BottomSheetCallback> callbacks = new ArrayList<>();

    public AnchorBottomSheetBehavior() {
    }

    public AnchorBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The behavior of view (a child of a CoordinatorLayout); one is attached when it has none. */
    @SuppressWarnings("unchecked")
    public static <V extends View> AnchorBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        AnchorBottomSheetBehavior<V> behavior = null;
        if (params instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior<?> current = ((CoordinatorLayout.LayoutParams) params).getBehavior();
            if (current instanceof AnchorBottomSheetBehavior) {
                behavior = (AnchorBottomSheetBehavior<V>) current;
            } else {
                behavior = new AnchorBottomSheetBehavior<>();
                ((CoordinatorLayout.LayoutParams) params).setBehavior(behavior);
            }
        } else {
            behavior = new AnchorBottomSheetBehavior<>();
        }
        behavior.sheet = view;
        return behavior;
    }

    /** Adds a callback. */
    public void addBottomSheetCallback(BottomSheetCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** Sets the peek height (visible height when collapsed). */
    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        place();
    }

    /** The peek height. */
    public int getPeekHeight() {
        return peekHeight;
    }

    /** Sets the offset of the anchored sheet from the top of its parent. */
    public void setAnchorOffset(int anchorOffset) {
        this.anchorOffset = anchorOffset;
        place();
    }

    /** Moves the sheet to state and tells the callbacks. */
    public void setState(int state) {
        if (state == this.state) {
            return;
        }
        this.state = state;
        place();
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onStateChanged(sheet, state);
        }
    }

    public int getState() {
        return state;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        sheet = child;
        parent.onLayoutChild(child, layoutDirection);
        parentHeight = parent.getHeight();
        place();
        return true;
    }

    private void place() {
        if (sheet == null) {
            return;
        }
        int parentHeight = this.parentHeight > 0 ? this.parentHeight : (sheet.getParent() instanceof View ? ((View) sheet.getParent()).getHeight() : 0);
        int top;
        switch (state) {
            case STATE_EXPANDED:
                top = expandedOffset;
                break;
            case STATE_ANCHORED:
                top = anchorOffset;
                break;
            case STATE_HIDDEN:
                top = parentHeight;
                break;
            default:
                top = parentHeight - peekHeight;
                break;
        }
        sheet.setTranslationY(Math.max(0, top - sheet.getTop()));
        float range = Math.max(1, parentHeight - peekHeight - expandedOffset);
        float slide = 1f - Math.max(0, top - expandedOffset) / range;
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
            float offset = Math.max(0f, Math.min(1f, slide));
            callback.onSlide(sheet, offset);
        }
    }
}
