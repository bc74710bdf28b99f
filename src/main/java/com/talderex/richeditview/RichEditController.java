/*
 * Turns a touch on a list item's drag handle into a drag of that item in a DragSortListView, and
 * supplies the floating view shown while the item moves. Touch events go through onTouch to a
 * gesture detector; onDown finds the touched item, records its left and top, and starts the list's
 * drag. The float view is inflated once and filled with the held bitmap; on destroy its image is
 * cleared and the bitmap recycled.
 */
package com.talderex.richeditview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.talderex.richeditview.dslv.DragSortListView;
import com.talderex.richeditview.dslv.FloatViewManager;

public class RichEditController extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener, FloatViewManager {

    protected DragSortListView mDslv;

    private int mDragHandleId;
    private int mDragImageId;
    private int mDragLayoutId;

    private Bitmap mFloatBitmap;

    private GestureDetector mDetector;

    private static final int MISS = -1;

    private int mHitPos = MISS;

    // 因为拖拽出来的浮动item需要一个边距用于扩大整体内容的边距
    private int mContentPadding;
    // 拖拽出来的浮动item所在的container的根节点，用来获取布局标记内边距
    private View mFloatLayout;
    // 已经在外部坐标系中的item左上角坐标
    private int mItemX;
    /**
     * Set from the hit item's getLeft and getTop on each successful hit and left unchanged on a
     * miss.
     */
    private int mItemY;

    private LayoutInflater mLayoutInflater;

    public RichEditController(int dragHandleId, int dragImageId, int dragLayoutId,
            DragSortListView dslv,
            int padding) {
        mDslv = dslv;
        mDragHandleId = dragHandleId;
        mDragLayoutId = dragLayoutId;
        mDragImageId = dragImageId;
        mDetector = new GestureDetector(dslv.getContext(), this);
        mLayoutInflater =
                (LayoutInflater) dslv.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentPadding = padding;
    }

    public void setContentPadding(int padding) {
        mContentPadding = padding;
    }

    /**
     * Set the resource id for the View that represents
     * the drag handle in a list-item.
     *
     * @param id An android resource id.
     */
    public void setDragHandleId(int id) {
        mDragHandleId = id;
    }

    private int[] mTempLoc = new int[2];
    private boolean mDragging = false;

    public boolean startDrag(Bitmap bitmap, int dragFlags, int itemPosition, int xOffset,
            int yOffset, int extraWorkaroundWidth, int extraWorkaroundHeight) {
        // Held so onCreateFloatView can show it; it is stored even when the list refuses to start
        // the drag.
        mFloatBitmap = bitmap;
        mDragging =
                mDslv.startDrag(dragFlags, itemPosition, xOffset, yOffset, extraWorkaroundWidth, extraWorkaroundHeight);
        return mDragging;
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        // The detector only sees events while dragging is enabled and the list has not taken the
        // gesture; returning false leaves each event to other handlers, so normal list touch
        // handling still runs.
        if (mDslv.isDragEnabled() && !mDslv.listViewIntercepted()) {
            mDetector.onTouchEvent(ev);
            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
                mDragging = false;
            }
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        // pointToPosition counts header rows, so the header count is subtracted below to get the
        // adapter index; e.g. with 2 headers, a hit at 5 drags item 3.
        mHitPos = startDragPosition(ev);
        if (mHitPos != MISS) {
            startDrag(mFloatBitmap,
                    mDslv.getWidth(),
                    mHitPos - mDslv.getHeaderViewsCount(),
                    x,
                    y,
                    mItemX,
                    mItemY);
        }
        // Returning true lets the gesture detector keep tracking the rest of the gesture.
        return true;
    }

    public int startDragPosition(MotionEvent ev) {
        return dragHandleHitPosition(ev);
    }

    private int dragHandleHitPosition(MotionEvent ev) {
        return viewIdHitPosition(ev, mDragHandleId);
    }

    private int viewIdHitPosition(MotionEvent ev, int id) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        int touchPosition = mDslv.pointToPosition(x, y); // includes headers/footers

        final int numHeaders = mDslv.getHeaderViewsCount();
        final int numFooters = mDslv.getFooterViewsCount();
        final int count = mDslv.getCount();

        // Example: with 2 headers, 1 footer and a count of 10, only positions 2 through 8 can be
        // dragged.
        if (touchPosition == MISS) {
            return MISS;
        } else if (touchPosition < numHeaders || (touchPosition >= count - numFooters)) {
            // nothing should be draggable
            return MISS;
        }

        // getChildAt takes an index among the visible children, so the first visible position is
        // subtracted.
        final View item = mDslv.getChildAt(touchPosition - mDslv.getFirstVisiblePosition());

        final int touchX = (int) ev.getRawX();
        final int touchY = (int) ev.getRawY();

        View dragBox;

        if (id == 0) { // no handle, use itemView
            dragBox = item;
        } else { // try to match passed-in handle
            dragBox = item.findViewById(id);
        }
        if (dragBox != null) {
            dragBox.getLocationOnScreen(mTempLoc);
            // Raw screen coordinates are compared with the handle's screen location, so the test
            // holds at any scroll position; the strict comparisons leave out touches exactly on
            // the handle's edge.
            if (touchX > mTempLoc[0]
                    && touchY > mTempLoc[1]
                    && touchX < mTempLoc[0] + dragBox.getWidth()
                    && touchY < mTempLoc[1] + dragBox.getHeight()) {
                mItemX = item.getLeft();
                mItemY = item.getTop();
                return touchPosition;
            }
        }
        return MISS;
    }

    @Override
    public View onCreateFloatView(int position) {
        // The layout is reused for every drag, so the content padding is added only on first
        // inflation and does not grow on later drags.
        if (mFloatLayout == null) {
            mFloatLayout = mLayoutInflater.inflate(mDragLayoutId, mDslv, false);
            mFloatLayout.setPadding(
                    mFloatLayout.getPaddingLeft() + mContentPadding,
                    mFloatLayout.getPaddingTop(),
                    mFloatLayout.getPaddingRight() + mContentPadding,
                    mFloatLayout.getPaddingBottom()
            );
        }
        ImageView itemImg = (ImageView) mFloatLayout.findViewById(mDragImageId);

        if (mFloatBitmap == null) {
            itemImg.setImageResource(R.drawable.rd__default_image);
        } else {
            itemImg.setImageBitmap(mFloatBitmap);
        }
        return mFloatLayout;
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        ImageView itemImg = (ImageView) mFloatLayout.findViewById(mDragImageId);
        // The image is cleared before the bitmap is recycled so the view stops referring to it,
        // and the field is nulled so the next drag does not reuse a recycled bitmap.
        itemImg.setImageDrawable(null);
        if (mFloatBitmap != null) {
            mFloatBitmap.recycle();
            mFloatBitmap = null;
        }
    }

    @Override
    public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
        // do nothing
    }

}
