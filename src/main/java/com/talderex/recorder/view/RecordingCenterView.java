/*
 * Shows a lyric's text in a scrolling text view, or a placeholder when there is nothing to show.
 * Every constructor inflates recording_center_lyric into this frame and binds the annotated
 * fields. As a result, setAudioLyric can be called as soon as the view exists.
 */
package com.talderex.recorder.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.recorder.R;
import com.talderex.recorder.model.AudioLyric;

public class RecordingCenterView extends FrameLayout {

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.contentView)
    TextView contentView;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.emptyIcon)
    View emptyIcon;
    @BindView(R.id.emptyText)
    public TextView emptyText;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.rootView)
    View rootView;

    public RecordingCenterView(Context context) {
        super(context);
        setup(context);
    }

    public RecordingCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public RecordingCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recording_center_lyric, this, true);
        ButterKnife.bind(this);
    }

    public void setAudioLyric(AudioLyric lyric) {
        // A null lyric and a lyric with null or empty content are handled the same way; the
        // placeholder shows, and clearing the text drops any lyric shown before.
        if (lyric == null || TextUtils.isEmpty(lyric.content)) {
            emptyView.setVisibility(VISIBLE);
            scrollView.setVisibility(GONE);
            contentView.setText(null);
        } else {
            // Only the non-empty case reveals the scroll view, so the placeholder and the lyric
            // are never visible together.
            emptyView.setVisibility(GONE);
            scrollView.setVisibility(VISIBLE);
            contentView.setText(lyric.content);
        }
    }
}
