/*
 * Builds a relative layout that inflates the detail video layout into itself, fills its public
 * view fields by id, and paints two black gradient scrims over the video, a stronger one fading
 * down from the top and a lighter one darkening toward the bottom. Both constructors run the same
 * setup, so the fields and scrims are ready whether the view is created from code or from XML.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;

public class DetailVideoLayout extends RelativeLayout {
    @BindView(R.id.top_mask)
    public View topMask;
    @BindView(R.id.bottom_mask)
    public View bottomMask;
    @BindView(R.id.feed_video_view)
    public FrodoVideoView frodoVideoView;
    @BindView(R.id.close)
    public ImageView close;
    @BindView(R.id.video_control)
    public VideoBottomControl videoBottomControl;

    public DetailVideoLayout(Context context) {
        super(context);
        initView(context);
    }

    public DetailVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_detail_video, this, true);
        // Binding has to follow inflation, since the views are looked up in the inflated tree;
        // without it the masks below would still be null.
        ButterKnife.bind(this, view);

        // Top scrim goes from black at alpha 128 of 255, about half opacity, at its top edge to
        // fully transparent at its bottom.
        GradientDrawable topMaskDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {Color.argb(128, 0, 0, 0), Color.argb(0, 0, 0, 0)});
        topMask.setBackground(topMaskDrawable);

        // The bottom scrim runs the other way, from transparent to alpha 77 of 255, about 30
        // percent, so it is lighter than the top one.
        GradientDrawable bottomMaskDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {Color.argb(0, 0, 0, 0), Color.argb(77, 0, 0, 0)});
        bottomMask.setBackground(bottomMaskDrawable);
    }
}
