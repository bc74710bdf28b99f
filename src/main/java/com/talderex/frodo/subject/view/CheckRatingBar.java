/*
 * A labelled star-rating input. It inflates a title and a LottieRatingBar and registers itself as
 * the bar's change listener. On each change it fades in a level label taken from a string array
 * and passes the star count on to an optional listener. Incoming ratings are scaled to five stars
 * and applied on a later pass of the view's message queue.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.subject.R;

public class CheckRatingBar extends FrameLayout
        implements LottieRatingBar.OnRatingBarChangeListener {

    LottieRatingBar ratingBar;
    TextView title;
    private OnStarChangedListener starChangedListener;

    public void setOnStarChangedListener(OnStarChangedListener listener) {
        this.starChangedListener = listener;
    }

    public interface OnStarChangedListener {
        void onStarChanged(float rating);
    }

    public CheckRatingBar(Context context) {
        this(context, null);
    }

    public CheckRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_check_rating_bar, this, true);
        title = (TextView) view.findViewById(R.id.rating_bar_title);
        ratingBar = (LottieRatingBar) view.findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(this);
    }

    public void setRating(Rating rating) {
        setRatingScaled(rating.max, 5, rating.value);
    }

    public final void setRatingScaled(final int max, final int scale, final float value) {
        // The value is scaled onto five stars and rounded: 8 of max 10 gives 4, and 7 of 10 gives
        // 3.5, which rounds to 4. A max of 0 makes the float division give Infinity or NaN, which
        // round to Integer.MAX_VALUE or 0.
        final int stars = Math.round(value / max * 5.0F);
        // Because the rating is applied in a posted Runnable, getRating called right afterwards
        // can still return the old value.
        post(new Runnable() {
            @Override
            public void run() {
                ratingBar.setRating(stars);
            }
        });
    }

    public int getRating() {
        return ratingBar.getRating();
    }

    @Override
    public final void onRatingChanged(int rating) {
        String[] array = getResources().getStringArray(R.array.rating_level);
        // Ratings outside 1 to the array length, such as 0, clear the title, but the listener
        // below is still told.
        if (rating > 0 && rating <= array.length) {
            String text = array[rating - 1];
            TextView view = title;
            // A rating of 5 or more fades in over 800 ms, and lower ones over 500 ms.
            int duration = rating > 4 ? 800 : 500;
            view.setText(text);
            // Resetting alpha to 0 restarts the fade on every change, and setListener(null) drops
            // any listener left on the view's shared animator.
            view.setAlpha(0.f);
            view.animate().alpha(1.f).setDuration(duration).setListener(null).start();
        } else {
            title.setText("");
        }

        if (starChangedListener != null) {
            starChangedListener.onStarChanged(rating);
        }
    }
}
