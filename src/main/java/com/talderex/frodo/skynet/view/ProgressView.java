/*
 * Shows progress as twenty segment views under a "current/max" title, inflated from a layout and
 * bound with ButterKnife. setMax and setCurrent each store their value and redraw, filling the
 * share of segments that current makes of max.
 */
package com.talderex.frodo.skynet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.UIUtils;

public class ProgressView extends LinearLayout {

    @BindView(R.id.progress_title)
    TextView mTitle;
    @BindView(R.id.progress_container)
    LinearLayout mProgressContainer;

    private int current;
    private int max;

    public ProgressView(Context context) {
        super(context);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.skynet_progress_view, this, true);
        ButterKnife.bind(this);
    }

    public void setMax(int max) {
        this.max = max;
        updateProgress();
    }
    public void setCurrent(int current) {
        this.current = current;
        updateProgress();

    }

    private void updateProgress() {
        // With max zero or negative nothing changes, not even the title, and the division below is
        // never reached.
        if (max <= 0) {
            return;
        }

        // Segments are built on the first update with a positive max. A container holding fewer
        // than twenty children is cleared and refilled.
        if (mProgressContainer.getChildCount() < 20) {
            mProgressContainer.removeAllViews();
            addIndicatorViews();
        }

        int count = 20;
        // Integer division: current 7 of max 10 fills 14 segments. A current above max yields more
        // than 20, so every segment is filled.
        int c = current * count / max;
        for (int i = 0; i < count; i++) {
            if (i < c) {
                mProgressContainer.getChildAt(i).setBackgroundResource(R.drawable.skynet_progress_enable);
            } else {
                mProgressContainer.getChildAt(i).setBackgroundResource(R.drawable.skynet_progress_disable);
            }
        }
        mTitle.setText(current + "/" + max);
    }

    private void addIndicatorViews() {
        int count = 20;
        // Each segment is 12dp wide and 20dp tall, separated by the container's divider drawable.
        int h = UIUtils.dpToPx(getContext(), 20);
        int w = UIUtils.dpToPx(getContext(), 12);
        mProgressContainer.setDividerDrawable(getResources().getDrawable(R.drawable.skynet_progress_view_divider));
        for (int i = 0; i < count; i++) {
            View v = new View(getContext());
            v.setBackgroundResource(R.drawable.skynet_progress_disable);
            mProgressContainer.addView(v, new LayoutParams(w, h));
        }
    }
}
