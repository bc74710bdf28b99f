/*
 * Drives a hashtag header's fade and expanded state from the app bar's scroll offset. The
 * constructor resolves white and transparent colors, and onFinishInflate looks up the toolbar and
 * header once children exist. On each offset change it compares the absolute offset with
 * getMaxOffset. It notifies the transformer once per threshold crossing, blends the header text
 * color while below the threshold, and reports the offset to the callback. Both listeners are held
 * weakly, so their owners must keep them alive.
 */
package com.talderex.frodo.status.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.widget.BaseScrollToolbarLayout;
import com.talderex.frodo.status.R;
import com.talderex.frodo.utils.ArgbEvaluator;
import com.talderex.frodo.utils.UIUtils;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;

public class HashTagToolBarLayout extends BaseScrollToolbarLayout {
    private ViewStatusHashtagHeader hashtagHeader;
    private int offset = 0;
    /**
     * True means the last reported state is expanded; starting true means the first notification
     * fires only after scrolling past the threshold.
     */
    private boolean toolbarTransformed = true;

    /**
     * Public and starts wrapping null; with no setter, callers assign a new WeakReference
     * directly.
     */
    public WeakReference<OffsetUpdateCallback> offsetCallback = new WeakReference<>(null);
    private WeakReference<ToolbarTransformer> transformer = new WeakReference<>(null);

    private int startColor;
    private int endColor;
    private ArgbEvaluator argbEvaluator;

    public interface OffsetUpdateCallback {
        void onOffsetUpdated(int scrollY);
    }

    public interface ToolbarTransformer {
        void onExpandChanged(boolean isExpand);
    }

    public HashTagToolBarLayout(Context context) {
        this(context, null);
    }

    public HashTagToolBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HashTagToolBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startColor = ContextCompat.getColor(context, R.color.white);
        endColor = ContextCompat.getColor(context, R.color.transparent);
        argbEvaluator = ArgbEvaluator.getInstance();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
        // toolbar is an inherited field assigned here because children exist only after inflation;
        // getMaxOffset reads its height.
        toolbar = findViewById(R.id.tool_bar);
        hashtagHeader = findViewById(R.id.hashtag_header_layout);
    }

    @Override
    public float getMaxOffset() {
        // Example: if UIUtils.getScreenWidth returns 1000 and the toolbar is 100 tall, this is 440 - 155 = 285.
        // Before layout the toolbar height is 0, so the result is larger.
        return UIUtils.getScreenWidth(getContext()) * 0.44f - toolbar.getHeight() * 1.55f;
    }

    @Override
    public final void onScrollOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        super.onScrollOffsetChanged(appBarLayout, verticalOffset);
        int verticalOffsetAbs = Math.abs(verticalOffset);
        // The flag flips only when a transformer is present. With none set, a crossing stays
        // pending and is reported on the next scroll after a transformer is set.
        if (verticalOffsetAbs - getMaxOffset() > 0 && toolbarTransformed) {
            if (transformer != null && transformer.get() != null) {
                transformer.get().onExpandChanged(false);
                toolbarTransformed = false;
            }
        }
        if (verticalOffsetAbs - getMaxOffset() <= 0 && !toolbarTransformed) {
            if (transformer != null && transformer.get() != null) {
                transformer.get().onExpandChanged(true);
                toolbarTransformed = true;
            }
        }
        // For example, with a max of 285 and an offset of 142, fraction is about 0.498, giving a
        // color roughly halfway from white to transparent. At 1 or above, the color stays at its
        // last value.
        float fraction = verticalOffsetAbs / getMaxOffset();
        if (fraction < 1) {
            int currentColor = (int) argbEvaluator.evaluate(fraction, startColor, endColor);
            hashtagHeader.setTextColor(currentColor);
        }

        // Stored before the callback runs, so getOffset called inside the callback already returns
        // the new value.
        this.offset = verticalOffsetAbs;
        if (this.offsetCallback != null && this.offsetCallback.get() != null) {
            this.offsetCallback.get().onOffsetUpdated(this.offset);
        }
    }

    public int getOffset() {
        return offset;
    }

    public void setToolbarTransformer(ToolbarTransformer transformer) {
        this.transformer = new WeakReference<>(transformer);
    }
}
