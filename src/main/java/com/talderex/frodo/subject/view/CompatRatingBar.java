/*
 * A horizontal row of ImageViews used as stars, configured from styled attributes and changed by
 * touch. Changing the star count rebuilds the children. A refresh gives the "on" drawable to the
 * first rating children and the "off" drawable to the rest. Touches map the x position to a star
 * count, which is clamped to between 0 and numStars and applied only when it changes. setRating
 * takes its value as is, so values above numStars light every star and values of zero or below
 * light none.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.talderex.frodo.subject.R;

/**
 * <p>
 * A simple rating bar that lets you choose number of stars and on background icons.
 * <p/>
 * <p>Attributes include:
 * <ul>
 * <li>crbNumStars</li>
 * <li>crbBackgroundOn</li>
 * <li>crbBackgroundOff</li>
 * <li>crbRating</li>
 * </ul>
 */
public class CompatRatingBar extends LinearLayout {

    /**
     * Number of star children; the default of 0 shows no stars and makes touches change nothing.
     */
    private int numStars;
    private Drawable drawableOn;
    private Drawable drawableOff;
    protected OnRatingBarChangeListener ratingChangeListener;
    private int rating;

    public CompatRatingBar(Context context) {
        this(context, null);
    }

    public CompatRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompatRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The typed array is recycled in finally, so it is released even if reading an attribute
        // throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompatRatingBar);
        try {
            numStars = a.getInteger(R.styleable.CompatRatingBar_crbNumStars, 0);
            rating = a.getInteger(R.styleable.CompatRatingBar_crbRating, 0);

            drawableOn = a.getDrawable(R.styleable.CompatRatingBar_crbBackgroundOn);
            drawableOff = a.getDrawable(R.styleable.CompatRatingBar_crbBackgroundOff);
        } finally {
            a.recycle();
        }
        setOrientation(LinearLayout.HORIZONTAL);
        // The views must exist before the refresh, because refreshStarDrawables reads them back
        // with getChildAt.
        updateStarViews();
        refreshStarDrawables();
    }

    private void updateStarViews() {
        removeAllViews();
        for (int i = 0; i < numStars; i++) {
            final ImageView image = new ImageView(getContext());
            ViewCompat.setBackground(image, drawableOff);

            addView(image);
        }
    }

    private void refreshStarDrawables() {
        for (int i = 0; i < numStars; i++) {
            // This assumes the children are exactly numStars ImageViews, as built by
            // updateStarViews; any other child at these indexes breaks the cast.
            ImageView image = (ImageView) getChildAt(i);
            Drawable drawable;
            if (i < rating) {
                drawable = drawableOn;
            } else {
                drawable = drawableOff;
            }
            ViewCompat.setBackground(image, drawable);
        }
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.ratingChangeListener = listener;
    }

    /**
     * The old stars are removed and rebuilt, and the current rating is then drawn onto the new
     * ones.
     */
    public void setNumStars(int num) {
        this.numStars = num;
        updateStarViews();
        refreshStarDrawables();
    }

    public int getNumStars() {
        return numStars;
    }

    public void setRating(int rating) {
        this.rating = rating;
        refreshStarDrawables();
    }

    public int getRating() {
        return rating;
    }

    private void updateRatingFromTouch(float x) {
        if (numStars > 0) {
            final int width = (getMeasuredWidth()
                    - this.getPaddingLeft() - this.getPaddingRight());
            // For example, width 300 with 10 px padding on each side gives 280 and a starWidth of
            // 56 for 5 stars; x = 100 gives positionX 90, and 90/56 = 1.6, which ceil turns into
            // rating 2. Touches at or left of the padding give 0 or less and clamp to 0.
            final int starWidth = width / numStars;
            final float positionX = x - this.getPaddingLeft();
            int newRating = (int) Math.ceil(positionX / starWidth);
            if (newRating > numStars) {
                newRating = numStars;
            } else if (newRating < 0) {
                newRating = 0;
            }

            // Drawables are refreshed only when the star count actually changes, so most move
            // events cost nothing.
            if (newRating != this.rating) {
                this.rating = newRating;
                refreshStarDrawables();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while disabled leaves the touch to the parent.
        if (!isEnabled()) {
            return false;
        }

        final float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // This stops a scrolling parent from taking over the drag; the hold is
                    // released on up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                updateRatingFromTouch(x);
                break;
            case MotionEvent.ACTION_MOVE:
                updateRatingFromTouch(x);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                updateRatingFromTouch(x);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }

        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    public interface OnRatingBarChangeListener {
    }
}
