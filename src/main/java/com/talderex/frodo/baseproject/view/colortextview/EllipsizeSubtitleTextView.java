package com.talderex.frodo.baseproject.view.colortextview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.spantext.EllipsizeAutoLinkTextView;

/**
 * Card text made of a title part (the first titleLength characters, styled by the caller) and the
 * subtitle after it. In subtitle mode the text takes the subtitle colour; the title keeps its own
 * span. Ellipsizing to maxLines comes from EllipsizeAutoLinkTextView.
 */
public class EllipsizeSubtitleTextView extends EllipsizeAutoLinkTextView {

    private int titleLength = -1;
    private boolean subtitleMode;
    private boolean collapsible;

    public EllipsizeSubtitleTextView(Context context) {
        super(context);
    }

    public EllipsizeSubtitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeSubtitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Length of the title part; -1 when the text has no title. */
    public void setTitleLength(int titleLength) {
        this.titleLength = titleLength;
    }

    public int getTitleLength() {
        return titleLength;
    }

    public void setSubtitleMode(boolean subtitleMode) {
        this.subtitleMode = subtitleMode;
        setTextColor(ContextCompat.getColor(getContext(),
                subtitleMode ? R.color.colortext_subtitle : R.color.colortext_title));
    }

    public boolean isSubtitleMode() {
        return subtitleMode;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public boolean isCollapsible() {
        return collapsible;
    }
}
