package com.talderex.frodo.subject.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.subject.R;

public class SubjectAwardsLayout extends FrameLayout {
    @BindView(R.id.awards_content)
    ViewGroup mAwardsContentLayout;
    @BindView(R.id.awards)
    LinearLayout mAwardsLayout;
    @BindView(R.id.view_more)
    TextView mViewMoreText;

    public SubjectAwardsLayout(Context context) {
        super(context);
        // Inflating with attachToRoot true before binding makes the looked-up views children of
        // this layout, so binding must come after inflation.
        LayoutInflater.from(getContext()).inflate(R.layout.view_subject_awards_layout, this, true);
        ButterKnife.bind(this);
    }

    static class AwardViewHolder {
        @BindView(R.id.award)
        LinearLayout awardLayout;
        @BindView(R.id.ceremony)
        TextView ceremonyText;
    }
}
