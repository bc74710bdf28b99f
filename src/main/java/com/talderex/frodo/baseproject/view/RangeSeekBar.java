/*
 * A horizontal range picker drawn onto an image view: thumb bitmaps slide along a gray bar, the
 * stretch between them is painted in the selected line color, and each thumb carries a formatted
 * label. Positions are kept as fractions of the bar, with normalizedMin no greater than
 * normalizedMax and both in 0..1. They are turned into values of the absolute range, and back,
 * through rangeMin, rangeMax and numberType, which updateRange refreshes whenever the bounds
 * change. A press picks a thumb, each pointer x is mapped to a fraction by normalizeTouchX, and
 * the listener gets the values on release, or on every move when notifyWhileDragging is set.
 * barStartX is computed in onDraw, so the pixel mapping for touches relies on the last draw.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.math.BigDecimal;

/**
 * Seek bar with a minimum and a maximum thumb for selecting a range of values.
 */
public class RangeSeekBar<T extends Number> extends AppCompatImageView {

    /**
     * Fallbacks used when there are no attributes or an attribute is absent; being Integer, they
     * make the runtime value type Integer in those cases.
     */
    public static final Integer DEFAULT_MIN_VALUE = 0;
    public static final Integer DEFAULT_MAX_VALUE = 100;
    public static final int DEFAULT_LINE_COLOR =
            Color.argb(0xFF, 0x33, 0xb5, 0xe5);
    /**
     * One paint is shared by every drawing step, so onDraw sets color, style and text size again
     * before each use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap thumbBitmap;
    private final Bitmap thumbBitmapPressed;
    private final Bitmap thumbBitmapAlt;
    /**
     * Thumb size in pixels comes from the decoded bitmap; the half sizes center the bitmap on a
     * thumb position and set the touch tolerance used by isNear.
     */
    private final float thumbWidth;
    private final float thumbHeight;
    private final float halfThumbWidth;
    private final float halfThumbHeight;
    private final int thumbCount = 1;
    /**
     * Thumb positions as fractions of the bar. The setters clamp both to 0..1 and keep min not
     * above max, so the thumbs never cross; for example, asking for min 0.8 while max is 0.6
     * stores 0.6.
     */
    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    /**
     * Set on ACTION_DOWN; while it is null, moveThumb changes nothing.
     */
    private Thumb pressedThumb = null;
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener<T> listener;
    /**
     * Gap before the bar; barStartX adds half a thumb width to it so a thumb at 0 or 1 stays fully
     * inside the view.
     */
    private float paddingHorizontal;
    private int textSize;
    private int textColor;
    /**
     * Bounds as supplied; conversions use only rangeMin, rangeMax and numberType derived from
     * them, and numberType follows the minimum alone.
     */
    private T absoluteMinValue;
    private T absoluteMaxValue;
    private RectF lineRect;
    private NumberType numberType;
    private double rangeMin;
    private double rangeMax;
    /**
     * Cache the touch slop from the context that created the view.
     */
    private int touchSlop;
    /**
     * X coordinate where the active pointer went down
     */
    private float touchDownX;
    /**
     * True while a thumb is being dragged
     */
    private boolean dragging;
    /**
     * Remember the pointer id for handling ACTION_POINTER_UP and
     * ACTION_POINTER_DOWN
     */
    private int activePointerId = 255;
    /**
     * When set, only the max thumb and its label are drawn and only the max thumb can move.
     */
    private boolean singleThumb;
    private int selectedLineColor = DEFAULT_LINE_COLOR;

    /**
     * Computed once in init: textY is the top of the label area, with labels drawn at baseline
     * textY + textSize, and thumbTop is the top edge of each thumb bitmap.
     */
    private int textY;
    private int thumbTop;
    /**
     * Left end of the bar in pixels, set on every onDraw; it stays 0 until the first draw, and the
     * right end mirrors it at getWidth() - barStartX.
     */
    private float barStartX;

    private boolean textAbove = false;

    /**
     * Both constructors decode the bitmaps and size the thumbs before calling init, because init
     * places the line and text using halfThumbHeight.
     */
    public RangeSeekBar(Context context) {
        super(context);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_subject_grade_filter);
        thumbBitmapPressed = BitmapFactory.decodeResource(getResources(), R.drawable.ic_subject_grade_filter);
        thumbBitmapAlt = BitmapFactory.decodeResource(getResources(), R.drawable.ic_subject_grade_filter);
        thumbWidth = thumbBitmap.getWidth();
        thumbHeight = thumbBitmap.getHeight();
        halfThumbWidth = 0.5f * thumbWidth;
        halfThumbHeight = 0.5f * thumbBitmap.getHeight();

        init(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_subject_grade_filter);
        thumbBitmapPressed = BitmapFactory.decodeResource(getResources(), R.drawable.ic_subject_grade_filter);
        thumbBitmapAlt = BitmapFactory.decodeResource(getResources(), R.drawable.ic_subject_grade_filter);

        thumbWidth = thumbBitmap.getWidth();
        thumbHeight = thumbBitmap.getHeight();
        halfThumbWidth = 0.5f * thumbWidth;
        halfThumbHeight = 0.5f * thumbBitmap.getHeight();

        init(context, attrs);
    }

    /**
     * Returns a Float when the XML value is a float and an Integer otherwise, or defaultValue when
     * the attribute is missing; the boxed type chosen here is the runtime type behind T.
     */
    private static Number readNumberAttribute(TypedArray typedArray, int resId, int defaultValue) {
        final TypedValue value = typedArray.peekValue(resId);
        if (value == null) {
            return defaultValue;
        }
        if (value.type == TypedValue.TYPE_FLOAT) {
            return typedArray.getFloat(resId, defaultValue);
        }
        return typedArray.getInteger(resId, defaultValue);
    }

    /**
     * Padding of 8dp and text size of 14dp are set first so attributes can override them; without
     * attributes the text color becomes white and the flags keep their field defaults.
     */
    private void init(Context context, AttributeSet attrs) {
        paddingHorizontal = UIUtils.dp2px(context, 8);
        textSize = UIUtils.dp2px(context, 14);
        if (attrs == null) {
            setDefaultValues();
        } else {
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RangeSeekBar, 0, 0);
            setAbsoluteValues(
                    (T) readNumberAttribute(typedArray, R.styleable.RangeSeekBar_absoluteMinValue, DEFAULT_MIN_VALUE),
                    (T) readNumberAttribute(typedArray, R.styleable.RangeSeekBar_absoluteMaxValue, DEFAULT_MAX_VALUE)
            );
            singleThumb = typedArray.getBoolean(R.styleable.RangeSeekBar_singleThumb, false);
            textAbove = typedArray.getBoolean(R.styleable.RangeSeekBar_textAbove, false);
            textColor = Res.getColor(
                    typedArray.getResourceId(R.styleable.RangeSeekBar_textColor, R.color.white)
            );
            selectedLineColor = Res.getColor(
                    typedArray.getResourceId(R.styleable.RangeSeekBar_selectedLineColor, R.color.douban_gray)
            );
            // -1 marks an attribute that is not set; a padding of 0 is accepted, while a text size
            // must be positive to replace the default.
            int paddingHori = typedArray.getDimensionPixelOffset(R.styleable.RangeSeekBar_paddingHorizontal, -1);
            if (paddingHori >= 0) {
                paddingHorizontal = paddingHori;
            }
            int textSizeDp = typedArray.getDimensionPixelOffset(R.styleable.RangeSeekBar_textSize, -1);
            if (textSizeDp > 0) {
                textSize = textSizeDp;
            }
            typedArray.recycle();
        }

        updateRange();

        // With labels above, thumbs start below the text plus 8dp; otherwise thumbs start 8dp from
        // the top and labels follow 0.6 of a thumb height plus 8dp lower. Example with 8dp = 24px,
        // a 60px thumb and 42px text: textAbove gives textY 24 and thumbTop 90; otherwise thumbTop
        // 24 and textY 24 + 36 + 24 = 84.
        if (textAbove) {
            textY = UIUtils.dp2px(context, 8);
            thumbTop = textY + textSize + UIUtils.dp2px(context, 8);
            float lineHeightPX = UIUtils.dp2px(context, 1);
            // Only the vertical extent counts here, a 1dp line centered on the thumbs' middle;
            // left and right are overwritten on each onDraw, since the view has no width before
            // layout.
            lineRect = new RectF(barStartX, thumbTop + halfThumbHeight - lineHeightPX / 2, getWidth() - barStartX, thumbTop + halfThumbHeight + lineHeightPX / 2);
        } else {
            thumbTop = UIUtils.dp2px(context, 8);
            textY = thumbTop + (int) (halfThumbHeight * 1.2) + UIUtils.dp2px(context, 8);
            float lineHeightPX = UIUtils.dp2px(context, 1);
            lineRect = new RectF(barStartX, thumbTop + halfThumbHeight - lineHeightPX / 2, getWidth() - barStartX, thumbTop + halfThumbHeight + lineHeightPX / 2);
        }

        setFocusable(true);
        setFocusableInTouchMode(true);
        // The scaled slop is how far the pointer must travel on ACTION_MOVE before the
        // non-dragging branch starts a drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void setAbsoluteValues(T min, T max) {
        // set the minimum and maximum values
        this.absoluteMinValue = min;
        // updateRange must follow so conversions and numberType use the new bounds.
        this.absoluteMaxValue = max;
        updateRange();
    }

    /**
     * Sets the absolute range to the defaults and the text color to white.
     */
    private void setDefaultValues() {
        // set default minimum & maximum value

        this.absoluteMinValue = (T) DEFAULT_MIN_VALUE;
        // Unchecked casts: after erasure T is Integer at run time here, whatever type argument the
        // caller declared.
        this.absoluteMaxValue = (T) DEFAULT_MAX_VALUE;
        this.textColor = Color.WHITE;

        updateRange();
    }

    private void updateRange() {
        // A null bound throws here, and forNumber throws IllegalArgumentException for an
        // unsupported Number class, so bad bounds fail when they are set.
        rangeMin = absoluteMinValue.doubleValue();
        rangeMax = absoluteMaxValue.doubleValue();
        numberType = NumberType.forNumber(absoluteMinValue);
    }

    /**
     * Should the widget notify the listener callback while the user is still dragging a thumb? Default is false.
     */
    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    /**
     * Returns the minimum allowable value
     */
    public T getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    /**
     * Returns the maximum allowable value
     */
    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    /**
     * Returns the currently selected minimum value.
     */
    public T getSelectedMinValue() {
        // Goes through valueFromNormalized, so the result is rounded to two decimals and then cast
        // to numberType; with an Integer range of 0..100 and the min at 0.4567 this returns 45.
        return valueFromNormalized(normalizedMin);
    }

    public void setSelectedMinValue(T value) {
        // A zero-width range pins the min thumb to 0, and the max setter pins to 1, so nothing
        // divides by zero; otherwise the value becomes a fraction that the setter clamps, so an
        // out-of-range value lands on an end.
        if (0 == (rangeMax - rangeMin)) {
            setNormalizedMinValue(0d);
        } else {
            setNormalizedMinValue(normalizedFromValue(value));
        }
    }

    /**
     * Returns the currently selected maximum value.
     */
    public T getSelectedMaxValue() {
        return valueFromNormalized(normalizedMax);
    }

    public void setSelectedMaxValue(T value) {
        if (0 == (rangeMax - rangeMin)) {
            setNormalizedMaxValue(1d);
        } else {
            setNormalizedMaxValue(normalizedFromValue(value));
        }
    }

    /**
     * Registers given listener to get notified about changes in the selected range.
     */
    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Once a thumb is pressed, every action returns true so the view keeps the gesture; a disabled
     * view returns false, and a press away from both thumbs goes to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;

        int pointerIndex;

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Remember where the motion event started
                activePointerId = event.getPointerId(event.getPointerCount() - 1);
                // On ACTION_DOWN the last pointer is the only one, so this records the first
                // pointer's id and x.
                pointerIndex = event.findPointerIndex(activePointerId);
                touchDownX = event.getX(pointerIndex);
                float touchX = touchDownX;

                // A thumb counts as hit when the touch is within half a thumb width of its center.
                boolean focusMin = isNear(touchX, normalizedMin);
                boolean focusMax = isNear(touchX, normalizedMax);
                if (focusMin && focusMax) {
                    // When both thumbs are in reach, a press in the left half picks MAX and one in
                    // the right half picks MIN; since MIN may never exceed MAX, overlapping thumbs
                    // at the left end can then be parted by dragging right. Example: width 1000
                    // and touch at 50 give 0.05, so MAX.
                    pressedThumb = (!(touchX / getWidth() > 0.5f)) ? Thumb.MAX : Thumb.MIN;
                } else if (focusMin) {
                    pressedThumb = Thumb.MIN;
                } else if (focusMax) {
                    pressedThumb = Thumb.MAX;
                } else {
                    pressedThumb = null;
                }

                if (pressedThumb == null) {
                    return super.onTouchEvent(event);
                }

                setPressed(true);
                invalidate();
                dragging = true;
                // The thumb jumps to the press point at once, and the parent is asked not to
                // intercept so a scrolling container cannot take over the drag.
                moveThumb(event);
                disallowParentIntercept();

                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    if (dragging) {
                        moveThumb(event);
                    } else {
                        // Start dragging once the pointer moved past the touch slop
                        pointerIndex = event.findPointerIndex(activePointerId);
                        // Example with touchSlop 16: after a press at 100, a move to 110 is
                        // ignored and a move to 120 starts the drag.
                        final float x = event.getX(pointerIndex);

                        if (Math.abs(x - touchDownX) > touchSlop) {
                            setPressed(true);
                            invalidate();
                            dragging = true;
                            moveThumb(event);
                            disallowParentIntercept();
                        }
                    }

                    // Fires on every move while a thumb is pressed, even when the values did not
                    // change.
                    if (notifyWhileDragging && listener != null) {
                        listener.onRangeChanged(getSelectedMinValue(), getSelectedMaxValue());
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // Both branches move the pressed thumb to the release x, so a short tap that never
                // passed the slop still repositions it.
                if (dragging) {
                    moveThumb(event);
                    dragging = false;

                    setPressed(false);
                } else {
                    dragging = true;
                    moveThumb(event);
                    dragging = false;
                }
                pressedThumb = null;
                invalidate();

                // The final values are reported on every release, whether or not a thumb moved.
                if (listener != null) {
                    listener.onRangeChanged(getSelectedMinValue(), getSelectedMaxValue());
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The newest pointer takes over: its x becomes the slop reference and its id is
                // what moveThumb reads from now on.
                final int index = event.getPointerCount() - 1;

                touchDownX = event.getX(index);
                activePointerId = event.getPointerId(index);
                invalidate();
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Extract the index of the pointer that left the touch sensor
                final int pointerIndex2 = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                        MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex2);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex2 == 0 ? 1 : 0;
                    // When the active pointer lifts, control passes to the first pointer, or to
                    // the second when the first is the one lifting.
                    touchDownX = event.getX(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag but keeps pressedThumb and both positions, and it does not
                // notify the listener.
                if (dragging) {
                    dragging = false;
                    setPressed(false);
                }
                invalidate();
                break;
        }
        return true;
    }

    private final void moveThumb(MotionEvent event) {
        // Reads x of the active pointer set on down or pointer changes; with singleThumb a MIN
        // press moves nothing.
        int pointerIndex = event.findPointerIndex(activePointerId);
        final float x = event.getX(pointerIndex);
        if (Thumb.MIN.equals(pressedThumb) && !singleThumb) {
            setNormalizedMinValue(normalizeTouchX(x));
        } else if (Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(normalizeTouchX(x));
        }
    }

    /**
     * Tells the parent layout not to intercept touch events.
     */
    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width falls back to 200px when unconstrained; height is the thumb height plus 30dp,
        // shrunk to the offered size in both AT_MOST and EXACTLY modes but never enlarged.
        int width = 200;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        int height = thumbBitmap.getHeight() + UIUtils.dp2px(getContext(), 30);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw order is the full gray bar, the selected segment over it, the thumbs, then the
        // labels, so each later layer covers the earlier ones.
        paint.setTextSize(textSize);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);

        // Recomputed here so it follows the padding and thumb size; normalizedToPixel and
        // normalizeTouchX both read this value.
        barStartX = paddingHorizontal + halfThumbWidth;
        //Draw the default line
        lineRect.left = barStartX;
        lineRect.right = (getWidth() - barStartX);
        canvas.drawRect(lineRect, paint);

        //Draw the selected line
        int lineColor = selectedLineColor;
        // The same RectF is reused: its left and right first span the whole bar, then only the
        // stretch between the two thumb centers.
        lineRect.left = normalizedToPixel(normalizedMin);
        lineRect.right = normalizedToPixel(normalizedMax);
        paint.setColor(lineColor);
        canvas.drawRect(lineRect, paint);

        //Draw the thumbs
        if (!singleThumb) {
            drawThumb(normalizedToPixel(normalizedMin), Thumb.MIN.equals(pressedThumb), canvas, false);
        }
        drawThumb(normalizedToPixel(normalizedMax), Thumb.MAX.equals(pressedThumb), canvas, false);

        //Draw the text
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        // Each label is centered on its thumb's x using its measured width plus 3dp; both branches
        // draw at baseline textY + textSize, because init already placed textY above or below the
        // thumbs.
        final int padding = UIUtils.dp2px(getContext(), 3);
        String minText = Res.getFormattedString(R.string.subject_filter_grade_hint, getSelectedMinValue());
        String maxText = Res.getFormattedString(R.string.subject_filter_grade_hint, getSelectedMaxValue());
        float minTextWidth = paint.measureText(minText) + padding;
        float maxTextWidth = paint.measureText(maxText) + padding;

        if (textAbove) {
            if (!singleThumb) {
                canvas.drawText(minText, normalizedToPixel(normalizedMin) - minTextWidth * 0.5f, textY + textSize, paint);
            }
            canvas.drawText(maxText, normalizedToPixel(normalizedMax) - maxTextWidth * 0.5f, textY + textSize, paint);
        } else {
            if (!singleThumb) {
                canvas.drawText(minText, normalizedToPixel(normalizedMin) - minTextWidth * 0.5f, textY + textSize, paint);
            }

            canvas.drawText(maxText, normalizedToPixel(normalizedMax) - maxTextWidth * 0.5f, textY + textSize, paint);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the two fractions are saved; the bounds come from attributes when the view is
        // rebuilt, and the restored fractions map onto those bounds.
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMin);
        bundle.putDouble("MAX", normalizedMax);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        // Expects the Bundle built by onSaveInstanceState; any other Parcelable throws
        // ClassCastException.
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMin = bundle.getDouble("MIN");
        normalizedMax = bundle.getDouble("MAX");
    }

    private void drawThumb(float screenCoord, boolean pressed, Canvas canvas, boolean areSelectedValuesDefault) {
        Bitmap buttonToDraw;
        buttonToDraw = pressed ? thumbBitmapPressed : thumbBitmap;
        // The left edge sits half a thumb width before the position, so the bitmap is centered on
        // it with its top at thumbTop.
        canvas.drawBitmap(buttonToDraw, screenCoord - halfThumbWidth, thumbTop, paint);
    }

    /**
     * Whether the given x-coordinate lies within half a thumb width of the given normalized position.
     */
    private boolean isNear(float touchX, double thumbPos) {
        return Math.abs(touchX - normalizedToPixel(thumbPos)) <= halfThumbWidth;
    }

    private void setNormalizedMinValue(double value) {
        // Clamps to 0..1 and to at most normalizedMax, then redraws; the max setter mirrors this
        // with a lower limit of normalizedMin.
        normalizedMin = Math.max(0d, Math.min(1d, Math.min(value, normalizedMax)));
        invalidate();
    }

    private void setNormalizedMaxValue(double value) {
        normalizedMax = Math.max(0d, Math.min(1d, Math.max(value, normalizedMin)));
        invalidate();
    }

    private T valueFromNormalized(double normalized) {
        // Maps the fraction linearly onto the range, rounds to two decimals and converts to
        // numberType, which truncates integral types. Example: range 0..100 and fraction 0.4567
        // give 45.67, which becomes 45 for Integer and 45.67f for Float.
        double value = rangeMin + normalized * (rangeMax - rangeMin);
        //Round value to two decimal places
        return (T) (numberType.toNumber(Math.round(value * 100) / 100d));
    }

    private double normalizedFromValue(T value) {
        if (0 == (rangeMax - rangeMin)) {
            return 0d;
        }
        // Inverse mapping with no clamping; the setters clamp. Example: in 0..100, 25 gives 0.25,
        // and 150 gives 1.5, which the setter stores as 1.
        return (value.doubleValue() - rangeMin) / (rangeMax - rangeMin);
    }

    private float normalizedToPixel(double normalized) {
        double mBarStartX = barStartX;
        // mBarEndX holds the bar length, the width minus both margins. Example: width 1000 and
        // barStartX 50 map 0.5 to 50 + 0.5 × 900 = 500.
        double mBarEndX = getWidth() - barStartX * 2;
        return (float) (mBarStartX + normalized * mBarEndX);
    }

    private double normalizeTouchX(float touchX) {
        float w = getWidth();
        // A view no wider than both margins has no bar, so every touch maps to 0. Otherwise x is
        // clamped into the bar: width 1000, barStartX 50 and touch 525 give 475/900 ≈ 0.528, and
        // touches left of 50 give 0.
        if (w <= barStartX * 2) {
            return 0d;
        }

        return Math.min(1d, Math.max(0d, (touchX - barStartX) / (w - barStartX * 2)));
    }

    /**
     * Thumb constants (min and max)
     */
    enum Thumb {
        MIN,
        MAX
    }

    /**
     * Records the boxed type of the range so that computed doubles can be turned back into the
     * same Number class.
     */
    enum NumberType {
        LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

        /**
         * The instanceof tests run in a fixed order; any other Number class, such as
         * AtomicInteger, throws IllegalArgumentException, and null reaches getClass() in the
         * message and throws NullPointerException.
         */
        public static <E extends Number> NumberType forNumber(E number) {
            if (number instanceof Long) {
                return LONG;
            }
            if (number instanceof Double) {
                return DOUBLE;
            }
            if (number instanceof Integer) {
                return INTEGER;
            }
            if (number instanceof Float) {
                return FLOAT;
            }
            if (number instanceof Short) {
                return SHORT;
            }
            if (number instanceof Byte) {
                return BYTE;
            }
            if (number instanceof BigDecimal) {
                return BIG_DECIMAL;
            }
            throw new IllegalArgumentException("Number class '" + number.getClass().getName() + "' is not supported");
        }

        /**
         * The narrowing casts truncate toward zero, and SHORT and BYTE wrap beyond their range, so
         * 200.0 as BYTE gives -56; BIG_DECIMAL goes through BigDecimal.valueOf.
         */
        public final Number toNumber(double value) {
            switch (this) {
                case LONG:
                    return (long) value;
                case DOUBLE:
                    return value;
                case INTEGER:
                    return (int) value;
                case FLOAT:
                    return (float) value;
                case SHORT:
                    return (short) value;
                case BYTE:
                    return (byte) value;
                case BIG_DECIMAL:
                    return BigDecimal.valueOf(value);
            }
            throw new InstantiationError("can't convert " + this + " to a Number object");
        }
    }

    /**
     * Callback listener interface to notify about changed range values.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        /**
         * Called with the selected min and max on every release, and on each drag move when
         * notifyWhileDragging is true.
         */
        void onRangeChanged(T minValue, T maxValue);
    }
}
