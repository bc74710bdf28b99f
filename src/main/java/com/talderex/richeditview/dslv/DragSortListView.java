package com.talderex.richeditview.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose items can be dragged to another place: startDrag shows the float view that the
 * FloatViewManager makes for the item, the float view follows the finger (the list scrolls near
 * its edges), and on release the DropListener is told the item's old and new positions (both
 * counted without the header views).
 */
public class DragSortListView extends ListView {

    /**
     * Told where a dragged item was dropped.
     */
    public interface DropListener {
        void drop(int from, int to);
    }

    private boolean mDragEnabled = true;
    private float mMaxScrollSpeed = 0.5f;
    /** How far (0..1 of an item) the other items slide aside while an item is dragged over them. */
    private float mSlideShuffleSpeed = 0.7f;
    private FloatViewManager mFloatViewManager;
    private DropListener mDropListener;

    private View mFloatView;
    private int mSrcPos = -1;
    private int mFloatX;
    private int mFloatY;
    private int mOffsetX;
    private int mOffsetY;
    private boolean mDragging;
    private boolean mListViewIntercepted;
    private final Point mFloatLoc = new Point();
    private final Point mTouchLoc = new Point();

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setMaxScrollSpeed(float max) {
        mMaxScrollSpeed = max;
    }

    public void setSlideShuffleSpeed(float speed) {
        mSlideShuffleSpeed = speed;
    }

    public void setFloatViewManager(FloatViewManager manager) {
        mFloatViewManager = manager;
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    /**
     * True while the list itself took over the touch stream (a scroll), so no drag starts.
     */
    public boolean listViewIntercepted() {
        return mListViewIntercepted;
    }

    /**
     * The adapter that was set, without the header and footer wrapper.
     */
    public ListAdapter getInputAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    /**
     * Starts dragging the item at position (counted without headers); deltaX/deltaY is the touch
     * point, itemX/itemY the item's top left corner in the list.
     */
    public boolean startDrag(int dragFlags, int position, int deltaX, int deltaY, int itemX, int itemY) {
        if (!mDragEnabled || mDragging || mFloatViewManager == null || position < 0
                || getInputAdapter() == null || position >= getInputAdapter().getCount()) {
            return false;
        }
        View floatView = mFloatViewManager.onCreateFloatView(position);
        if (floatView == null) {
            return false;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() > 0 ? getWidth() : Math.max(dragFlags, 0), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        floatView.measure(widthSpec, heightSpec);
        floatView.layout(0, 0, floatView.getMeasuredWidth(), floatView.getMeasuredHeight());
        mFloatView = floatView;
        mSrcPos = position;
        mOffsetX = deltaX - itemX;
        mOffsetY = deltaY - itemY;
        mFloatX = itemX;
        mFloatY = itemY;
        mTouchLoc.set(deltaX, deltaY);
        mDragging = true;
        invalidate();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragging) {
            return true;
        }
        boolean intercepted = super.onInterceptTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mListViewIntercepted = false;
        } else if (intercepted) {
            mListViewIntercepted = true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mListViewIntercepted = false;
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveFloatView(x, y);
                break;
            case MotionEvent.ACTION_UP:
                moveFloatView(x, y);
                drop(y);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void moveFloatView(int x, int y) {
        mFloatX = x - mOffsetX;
        mFloatY = y - mOffsetY;
        mTouchLoc.set(x, y);
        mFloatLoc.set(mFloatX, mFloatY);
        if (mFloatViewManager != null && mFloatView != null) {
            mFloatViewManager.onDragFloatView(mFloatView, mFloatLoc, mTouchLoc);
        }
        // Near the top or bottom edge the list scrolls, faster the closer the finger is.
        int edge = getHeight() / 6;
        int maxStep = (int) (mMaxScrollSpeed * 40);
        if (edge > 0) {
            if (y < edge) {
                smoothScrollBy(-Math.max(1, maxStep * (edge - y) / edge), 0);
            } else if (y > getHeight() - edge) {
                smoothScrollBy(Math.max(1, maxStep * (y - getHeight() + edge) / edge), 0);
            }
        }
        invalidate();
    }

    private void drop(int y) {
        int from = mSrcPos;
        int to = targetPosition(y);
        stopDrag();
        if (mDropListener != null && from >= 0 && to >= 0) {
            mDropListener.drop(from, to);
        }
    }

    /**
     * The item position (without headers) that the float view's middle is over, clamped to the items.
     */
    private int targetPosition(int y) {
        ListAdapter adapter = getInputAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return -1;
        }
        int middle = mFloatView != null ? mFloatY + mFloatView.getHeight() / 2 : y;
        int position = pointToPosition(getWidth() / 2, middle);
        if (position == INVALID_POSITION) {
            position = middle < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        position -= getHeaderViewsCount();
        return Math.max(0, Math.min(adapter.getCount() - 1, position));
    }

    private void stopDrag() {
        if (mFloatViewManager != null && mFloatView != null) {
            mFloatViewManager.onDestroyFloatView(mFloatView);
        }
        mFloatView = null;
        mSrcPos = -1;
        mDragging = false;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragging && mFloatView != null) {
            canvas.save();
            canvas.translate(mFloatX, mFloatY);
            mFloatView.draw(canvas);
            canvas.restore();
        }
    }
}
