/*
 * Hosts the recording screen. It first finishes with a toast if microphone permission is missing.
 * Next it reads the caller name, lyric and beat from the extras that HipHopRecorder.startRecording
 * sets, and finishes if the name is empty. It then titles the toolbar from the lyric and adds a
 * RecordingFragment built from these values. The toolbar icon and finish() both play a slide-out
 * exit that mirrors the entry animation.
 */
package com.talderex.recorder.app;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talderex.floatwindow.Toaster;
import com.talderex.recorder.InternalUtils;
import com.talderex.recorder.R;
import com.talderex.recorder.model.AudioBeat;
import com.talderex.recorder.model.AudioLyric;

public class RecordingActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarIcon)
    View toolbarIcon;

    @OnClick(R.id.toolbarIcon)
    void onToolbarIconClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recording_activity);
        // Views are bound before any early exit, so the fields are set whenever later code touches
        // them.
        ButterKnife.bind(this);
        // The permission check comes first, so no fragment is created without microphone access.
        if (!InternalUtils.hasRecordPermission(this)) {
            Toast.makeText(this, R.string.recorder_error_no_audio_permission, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        String activityName = getIntent().getStringExtra("HipHopRecorder.activityName");
        AudioLyric lyric = getIntent().getParcelableExtra("HipHopRecorder.audioLyric");
        AudioBeat beat = getIntent().getParcelableExtra("HipHopRecorder.audioBeat");

        if (TextUtils.isEmpty(activityName)) {
            Toaster.showError(this, R.string.recorder_error_invalid_parameter, this);
            finish();
            return;
        }

        // The lyric and beat may be absent, and then the toolbar keeps its layout default.
        if (lyric != null && !TextUtils.isEmpty(lyric.fullTitle)) {
            toolbarTitle.setText(lyric.fullTitle);
        }

        RecordingFragment fragment = RecordingFragment.newInstance(activityName, lyric, beat);
        // The transaction may lose state, so the add still goes through even if state has already
        // been saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish(), this replaces the close transition with a fade-in behind
        // and a slide-out downward.
        overridePendingTransition(R.anim.recorder_fade_in, R.anim.recorder_bottom_slide_out);
    }
}
