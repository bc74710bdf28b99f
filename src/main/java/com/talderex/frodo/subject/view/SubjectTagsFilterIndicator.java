/*
 * Builds a collapsed bar with two headers from its layout. setFilterText puts the chosen filter's
 * text in the left header and colours the right header to show whether its filter differs. A tap
 * on either half is reported as left true or false.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.Res;

/**
 * Collapsed bar with two filter headers. A tap reports which side was hit to the registered
 * listener.
 */
public class SubjectTagsFilterIndicator extends LinearLayout {

    @BindView(R.id.indicator_left_textview)
    TextView mLeftFilterView;

    @BindView(R.id.indicator_left_layout)
    LinearLayout mLeftFilterLayout;

    @BindView(R.id.indicator_right_textview)
    TextView mRightFilterView;

    @BindView(R.id.indicator_right_layout)
    LinearLayout mRightFilterLayout;

    /**
     * Strong reference, so a listener passed in without other references stays alive.
     */
    private OnIndicatorClickListener mListener;

    /**
     * A null listener is ignored, so once one is set it cannot be cleared here.
     */
    public void setOnIndicatorClickListener(OnIndicatorClickListener listener) {
        if (listener != null) {
            mListener = listener;
        }
    }

    public SubjectTagsFilterIndicator(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_subject_tag_filter_indicator, this, true);
        ButterKnife.bind(this, this);
        // Each half reports its own side; with no listener set, a tap does nothing.
        mLeftFilterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onIndicatorClick(true);
            }
        });
        mRightFilterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onIndicatorClick(false);
            }
        });
    }

    /**
     * The left text always changes. rightFilterChanged only picks the right header's colour and
     * arrow: green for a changed filter and gray otherwise, both pointing down.
     */
    public final void setFilterText(String text, boolean rightFilterChanged) {
        mLeftFilterView.setText(text);
        if (rightFilterChanged) {
            mRightFilterView.setTextColor(Res.getColor(R.color.douban_green));
            mRightFilterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_green_down, 0);
        } else {
            mRightFilterView.setTextColor(Res.getColor(R.color.douban_gray));
            mRightFilterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_gray_down, 0);
        }
    }

    /**
     * left is true for a tap on the left half and false for one on the right.
     */
    public interface OnIndicatorClickListener {
        public void onIndicatorClick(boolean left);
    }

}
