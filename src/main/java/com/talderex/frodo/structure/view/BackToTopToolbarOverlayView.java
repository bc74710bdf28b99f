/*
 * Builds a vertically stacked, centred toolbar overlay that shows a title above a sub-title and
 * reports a tap anywhere on it through a callback. The layout is inflated and both text views are
 * bound once, in init. bindData can then be called many times; each call resets the title size
 * before deciding whether the title must shrink.
 */
package com.talderex.frodo.structure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.UIUtils;

public class BackToTopToolbarOverlayView extends LinearLayout {

    @BindView(R.id.title)
    public TextView mTitle;
    @BindView(R.id.sub_title)
    public TextView mSubTitle;

    private float mDefaultTitleTextSize;

    public BackToTopToolbarOverlayView(Context context) {
        super(context);
        init();
    }

    public BackToTopToolbarOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_back_to_top_overlay_toolbar, this,
                true);
        ButterKnife.bind(this);
        // getTextSize returns pixels, so this value is later restored with COMPLEX_UNIT_PX.
        mDefaultTitleTextSize = mTitle.getTextSize();
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public final void bindData(final String title, BackToTopCallback listener) {
        mTitle.setText(title);
        // Restoring the default size before measuring keeps a 13sp shrink from an earlier call
        // from carrying over. Example: on a 1080px-wide screen at density 3 the limit is 1080 −
        // 348 = 732px, so a title measuring 800px drops to 13sp. The title must be non-null
        // because it is measured.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultTitleTextSize);
        if (mTitle.getPaint().measureText(title) > UIUtils.getScreenWidth(getContext())
                - UIUtils.dip2px(getContext(), 48 + 68)) {
            mTitle.setTextSize(13);
        }
        // Each call replaces the click listener. With a null callback the view stays clickable,
        // but a tap does nothing.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackToTop();
                }
            }
        });
    }

    public interface BackToTopCallback {
        void onBackToTop();
    }
}
