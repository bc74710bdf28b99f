/*
 * Shows one video on a black background in a draggable bottom sheet, with its own
 * DetailVideoController and an orientation helper. Inputs come from intent extras on first start
 * and from the saved bundle after that, under the same keys. An empty URL ends the activity at
 * once. The player is paused, resumed and released along with the activity. finish posts the play
 * state, the position in seconds and the URL hash on the bus once.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseBottomSheetActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;

public class DetailVideoActivity extends BaseBottomSheetActivity {

    private String videoUrl;
    private String previewUrl;
    private int startSecond;
    private int videoWidth;
    private int videoHeight;
    private boolean autoPlay;
    private boolean mute;
    /**
     * Guards finish so the bus event is posted at most once, even if finish runs again.
     */
    private boolean finished = false;

    FrodoVideoView videoView;
    DetailVideoLayout videoLayout;
    private DetailVideoController controller;
    private OrientationHelper orientationHelper;


    @Override
    public final void inflateBottomSheetContent(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.activity_new_video, parent, true);
        videoLayout = view.findViewById(R.id.detail_video_layout);
        // The activity drives the same player view that sits inside the detail layout.
        videoView = videoLayout.frodoVideoView;
    }

    @Override
    public final boolean shouldUseStatusBarCompat() {
        return false;
    }

    @Override
    public final boolean shouldCollapseBeforeFinish() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideDivider();
        getWindow().setBackgroundDrawable(new ColorDrawable(0xff000000));

        // After a restore the saved bundle wins. Defaults apply only to intent extras: start 0,
        // autoplay on, sound on.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            videoUrl = intent.getStringExtra("video_url");
            previewUrl = intent.getStringExtra("preview_url");
            startSecond = intent.getIntExtra("second", 0);
            videoWidth = intent.getIntExtra("video_width", 0);
            videoHeight = intent.getIntExtra("video_height", 0);
            autoPlay = intent.getBooleanExtra("auto_play", true);
            mute = intent.getBooleanExtra("mute", false);
        } else {
            videoUrl = savedInstanceState.getString("video_url");
            previewUrl = savedInstanceState.getString("preview_url");
            startSecond = savedInstanceState.getInt("second");
            videoWidth = savedInstanceState.getInt("video_width");
            videoHeight = savedInstanceState.getInt("video_height");
            autoPlay = savedInstanceState.getBoolean("auto_play");
            mute = savedInstanceState.getBoolean("mute");
        }

        // An empty or null URL finishes right away without creating the controller or the
        // orientation helper.
        if (TextUtils.isEmpty(videoUrl)) {
            finish();
        } else {
            Tracker.trackPageView(this, "blackscreen_short_video");
            bottomSheetBehavior.allowUserDragging = true;
            // Sets the controller, then the start second with the autoplay flag, then the sources.
            // setVideo receives height before width.
            controller = new DetailVideoController(this, mute, videoLayout);
            videoView.setController(controller);
            videoView.seekTo(startSecond, autoPlay);
            videoView.setVideo(null, previewUrl, videoUrl, videoHeight, videoWidth, 0);

            videoLayout.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            orientationHelper = new OrientationHelper(videoView, this);
            orientationHelper.startListening(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time focus returns, the sheet stops fitting system windows, insets are reapplied
        // and immersive mode is left.
        if (hasFocus) {
            View bottomSheet = findViewById(R.id.bottom_sheet_container);
            if (bottomSheet != null) {
                bottomSheet.setFitsSystemWindows(false);
                ViewCompat.requestApplyInsets(bottomSheet);
            }

            Utils.exitImmersiveMode(this);
        }
    }

    @Override
    public final void resetSheetPosition() {
        bottomSheetBehavior.setState(3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.release(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("video_url", videoUrl);
        outState.putString("preview_url", previewUrl);
        // The position is saved in whole seconds, truncated, so 12750 becomes 12.
        int seconds = (int) (videoView.mVideoView.getCurrentPosition() / 1000);
        outState.putInt("second", seconds);
        outState.putInt("video_width", videoWidth);
        outState.putInt("video_height", videoHeight);
        outState.putBoolean("auto_play", autoPlay);
        outState.putBoolean("mute", mute);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dragging is turned off while landscape is requested and back on for portrait. Other
        // requested orientations leave it unchanged.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            bottomSheetBehavior.allowUserDragging = false;
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            bottomSheetBehavior.allowUserDragging = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first returns a full-screen video to portrait. Only a later back closes the sheet.
        if (videoView.isFullScreen()) {
            videoView.enterPortrait();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (!finished) {
            // The hash is -1 when the view has no video path.
            int state = videoView.getPlayState();
            int seconds = (int) (videoView.getCurrentPosition() / 1000);
            int currentHash = -1;
            if (videoView.getVideoPath() != null) {
                currentHash = videoView.getVideoPath().hashCode();
            }
            Bundle b = new Bundle();
            b.putInt("integer", state);
            b.putInt("pos", seconds);
            b.putInt("hash_code", currentHash);
            BusProvider.BusEvent e = new BusProvider.BusEvent(1116, b);
            BusProvider.getBus().post(e);
            finished = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the video and turns off orientation listening. onResume lets the helper decide
        // its listener state again and resumes only a paused video.
        videoView.pause(false, true);
        orientationHelper.orientationListener.disable();
    }

    @Override
    public void onResume() {
        super.onResume();
        orientationHelper.updateListenerState();
        if (videoView != null) {
            videoView.resumeIfPaused();
        }
    }

    @Override
    public final void onBottomSheetDragging() {
        // Dragging the sheet hides the controls as a gesture-driven hide.
        videoView.getController().updateControlsVisibility(true);
    }
}
