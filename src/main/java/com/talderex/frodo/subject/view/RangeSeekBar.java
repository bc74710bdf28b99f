package com.talderex.frodo.subject.view;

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

import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.math.BigDecimal;

/**
 * Widget that lets users select a minimum and maximum value on a given numerical range.
 * The range value types can be one of Long, Double, Integer, Float, Short, Byte or BigDecimal.<br />
 * <br />
 * The currently selected min and max values can be obtained by calling
 * {@link #getSelectedMinValue()} and {@link #getSelectedMaxValue()}
 */
public class RangeSeekBar<T extends Number> extends AppCompatImageView {

    /**
     * Defaults used when no attributes are given or an attribute is missing. Being Integer, they
     * make T effectively Integer in that case.
     */
    public static final Integer DEFAULT_MIN = 0;
    public static final Integer DEFAULT_MAX = 100;
    public static final int DEFAULT_COLOR = Color.argb(0xFF, 0x33, 0xB5, 0xE5);
    private T absoluteMinValue, absoluteMaxValue;
    private NumberType numberType;
    private double absoluteMinValuePrim, absoluteMaxValuePrim;
    private Thumb pressedThumb = null;
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener<T> listener;
    private float padding;
    private int textSize;
    private int textY;
    // Wether the user is currently dragging this seek bar.
    private boolean isDragging;

    public RangeSeekBar(Context context) {
        super(context);

        init(context, null);
    }



    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    /**
     * Returns a Float when the attribute holds a float and an Integer otherwise. An absent
     * attribute yields the boxed default. The result's class becomes numberType through
     * refreshValues.
     */
    @SuppressWarnings("unchecked")
    private static Number readNumber(TypedArray typedArray, int index, int defaultInt) {

        TypedValue value = typedArray.peekValue(index);
        if (value == null) {
            return defaultInt;
        }

        if (value.type == TypedValue.TYPE_FLOAT) {
            return typedArray.getFloat(index, defaultInt);
        } else {
            return typedArray.getInteger(index, defaultInt);
        }
    }

    /**
     * Field initializers, including the thumb bitmaps and their half sizes, have already run when
     * this is called from a constructor, so the thumb metrics below are valid.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs == null) {
            setDefaultValues();
        } else {
            final TypedArray extras =
                    getContext().obtainStyledAttributes(attrs, R.styleable.RangeSeekBar, 0, 0);
            // read absolute min and max, if defined:
            setRange((T) readNumber(extras, R.styleable.RangeSeekBar_absoluteMinValue, DEFAULT_MIN),
                    (T) readNumber(extras, R.styleable.RangeSeekBar_absoluteMaxValue, DEFAULT_MAX));
            singleThumb = extras.getBoolean(R.styleable.RangeSeekBar_singleThumb, false);
            textAbove = extras.getBoolean(R.styleable.RangeSeekBar_textAbove, false);
            textColor = Res.getColor(extras.getResourceId(R.styleable.RangeSeekBar_textColor, R.color.white));
            selectedColor =
                    Res.getColor(extras.getResourceId(R.styleable.RangeSeekBar_selectedLineColor, R.color.douban_gray));
            extras.recycle();
        }

        // Recomputes the double copies and numberType after whichever branch set the range.
        refreshValues();
        padding = UIUtils.dip2px(context, 8f);
        textSize = UIUtils.dip2px(context, 14f);
        // Label above the thumbs: thumbTop = 8dp + 14dp + 8dp = 30dp, leaving room for one line of
        // text.
        if (textAbove) {
            textY = UIUtils.dip2px(context, 8f);
            thumbTop = textY + textSize + UIUtils.dip2px(context, 8f);
            final float lineHeight = UIUtils.dip2px(context, 1f);
            float barHalfLineHeight = lineHeight / 2f;
            // getWidth() and barStartX are still 0 here. onDraw resets left and right every frame,
            // so only the vertical extent set here is kept.
            barRect = new RectF(barStartX, thumbTop + thumbHalfHeight - barHalfLineHeight, getWidth() - barStartX, thumbTop + thumbHalfHeight + barHalfLineHeight);
        } else {
            thumbTop = UIUtils.dip2px(context, 8f);
            // Label below the thumbs: the baseline is drawn at textY + textSize, past 1.2 thumb
            // half-heights.
            textY = thumbTop + (int) (1.2 * thumbHalfHeight) + UIUtils.dip2px(context, 8f);
            final float lineHeight = UIUtils.dip2px(context, 1f);
            float barHalfLineHeight = lineHeight / 2f;
            barRect = new RectF(barStartX, thumbTop + thumbHalfHeight - barHalfLineHeight, getWidth() - barStartX, thumbTop + thumbHalfHeight + barHalfLineHeight);
        }

        setFocusable(true);
        setFocusableInTouchMode(true);
        // Used to tell a drag from a tap in ACTION_MOVE.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private int touchSlop;

    private void setRange(T absoluteMinValue, T absoluteMaxValue) {
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        refreshValues();
    }
    /**
     * Only textColor is changed. selectedColor keeps DEFAULT_COLOR, and singleThumb and textAbove
     * stay false.
     */
    private void setDefaultValues() {
        absoluteMinValue = (T) DEFAULT_MIN;
        absoluteMaxValue = (T) DEFAULT_MAX;
        textColor = Color.WHITE;
        refreshValues();
    }

    /**
     * numberType follows the min value's class only. Every value built by normalizedToValue gets
     * that class, even if the max has another class.
     */
    private void refreshValues() {
        absoluteMinValuePrim = absoluteMinValue.doubleValue();
        absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
        numberType = NumberType.fromNumber(absoluteMinValue);
    }

    /**
     * Should the widget notify the listener callback while the user is still dragging a thumb? Default is false.
     */
    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    /**
     * Returns the absolute minimum value of the range.
     *
     * @return The absolute minimum value of the range.
     */
    public T getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    /**
     * Returns the absolute maximum value of the range.
     *
     * @return The absolute maximum value of the range.
     */
    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    /**
     * Returns the currently selected min value.
     *
     * @return The currently selected min value.
     */
    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    /**
     * Sets the currently selected minimum value. The widget will be invalidated and redrawn.
     *
     * @param value The Number value to set the minimum value to. Will be clamped to given absolute minimum/maximum range.
     */
    public void setSelectedMinValue(T value) {
        // in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
        if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) {
            setNormalizedMinValue(0d);
        } else {
            setNormalizedMinValue(valueToNormalized(value));
        }
    }

    /**
     * Returns the currently selected max value.
     *
     * @return The currently selected max value.
     */
    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    /**
     * Sets the currently selected maximum value. The widget will be invalidated and redrawn.
     *
     * @param value The Number value to set the maximum value to. Will be clamped to given absolute minimum/maximum range.
     */
    public void setSelectedMaxValue(T value) {
        // in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
        if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) {
            setNormalizedMaxValue(1d);
        } else {
            setNormalizedMaxValue(valueToNormalized(value));
        }
    }

    /**
     * Registers given listener callback to notify about changed selected values.
     *
     * @param listener The listener to notify about changed selected values.
     */
    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes no touch events.
        if (!isEnabled()) return false;
        int pointerIndex;

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Remember where the motion event started
                activePointerId = event.getPointerId(event.getPointerCount() - 1);
                pointerIndex = event.findPointerIndex(activePointerId);
                touchDownX = event.getX(pointerIndex);

                final boolean minThumbPressed = isTouchingThumb(touchDownX, normalizedMinValue);
                final boolean maxThumbPressed = isTouchingThumb(touchDownX, normalizedMaxValue);

                if (minThumbPressed && maxThumbPressed) {
                    // if both thumbs are pressed (they lie on top of each other), choose the one with more room to drag.
                    pressedThumb = (touchDownX / getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
                } else if (minThumbPressed) {
                    pressedThumb = Thumb.MIN;
                } else if (maxThumbPressed) {
                    pressedThumb = Thumb.MAX;
                } else {
                    pressedThumb = null;
                }

                // The gesture is taken only when a thumb was hit. Otherwise the default handling
                // decides whether further events arrive.
                if (pressedThumb != null) {

                    setPressed(true);
                    invalidate();
                    isDragging = true;
                    // Moves the thumb to the finger right away on down, not only after the first
                    // move.
                    moveThumb(event);
                    // Keeps scrolling parents from stealing the remaining move events.
                    disallowParentIntercept();
                } else {

                    return super.onTouchEvent(event);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {

                    if (isDragging) {
                        moveThumb(event);
                    } else {
                        pointerIndex = event.findPointerIndex(activePointerId);
                        final float x = event.getX(pointerIndex);

                        // Dragging starts only once the finger has moved more than the touch slop
                        // from touchDownX.
                        if (Math.abs(x - touchDownX) > touchSlop) {
                            setPressed(true);
                            invalidate();
                            isDragging = true;
                            moveThumb(event);
                            disallowParentIntercept();
                        }
                    }

                    if (notifyWhileDragging && listener != null) {
                        getSelectedMinValue();
                        getSelectedMaxValue();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:

                if (isDragging) {
                    moveThumb(event);
                    isDragging = false;
                    setPressed(false);
                } else {
                    // Touch up when we never crossed the touch slop threshold
                    // should be interpreted as a tap-seek to that location.
                    isDragging = true;
                    moveThumb(event);
                    isDragging = false;
                }
                // With no pressed thumb, both thumbs draw unpressed and moveThumb does nothing
                // until the next hit on down.
                pressedThumb = null;

                invalidate();
                if (listener != null) {
                    getSelectedMinValue();
                    getSelectedMaxValue();
                }
                break;
            // The thumb keeps the position reached so far. It is not moved back.
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {

                    isDragging = false;
                    setPressed(false);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Extracts from the action bits the index of the pointer that went up.
                final int index = (event.getAction() &
                        MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                        MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                final int pointerId = event.getPointerId(index);

                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a
                    // new active pointer and adjust accordingly.
                    final int newPointerIndex = index == 0 ? 1 : 0;
                    touchDownX = event.getX(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The newest finger becomes the active pointer. Its x is the new reference point
                // for the slop check.
                final int newPointerIndex = event.getPointerCount() - 1;
                touchDownX = event.getX(newPointerIndex);
                activePointerId = event.getPointerId(newPointerIndex);
                invalidate();
                break;
        }
        return true;
    }

    private float touchDownX;
    /**
     * Placeholder until the first ACTION_DOWN sets a real pointer id.
     */
    private int activePointerId = 255;

    /**
     * Moves the pressed thumb to the x-coordinate of the given event.
     */

    private final void moveThumb(MotionEvent event) {
        int pointerIndex = event.findPointerIndex(activePointerId);
        float newCoordinate = event.getX(pointerIndex);
        // In single-thumb mode the min thumb is neither drawn nor moved, so only the max can
        // change.
        if (Thumb.MIN.equals(pressedThumb) && !singleThumb) {
            setNormalizedMinValue(pixelToNormalized(newCoordinate));
        } else if (Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(pixelToNormalized(newCoordinate));
        }
    }

    /**
     * Ensures correct size of the widget.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to 200px when the parent sets no width.
        int width = 200;
        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(widthMeasureSpec)) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        // The height is the thumb bitmap plus 30dp, lowered to the spec size when one is given. It
        // never grows beyond that sum.
        int height = thumbNormal.getHeight() + UIUtils.dip2px(getContext(), 15 * 2);
        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(heightMeasureSpec)) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    private final int thumbCount = 1;

    /**
     * Draws the widget on the given canvas.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);
        // The thumb centers stay inside the view. With width 300 and barStartX 30, the bar spans
        // 30..270.
        barStartX = padding + thumbHalfWidth;
        barRect.left = barStartX;
        barRect.right = getWidth() - barStartX;

        // draw seek bar background line

        canvas.drawRect(barRect, paint);
        // The full range is selected. equals also compares the boxed class, so this matches only
        // when the classes agree.
        boolean rangeDefaultValues = getSelectedMinValue().equals(getAbsoluteMinValue()) && getSelectedMaxValue().equals(getAbsoluteMaxValue() );
        final int selectedColor = !rangeDefaultValues ? this.selectedColor : Color.GRAY;
        // draw seek bar active range line

        barRect.left = normalizedToPixel(normalizedMinValue);
        barRect.right = normalizedToPixel(normalizedMaxValue);

        paint.setColor(selectedColor);
        canvas.drawRect(barRect, paint);
        // draw minimum thumb
        if( !singleThumb ) {
            drawThumb(normalizedToPixel(normalizedMinValue), Thumb.MIN.equals(pressedThumb), canvas,rangeDefaultValues);
        }

        // draw maximum thumb
        drawThumb(normalizedToPixel(normalizedMaxValue), Thumb.MAX.equals(pressedThumb), canvas,rangeDefaultValues);

        paint.setTextSize(textSize);
        paint.setColor(textColor);
        int textPadding = UIUtils.dip2px(getContext(),3);

        // Each label is centered on its thumb: x = thumb center − (text width + 3dp) / 2.
        String minValue = Res.getFormattedString(R.string.subject_filter_grade_hint, getSelectedMinValue());
        String maxValue = Res.getFormattedString(R.string.subject_filter_grade_hint, getSelectedMaxValue());
        float minLabelWidth = paint.measureText(minValue) + textPadding;
        float maxLabelWidth = paint.measureText(maxValue) + textPadding;
        // Both branches draw at the same offset. Above and below differ only through textY and
        // thumbTop from init.
        if(textAbove) {
            if( !singleThumb ) {
                canvas.drawText(minValue, normalizedToPixel(normalizedMinValue) - 0.5f * minLabelWidth, textY + textSize, paint);
            }
            canvas.drawText(maxValue, normalizedToPixel(normalizedMaxValue) - 0.5f * maxLabelWidth, textY + textSize, paint);
        } else {
            if( !singleThumb ) {
                canvas.drawText(minValue, normalizedToPixel(normalizedMinValue) -0.5f * minLabelWidth, textY + textSize, paint);
            }
            canvas.drawText(maxValue, normalizedToPixel(normalizedMaxValue) - 0.5f * maxLabelWidth, textY + textSize, paint);
        }

    }

    /**
     * Saves the normalized min and max values.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        // Positions are stored normalized, 0..1, not as T. After a restore they map onto whatever
        // range is set then.
        final Bundle bundle = new Bundle();

        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMinValue);
        bundle.putDouble("MAX", normalizedMaxValue);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        // Expects the Bundle built by onSaveInstanceState.
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        // Assigned directly, without the clamping of the setters.
        normalizedMinValue = bundle.getDouble("MIN");
        normalizedMaxValue = bundle.getDouble("MAX");
    }

    /**
     * enable is true when the full range is selected. That case picks thumbDisabled.
     */
    private void drawThumb(float screenCoord, boolean pressed, Canvas canvas,boolean enable) {
        Bitmap buttonToDraw;
         if (enable) {
            buttonToDraw = thumbDisabled;
        } else {
            buttonToDraw = pressed ? thumbPressed : thumbNormal;
        }
        // The bitmap's left edge sits half a thumb width left of the center coordinate.
        canvas.drawBitmap(buttonToDraw, screenCoord - thumbHalfWidth, thumbTop, paint);
    }

    /**
     * Decides whether the thumb at the given normalized value is touched by the given x-coordinate.
     *
     * @param touchX         The x-coordinate of a touch event in screen space.
     * @param normalizedThumbValue The normalized value of the thumb to check for collision.
     * @return Whether the thumb is touched.
     */
    private boolean isTouchingThumb(float touchX, double normalizedThumbValue) {
        // Only horizontal distance counts. A touch anywhere in the view's height within half a
        // thumb width hits the thumb.
        return Math.abs(touchX - normalizedToPixel(normalizedThumbValue)) <= thumbHalfWidth;
    }

    /**
     * Sets normalized min value to value so that 0 <= value <= normalized max value <= 1. The View will get invalidated when calling this method.
     *
     * @param value The new normalized min value to set.
     */
    private void setNormalizedMinValue(double value) {
        // The min is kept within [0, 1] and never above the max.
        normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));

        invalidate();
    }

    /**
     * Sets normalized max value to value so that 0 <= normalized min value <= value <= 1. The View will get invalidated when calling this method.
     *
     * @param value The new normalized max value to set.
     */
    private void setNormalizedMaxValue(double value) {
        // The max is kept within [0, 1] and never below the min.
        normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
        invalidate();
    }

    /**
     * Converts a normalized value to a Number object in the value space between absolute minimum and maximum,
     * rounded to two decimal places.
     */
    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        // Range 0..10 at 0.3456 gives v = 3.456, then round(345.6) / 100 = 3.46. An Integer
        // numberType then truncates this to 3.
        double v = absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim);
        return (T) numberType.toNumber(Math.round(v * 100) / 100d);
    }

    /**
     * Converts the given Number value to a normalized double.
     *
     * @param value The Number value to normalize.
     * @return The normalized double.
     */
    private double valueToNormalized(T value) {
        if (0 == absoluteMaxValuePrim - absoluteMinValuePrim) {
            // prevent division by zero, simply return 0.
            return 0d;
        }
        // Value 25 on 0..100 gives 0.25. Out-of-range values are not clamped here; the setters
        // clamp them.
        return (value.doubleValue() - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim);
    }

    /**
     * Converts a normalized value into screen space.
     *
     * @param normalizedCoord The normalized value to convert.
     * @return The converted value in screen space.
     */
    private float normalizedToPixel(double normalizedCoord) {
        // Width 300, barStartX 30, normalized 0.5: 30 + 0.5 × 240 = 150.
        return (float) (barStartX + normalizedCoord * (getWidth() - barStartX * 2));
    }

    /**
     * Converts screen space x-coordinates into normalized values.
     *
     * @param x The x-coordinate in screen space to convert.
     * @return The normalized value.
     */
    private double pixelToNormalized(float x) {
        // When the view is no wider than both insets, as before layout, every x maps to 0.
        if (getWidth() <= barStartX * 2) {
            return 0d;
        } else {
            // Example: width 300, barStartX 30, x 270 gives 1.0. x 10 gives −0.08, clamped to 0.
            return Math.min(1d, Math.max(0d, (x - barStartX) / (getWidth() - barStartX * 2)));
        }
    }


    /**
     * Thumb constants (min and max).
     */
    static enum Thumb {
        MIN, MAX
    }

    /**
     * Utility enumeration used to convert between Numbers and doubles.
     *
     */
    static enum NumberType {
        LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

        /**
         * Only these seven classes are accepted. Any other class throws. A null value fails at
         * getClass().
         */
        public static <E extends Number> NumberType fromNumber(E value) throws IllegalArgumentException {
            if (value instanceof Long) {
                return LONG;
            } else if (value instanceof Double) {
                return DOUBLE;
            } else if (value instanceof Integer) {
                return INTEGER;
            } else if (value instanceof Float) {
                return FLOAT;
            } else if (value instanceof Short) {
                return SHORT;
            } else if (value instanceof Byte) {
                return BYTE;
            } else if (value instanceof BigDecimal) {
                return BIG_DECIMAL;
            } else {
                throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
            }
        }

        /**
         * Integral types truncate toward zero: 3.99 becomes 3 and −3.99 becomes −3.
         */
        public Number toNumber(double value) {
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

    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Listener for changed values.
     */
    public static interface OnRangeSeekBarChangeListener<T> {
    }


    private int thumbTop;
    /**
     * Invariant kept by the setters: 0 <= normalizedMinValue <= normalizedMaxValue <= 1.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    private float barStartX;
    private RectF barRect;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * All three thumb states decode the same drawable.
     */
    private final Bitmap thumbNormal = BitmapFactory.decodeResource(getResources(), R.drawable.ic_subject_grade_filter);
    private final Bitmap thumbPressed = BitmapFactory.decodeResource(getResources(), R.drawable.ic_subject_grade_filter);
    private final Bitmap thumbDisabled = BitmapFactory.decodeResource(getResources(), R.drawable.ic_subject_grade_filter);
    /**
     * The thumb size comes from the decoded bitmap, in pixels.
     */
    private final float thumbWidth = thumbNormal.getWidth();
    private final float thumbHeight = thumbNormal.getHeight();
    private final float thumbHalfWidth = 0.5f * thumbWidth;
    private final float thumbHalfHeight = 0.5f * thumbNormal.getHeight();
    private int textColor;
    /**
     * Kept when the view is built without attributes.
     */
    private int selectedColor = RangeSeekBar.DEFAULT_COLOR;
    private boolean singleThumb;
    private boolean textAbove;

}
