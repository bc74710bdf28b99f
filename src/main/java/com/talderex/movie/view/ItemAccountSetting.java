/*
 * Renders one account settings row: after inflation ButterKnife fills the child view fields, and
 * setItem then shows the title, toggles the indicator and routes row clicks to the caller's
 * listener. The fields stay null until onFinishInflate has run, so setItem must only be called on
 * an inflated row.
 */
package com.talderex.movie.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ItemAccountSetting extends LinearLayout {

    @BindView(com.talderex.movie.R.id.title)
    TextView title;

    @BindView(com.talderex.movie.R.id.info)
    TextView info;

    @BindView(com.talderex.movie.R.id.bind_container)
    FrameLayout bindContainer;

    @BindView(com.talderex.movie.R.id.binded_container)
    LinearLayout bindedContainer;

    @BindView(com.talderex.movie.R.id.binded_title)
    TextView bindedTitle;

    @BindView(com.talderex.movie.R.id.bind)
    TextView bind;

    @BindView(com.talderex.movie.R.id.divider)
    ImageView divider;

    @BindView(com.talderex.movie.R.id.indicator)
    public ImageView indicator;

    @BindView(com.talderex.movie.R.id.indicator_container)
    View indicatorContainer;

    public ItemAccountSetting(Context context) {
        super(context);
    }

    public ItemAccountSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the child views have been inflated, so the ids that the binding looks up
        // exist by this point.
        ButterKnife.bind(this, this);
    }

    public final void setItem(String title, boolean isBind, OnClickListener clickListener) {
        // Passes no info text and false for the binded title, so this entry point always hides the
        // info line and the binded title; isBind only controls the indicator.
        bindData(title, null, isBind, false, false, false, clickListener);
    }

    private void bindData(String itemTitle, String infoText, boolean isNeedBind,
                          boolean isBinded, boolean isAccount, boolean isLastItem, final OnClickListener clickListener) {
        title.setText(itemTitle);
        indicator.setVisibility(isNeedBind ? VISIBLE : GONE);
        // Null and empty text both hide the info line instead of leaving an empty gap.
        if (!TextUtils.isEmpty(infoText)) {
            info.setVisibility(VISIBLE);
            info.setText(infoText);
        } else {
            info.setVisibility(GONE);
        }

        divider.setVisibility(GONE);

        bindedTitle.setVisibility(isBinded ? VISIBLE : GONE);
        indicatorContainer.setVisibility(GONE);

        // The wrapper makes the whole row clickable even when clickListener is null; in that case
        // a click does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }
}
