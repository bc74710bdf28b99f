/*
 * Bottom bar of the video player, holding the seek bar, the duration and position texts and the
 * full-screen button. It receives the duration, the icon state and buffer updates through its
 * public methods. Its child views are bound in onFinishInflate, so its methods can run only after
 * the layout is inflated.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;

public class VideoBottomControl extends RelativeLayout implements FrodoVideoView.OnVideoBufferUpdateListener{

    @BindView(R.id.panel_bottom_mask)
    public View mPanelBottomMask;
    @BindView(R.id.full_screen)
    public ImageView mFullScreen;
    @BindView(R.id.seekbar)
    public SeekBar mSeekBar;
    @BindView(R.id.duration)
    public TextView mDuration;
    @BindView(R.id.current_position)
    public TextView mCurrentPosition;

    public VideoBottomControl(Context context) {
        super(context);
    }

    public VideoBottomControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding here, after the children exist, fills the @BindView fields. A view built through
        // the constructors without inflation keeps them null.
        ButterKnife.bind(this, this);
    }

    public final void updateDuration(int totalDuration, boolean isFullScreen) {
        // In full screen the duration text keeps its old value, but the seek bar range is updated
        // in both modes.
        if (!isFullScreen) {
            mDuration.setText("/" + Utils.formatDuration((long) totalDuration));
        }
        // The seek bar range is the raw duration, so progress values must use the same unit as
        // totalDuration.
        mSeekBar.setMax(totalDuration);
    }

    public final void setFullScreenIcon(boolean isFullScreen) {
        // The icon is chosen from the mode passed in, so this must be called after every switch to
        // keep it in step.
        if (isFullScreen) {
            mFullScreen.setImageResource(R.drawable.ic_landscape_off_white100);
        } else {
            mFullScreen.setImageResource(R.drawable.ic_landscape_on_white100);
        }
    }

    /**
     * Replaces any earlier click listener on the full-screen button.
     */
    public void setRoationClickListener(OnClickListener onClickListener) {
        mFullScreen.setOnClickListener(onClickListener);
    }

    @Override
    public final void onBufferUpdate(int buffered) {
        // Secondary progress is the buffered percentage scaled to the maximum set in
        // updateDuration, e.g. 45 becomes 45% of that maximum.
        mSeekBar.setSecondaryProgress((int) ((long) mSeekBar.getMax() * buffered / 100));
    }
}
