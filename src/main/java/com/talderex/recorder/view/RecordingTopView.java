/*
 * Drives the recorder's top status area: a beat cover image loaded from a URL, a frame animation
 * over the cover, a duration label and a playing-status line. Constructors inflate
 * recording_top_status into this frame and bind the views, and callers then update it through the
 * setters. showPlayingInfo uses the MixRecorder only to bound the position by the recorder's
 * duration.
 */
package com.talderex.recorder.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.recorder.HipHopRecorder;
import com.talderex.recorder.InternalUtils;
import com.talderex.recorder.R;
import com.talderex.recorder.core.MixRecorder;

import java.util.Locale;

public class RecordingTopView extends FrameLayout {
    private boolean animating;

    @BindView(R.id.rootView)
    View rootView;

    @BindView(R.id.coverLayout)
    View coverLayout;
    @BindView(R.id.coverAnimation)
    ImageView coverAnimation;
    @BindView(R.id.infoLabel)
    public TextView infoLabel;

    @BindView(R.id.infoLayout)
    View infoLayout;

    @BindView(R.id.durationLayout)
    View durationLayout;
    @BindView(R.id.durationLabel)
    TextView durationLabel;

    @BindView(R.id.coverImage)
    ImageView coverImage;

    public RecordingTopView(@NonNull Context context) {
        super(context);
        setup(context);
    }

    public RecordingTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public RecordingTopView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recording_top_status, this, true);
        ButterKnife.bind(this);
    }

    /**
     * The cover animation's drawable is cast to AnimationDrawable, so the layout must give
     * coverAnimation an animation-list drawable or these casts throw ClassCastException.
     */
    public void setAnimating(boolean animating) {
        this.animating = animating;
        if (animating) {
            ((AnimationDrawable)coverAnimation.getDrawable()).start();
        } else {
            ((AnimationDrawable)coverAnimation.getDrawable()).stop();
        }
    }

    public void setImageUrl(String url) {
        // The URL is logged only while the static HipHopRecorder.recording flag is set.
        if (HipHopRecorder.recording) {
            Log.d("HipHopRecorder", "top view icon=" + url);
        }
        // Loads the image as a square of beat_icon_size pixels, with no fade and no placeholder,
        // and shows rd_empty_beat if loading fails.
        int size = getResources().getDimensionPixelSize(R.dimen.beat_icon_size);
        ImageLoaderManager.getInstance().load(url).resize(size, size).noFade().noPlaceholder()
                .error(R.drawable.rd_empty_beat).into(coverImage, null);
    }

    public final void showDuration(long duration) {
        // The value bounded by 0 and 60 goes after a fixed 00: prefix with %02d padding, so 7
        // becomes 00:07; the minutes part never changes.
        duration = InternalUtils.clamp(duration, 0, 60);
        durationLabel.setText(String.format(Locale.getDefault(), "00:%02d", duration));
    }

    public final void showPlayingInfo(long currentPosition, MixRecorder recorder) {
        // The position is bounded by 0 and recorder.getDuration(), then passed as the format
        // argument of the recorder_status_playing string resource.
        long current = InternalUtils.clamp(currentPosition, 0, recorder.getDuration());
        String status = getResources().getString(
                R.string.recorder_status_playing, current);
        infoLabel.setText(status);
    }
}
