package com.talderex.frodo.status.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.status.R;

/**
 * Intro text with an expand arrow. CommonStatusIntroView$1 reads mIntro's line count, which is
 * only valid after the text has been laid out.
 */
public class CommonStatusIntroView extends LinearLayout {

    @BindView(R.id.intro_layout)
    LinearLayout mIntroLayout;
    @BindView(R.id.intro)
    TextView mIntro;
    @BindView(R.id.arrow)
    ImageView mArrow;

    public CommonStatusIntroView(Context context) {
        this(context, null);
    }

    public CommonStatusIntroView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonStatusIntroView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.status_common_intro_view, this, true);
        ButterKnife.bind(this, this);
    }

}
