/*
 * Builds a vertical column of five inflated rows, each labelled with a star count from 5 down to 1
 * and holding a bar view with a light background and a minimum width read from a dimension
 * resource. Both constructors set their fields and then run init, which reads that width before
 * populateBars uses it.
 */
package com.talderex.frodo.subject.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.frodo.subject.R;

import java.util.ArrayList;

public class RatingScoreView extends LinearLayout {
    public float score;
    public int maxBarWidth;
    public ArrayList<ObjectAnimator> animators;

    public RatingScoreView(Context context) {
        super(context);
        score = 0;
        animators = new ArrayList<>();
        init();
    }

    public RatingScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        score = 0;
        animators = new ArrayList<>();
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        Resources res = getResources();
        // Must be read before populateBars, because each bar's minimum width is taken from it.
        maxBarWidth = res.getDimensionPixelSize(R.dimen.rating_score_bar_max_width);
        populateBars();
    }

    private void populateBars() {

        // Clearing first means a repeat call replaces the rows instead of adding a second set of
        // five.
        removeAllViews();
        for (int i = 0; i < 5; i++) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.item_rating_score, this, false);
            TextView tv = view.findViewById(R.id.stars);
            // Row i shows 5 - i, so the top row (i = 0) reads 5 and the bottom row (i = 4) reads
            // 1.
            tv.setText(getResources().getString(R.string.rating_stars, (5 - i)));

            View bar = view.findViewById(R.id.score_bar);
            bar.setBackgroundColor(getResources().getColor(R.color.black_transparent_3));
            bar.setMinimumWidth(maxBarWidth);

            addView(view);
        }
    }


}
