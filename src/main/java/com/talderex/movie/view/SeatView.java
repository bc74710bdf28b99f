/*
 * Draws a grid of seats from seatMap, picking one bitmap per seat by its type, and lets the user
 * tap seats, drag the grid and pinch between a fitted preview and a full-size view. onDraw places
 * cells by row-key order and column index, and tap handling maps touches back onto the same grid
 * through the scroll offsets to find a Seat. A tap on a free seat shows a popup with its row and
 * seat text, which a handler closes after 3 seconds, and valid taps are reported to
 * OnSeatClickListener. select and unselect switch a seat's type between 0 and 2 and redraw it.
 * zoomIn, zoomOut and scroll call OnRowTouchListener without a null check, so it must be set
 * before any pinch, preview tap or drag.
 */
package com.talderex.movie.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talderex.movie.R;
import com.talderex.movie.data.Seat;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import natalya.log.NLog;

public class SeatView extends SeatRootView {
    private static final String TAG = SeatView.class.getName();

    RectF mRectF;

    Paint mPaint;// 座位填充画笔
    Paint mStokePaint;// 座位画笔
    Paint mTextPaint;// 座位文字画笔

    protected GestureDetector mGestureDetector;

    private OnSeatClickListener mOnSeatClickListener;

    Bitmap mSeatNormalBitmap = null;
    Bitmap mSeatActivatedBitmap = null;
    Bitmap mSeatSelloutBitmap = null;

    private PopupWindow mSeatInfoPopupWindow;

    /**
     * 整个控件的宽度
     */
    private int mViewWidth;
    /**
     * 整个控件的高度
     */
    private int mViewHeight;

    /**
     * 最后绘制的座位底边坐标
     */
    float mSeatHeight;


    public SeatView(Context context) {
        super(context);
        init();
    }

    public SeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        requestLayout();
    }


    @Override
    public void init() {
        super.init();
        // Content size starts at -1; onLayout sets it in preview, and zoomOut sets it for the full
        // view.
        mThisWidth = -1;
        mThisHeight = -1;
        // Without this flag, a view marked as not drawing would never reach onDraw.
        setWillNotDraw(false);
        // The detector handles taps and drags through GestureListener, while two-finger pinches
        // are read directly in onTouchEvent.
        mGestureDetector = new GestureDetector(getContext(), new GestureListener(), null, true);

        mSeatNormalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seat_default);
        mSeatActivatedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seat_activated);
        mSeatSelloutBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seat_sellout);

        // The placeholder text is replaced by getSeatInfo before each show, and the id lets
        // toastSeatInfo find this TextView again.
        TextView view = new TextView(getContext());
        view.setText("18排 17座");
        view.setId(R.id.tv_seat_info);
        view.setBackgroundResource(R.drawable.shape_seat_textview_bg);
        view.setPadding(10, 10, 10, 10);
        view.setTextColor(Color.WHITE);
        mSeatInfoPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSeatInfoPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        mPaint = new Paint();
        mStokePaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLUE);
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);
        mStokePaint.setStyle(Paint.Style.STROKE);
        mStokePaint.setStrokeWidth(2);
        mStokePaint.setAntiAlias(true);
        mStokePaint.setColor(Color.rgb(236, 236, 243));
        mTextPaint = new Paint();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(11);

        mRectF = new RectF();
    }


    /**
     * Acts only when the passed seat has type 0. It takes the part of the seatId before the first
     * ':' as the row key, marks the seat in that row with the same id (ignoring case) as type 2,
     * and returns the id. For example, "18:17" searches row "18". It returns null if the type is
     * not 0 or no seat matches, and the row key must exist in seatMap.
     */
    public synchronized String select(Seat st) {
        if (st.getType() == 0) {
            String seatId = st.getSeatId();
            NLog.d(TAG, "select seatId=" + seatId);
            String rc[] = seatId.split(":");
            String rowNo = rc[0];
            for (Seat s : seatMap.get(rowNo)) {
                NLog.d(TAG, "s" + s.toString());
                if (s.getSeatId() != null && s.getSeatId().equalsIgnoreCase(st.getSeatId())) {
                    s.setType(2);
                    postInvalidate();
                    return seatId;
                }
            }
        }
        return null;
    }

    /**
     * Mirror of select: only a type 2 seat is set back to type 0, and the same row-key lookup and
     * null result apply.
     */
    public synchronized String unselect(Seat st) {
        if (st.getType() == 2) {
            NLog.d(TAG, "seat:" + st.toString());
            String seatId = st.getSeatId();
            String rc[] = seatId.split(":");
            String rowNo = rc[0];
            for (Seat s : seatMap.get(rowNo)) {
                NLog.d(TAG, "s:" + s.toString());
                if (s.getSeatId() != null && s.getSeatId().equalsIgnoreCase(st.getSeatId())) {
                    s.setType(0);
                    postInvalidate();
                    return st.getSeatId();
                }
            }
        }
        return null;
    }

    /**
     * Each seat gets a square cell laid out row by row in seatMap key order, with the column taken
     * from its index in the row list. A seat whose id is null or "null" leaves an empty cell.
     */
    @Override
    protected void onDraw(Canvas canvas) {
                if (width_size != 0 && heigh_size != 0) {
            int row = 0;
            int min;
            // The cell size fits the whole grid into the content size. For example, width 600 with
            // 20 columns gives 30, height 400 with 10 rows gives 40, so min is 30.
            min = Math.min(mThisWidth / width_size, mThisHeight / heigh_size);
            if (!isPreview) {
                // In the full view a cell is never smaller than mSeatDimension, even if the grid
                // then overflows and must be scrolled.
                min = Math.max(mSeatDimension, min);
            }
            // The seat bitmap fills five sixths of the cell. With min 30 the seat is 25 and the
            // padding on each side is (30-25)/2 = 2.
            int seatDiemnsion = min * 5 / 6;
                        Map<String, ArrayList<Seat>> rowMap = seatMap;
                        for (String rowNO : rowMap.keySet()) {
                int col = 0;
                for (Seat st : rowMap.get(rowNO)) {
                    // col still advances for skipped seats below, so gaps keep the seats after
                    // them in their own columns.
                    if (st.getSeatId() != null && !st.getSeatId().equalsIgnoreCase("null")) {
                        float rowBegin = (float)0;
                        float colBegin = col * min;
                        float left = rowBegin + colBegin;
                        float top = row * min;
                        float right = left + min;
                        float bottom = top + min;
                        // Cell outlines are drawn only in the full view; the preview shows just
                        // the seats.
                        if (!isPreview) {
                            mRectF.set(left, top, right, bottom);
                            canvas.drawRoundRect(mRectF, 0, 0, mStokePaint);
                                                    }
                        int padding = (min - seatDiemnsion) / 2;
                        left = left + padding;
                        top = top + padding;
                        right = right - padding;
                        bottom = bottom - padding;
                        // Holds the bottom edge of the last seat drawn. Preview taps use it to
                        // ignore touches below the grid, and zoomOut uses it to derive its
                        // vertical scale.
                        mSeatHeight = bottom;
                        mRectF.set(left, top, right, bottom);
                        // Type 0 draws the normal bitmap, 1 the sold-out bitmap and 2 the
                        // activated bitmap; any other type draws nothing.
                        switch (st.getType()) {
                            case 0:
                                canvas.drawBitmap(mSeatNormalBitmap, null, mRectF, null);
                                break;
                            case 1:
                                canvas.drawBitmap(mSeatSelloutBitmap, null, mRectF, null);
                                break;
                            case 2:
                                canvas.drawBitmap(mSeatActivatedBitmap, null, mRectF, null);
                                break;
                            default:
                                break;
                        }
                    }
                    col++;
                }
                row++;
            }
            // The parent draws after the seats, so its output lands on top of them.
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // In preview the content is sized to the laid-out view.
        if (isPreview) {
            // The view size is saved in mViewHeight and mViewWidth so zoomIn can restore preview
            // dimensions after the content has been enlarged.
            mThisHeight = bottom - top;
            mViewHeight = bottom - top;
            mViewWidth = mThisWidth = right - left;
        }
        NLog.d(TAG, "onLayout()-->" + getMeasuredWidth() + " " + getMeasuredHeight());
    }

    private float mDistanceX, mDistanceY;

    /**
     * Every event goes to the gesture detector first. With two pointers, the finger spread is
     * recorded when the second finger goes down and compared when a finger lifts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        if (event.getPointerCount() == 2) {
            float x1 = event.getX();
            float y1 = event.getY();
            float x2 = event.getX(1);
            float y2 = event.getY(1);
            if (event.getAction() == MotionEvent.ACTION_POINTER_DOWN || event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
                float distanceX = Math.abs(x1 - x2);
                float distanceY = Math.abs(y1 - y2);
                mDistanceX = distanceX;
                mDistanceY = distanceY;
            }
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
                float distanceX = Math.abs(x1 - x2);
                float distanceY = Math.abs(y1 - y2);
                // If the spread shrank by more than 50 px on either axis, the view goes to
                // preview. For example, 300 px down to 200 px is a drop of 100.
                if (mDistanceX - distanceX > 50 || mDistanceY - distanceY > 50) {
                    zoomIn();
                }
                // If the spread grew by more than 50 px, the view goes to the full view, centered
                // on the midpoint of the two fingers.
                if (mDistanceX - distanceX < -50 || mDistanceY - distanceY < -50) {
                    zoomOut((x1 + x2) / 2, (y1 + y2) / 2);
                }
            }
            NLog.d(TAG, "action:" + event.getAction() + "x:" + event.getX() + " ,mThisWidth:" + mThisWidth + " ,mThisHeight:" + mThisHeight
                    + " ,x1:" + event.getX(1) + " ,mDistanceX:" + mDistanceX + " ,mDistanceY:" + mDistanceY);
        }
        // Returning true on every event keeps the rest of the gesture stream coming to this view.
        return true;
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * In preview, a tap at most 5 px below the last seat bottom opens the full view at that
         * point. In the full view, the tap plus the scroll offset is divided by mSeatDimension to
         * get a column and row. For example, x 70 with scrollX 50 and size 40 gives column 3.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            NLog.d(TAG, "onSingleTapUp " + e.getX() + "," + e.getY());
            if (seatMap != null) {
                if (isPreview) {
                    if (e.getY() < mSeatHeight + 5) {
                        zoomOut(e.getX(), e.getY());
                    }
                } else {
                    int mSingleW = mSeatDimension;
                    int mSingleH = mSeatDimension;
                    int x = (int) (e.getX() + getScrollX()) / mSingleW;
                    int y = (int) (e.getY() + getScrollY()) / mSingleH;
                    NLog.d(TAG, "click at " + x + " " + y);
                    Set<String> rowSet = seatMap.keySet();
                    // The row index is a position in the key iteration order, matching the order
                    // onDraw used to lay out the rows.
                    String[] strings = rowSet.toArray(new String[rowSet.size()]);
                    if (y < strings.length && x < seatMap.get(strings[y]).size()) {
                        Seat st = seatMap.get(strings[y]).get(x);
                        if (st.getSeatId() != null && !st.getSeatId().equalsIgnoreCase("null")) {
                            // The popup is shown only for free seats, but the listener hears about
                            // every tap on a valid seat of any type.
                            if (seatMap.get(strings[y]).get(x).getType() == 0) {
                                toastSeatInfo(st, e, x, y);
                            }
                            if (mOnSeatClickListener != null) {
                                mOnSeatClickListener.onClick(strings[y], seatMap.get(strings[y]).get(x));
                            }
                        }
                    }
                    return super.onSingleTapUp(e);
                }
            }
            return false;
        }

        /**
         * dx and dy are the tapped cell's top-left corner in view coordinates. showAsDropDown
         * anchors the popup at the view's bottom, so the y offset lifts it to one seat above the
         * cell. For example, height 800, dy 200 and size 40 give -640, which places the popup top
         * at 160.
         */
        private void toastSeatInfo(Seat st, MotionEvent e, int x, int y) {
            if (mSeatInfoPopupWindow.isShowing()) {
                mSeatInfoPopupWindow.dismiss();
            }
            int dy = y * mSeatDimension - getScrollY();
            int dx = x * mSeatDimension - getScrollX();
            NLog.d(TAG, "x:" + x + "|y:" + y + "|dy:" + dy + "|dx:" + dx);
            TextView tv = (TextView) mSeatInfoPopupWindow.getContentView().findViewById(R.id.tv_seat_info);
            String seatInfo = getSeatInfo(st);
            tv.setText(seatInfo);
            mSeatInfoPopupWindow.showAsDropDown(SeatView.this, dx, -(getHeight() - dy) - mSeatDimension);
            mSeatInfoPopupWindow.update();
            // Any pending close is dropped so each new popup gets a full 3 seconds before it
            // closes.
            handler.removeMessages(CLOSE_POPUP_WINDOW);
            Message m = Message.obtain();
            m.what = CLOSE_POPUP_WINDOW;
            handler.sendMessageDelayed(m, 3000);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scroll(distanceX, distanceY);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

    }

    private final int CLOSE_POPUP_WINDOW = 2001;
    /**
     * Closes the popup on CLOSE_POPUP_WINDOW unless the host is finishing. The context is cast to
     * Activity, so this view must be created with an Activity context.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CLOSE_POPUP_WINDOW) {
                if (mSeatInfoPopupWindow != null && mSeatInfoPopupWindow.isShowing() && !((Activity) getContext()).isFinishing()) {
                    mSeatInfoPopupWindow.dismiss();
                }
            }
        }
    };

    /**
     * Switches to preview, shrinks the content back to the saved view size, resets the scroll and
     * notifies the row listener.
     */
    public void zoomIn() {
        if (!isPreview) {
            isPreview = !isPreview;
            mOnRowTouchListener.syncPreview(isPreview);
            mThisHeight = mViewHeight;
            mThisWidth = mViewWidth;
            scrollTo(0, 0);
            invalidate();
        }
    }

    /**
     * px and py are where the touch lies as a fraction of the view's size. The content grows to
     * mSeatDimension times the column and row counts, and the scroll is chosen so the touched area
     * is brought into view.
     */
    public void zoomOut(float x, float y) {
        if (isPreview) {
            float px = x / getWidth();
            float py = y / getHeight();
            isPreview = !isPreview;
            mOnRowTouchListener.syncPreview(isPreview);
            mThisWidth = mSeatDimension * width_size;
            mThisHeight = mSeatDimension * heigh_size;
            // mSeatHeight still holds the preview's last seat bottom here, because invalidate only
            // schedules a redraw, so scale is the touch's fraction of the preview grid height.
            float scale = y / mSeatHeight;
            invalidate();
            int mX = 0;
            int mY = 0;
            // For example, a 400 px wide view, mThisWidth 1600 and touch x 200 give px 0.5 and sx
            // 800. That is neither under 400 nor over 1200, so mX becomes 800 - 200 = 600.
            int sx = (int) (mThisWidth * px);
            int sy = (int) (mThisHeight * py);
            if (sx < getWidth()) {
                mX = 0;
            } else if (sx > mThisWidth - getWidth()) {
                mX = mThisWidth - getWidth();
            } else {
                mX = sx - getWidth() / 2;
            }
            if (mThisHeight < mViewHeight) {
                mY = 0;
            } else if (mThisHeight * scale > mThisHeight - mViewHeight + mSeatDimension * 2) {
                mY = Math.abs(mThisHeight - mViewHeight + mSeatDimension * 2);
            } else {
                mY = sy;
            }
            NLog.d(TAG, "mThisHeight:%s" + mThisHeight + "|mViewHeight:" + mViewHeight + "|x:" + mX + "|y:" + mY + "|scale:" + scale
                    + "|centerY:" + y + "|mSeatHeight:" + mSeatHeight);
            scrollTo(mX, mY);
            scrollBy(1, 2);
            // The partner view is told the clamped target so both views line up.
            mOnRowTouchListener.syncScrollTo(mX, mY);
        }
    }

    public void setOnSeatClickListener(OnSeatClickListener listener) {
        mOnSeatClickListener = listener;
    }

    public interface OnSeatClickListener {
        public void onClick(String rowNO, Seat seat);
    }

    private OnRowTouchListener mOnRowTouchListener;



    /**
     * Lets a companion view follow this one's preview switches and scroll moves.
     */
    public interface OnRowTouchListener {

        public void syncPreview(Boolean isPreview);

        public void syncScrollBy(int x, int y);

        /**
         * 滚动到某个坐标
         * 
         * @param x
         * @param y
         */
        public void syncScrollTo(int x, int y);
    }

    /**
     * Works only in the full view. A drag that pushes further past an edge is zeroed, and the rest
     * is clamped so scrollX stays within 0 to mThisWidth - mViewWidth and scrollY within 0 to
     * mThisHeight + 2·mSeatDimension - mViewHeight. For example, with a maximum x of 400, x 390
     * and distanceX 30 becomes 10.
     */
    private void scroll(float distanceX, float distanceY) {
        if (!isPreview) {
            int y = getScrollY();
            int x = getScrollX();
            int totalViewHeight = mThisHeight + mSeatDimension * 2;

            if (distanceX > 0 && x > Math.abs(mThisWidth - mViewWidth) || distanceX < 0 && x <= 0) {
                distanceX = 0;
            }
            if (distanceY > 0 && y > Math.abs(totalViewHeight - mViewHeight) || distanceY < 0 && y <= 0) {
                distanceY = 0;
            }
            if (x + distanceX > mThisWidth - mViewWidth) {
                distanceX = mThisWidth - mViewWidth - x;
            }
            if (y + distanceY > totalViewHeight - mViewHeight) {
                distanceY = totalViewHeight - mViewHeight - y;
            }
            if (x + distanceX < 0) {
                distanceX = -x;
            }
            if (y + distanceY < 0) {
                distanceY = -y;
            }
            NLog.d(TAG, "distanceX:" + distanceX + "|distanceY:" + distanceY + "|mThisHeight:" + mThisHeight + "|mViewHeight:" + mViewHeight
                    + "|scrollY:" + getScrollY());
            scrollBy((int) distanceX, (int) distanceY);
            // The listener receives the same truncated ints that were applied here, keeping both
            // views in step.
            mOnRowTouchListener.syncScrollBy((int) distanceX, (int) distanceY);
            invalidate();
        }
    }

    /**
     * 根据座位信息，生成座位字符串
     */
    private String getSeatInfo(Seat st) {
        // Returns null when st is null or its id has no ':'; otherwise "18:17" becomes "18排17座".
        String seatInfo = null;
        if (st != null && st.getSeatId().contains(":")) {
            String seat = st.getSeatId();
            seatInfo = seat.split(":")[0] + "排" + seat.split(":")[1] + "座";
        }
        return seatInfo;
    }

    public void setmOnRowTouchListener(OnRowTouchListener mOnRowTouchListener) {
        this.mOnRowTouchListener = mOnRowTouchListener;
    }
}
