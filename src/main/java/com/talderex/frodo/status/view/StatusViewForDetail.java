/*
 * Adapts the shared status view for a detail page: status text is shown at 17 sp without
 * ellipsizing and up to 2000 lines, and a bound status that has a video card opens that card's URI
 * when the card is clicked.
 */
package com.talderex.frodo.status.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.template.StatusView;

public class StatusViewForDetail extends StatusView {

    public StatusViewForDetail(Context context) {
        super(context);
        inflateImageGrid();
    }

    public StatusViewForDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateImageGrid();
    }

    /**
     * Both constructors call this after the super constructor, so these text settings are applied
     * on top of the parent's construction.
     */
    private void inflateImageGrid() {
        mStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mStatusText.setEnableEllipsize(false);
        defaultMaxLineCount = 2000;
        ellipsizeEnabled = false;
        mStatusText.setMaxLines(defaultMaxLineCount);
    }

    @Override
    public final void bindStatus(Status s, Object o) {
        super.bindStatus(s, o);
        // The listener reads status.videoCard when clicked, so after a later bind it opens the
        // newer card's URI.
        if(status != null && status.videoCard != null) {
            videoCardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUriWithFallback(getContext(), status.videoCard.uri);
                }
            });
        }
    }

    public int getCardVideoHeight(){
        return videoCardView.getHeight();
    }
}
