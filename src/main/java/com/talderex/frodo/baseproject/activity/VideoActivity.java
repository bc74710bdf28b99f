/*
 * Full-screen player for a single video URL passed in the "video_url" extra. The activity listens
 * to its VideoView for prepare, completion and error events. A footer progress view stays visible
 * until the video is prepared, and the action bar is shown and hidden along with the media
 * controller. Pause stores the playback position and resume seeks back to it. On resume without
 * WiFi, the user is asked before playback starts, unless they have already accepted in this
 * instance.
 */
package com.talderex.frodo.baseproject.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.ViewHelper;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.NetworkUtils;
import com.talderex.frodo.utils.PaintUtils;
import com.umeng.analytics.MobclickAgent;

public class VideoActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    @BindView(R.id.footer_view)
    FooterView mFooterView;

    @BindView(R.id.video_view)
    VideoView mVideoView;

    private MediaController mediaController;
    /**
     * Position saved by onPause and sought to by onResume; it starts at 0, so the first resume
     * begins at the start.
     */
    private int seekPosition;

    /**
     * Kept only for this instance and not written to saved state, so a recreated activity asks
     * again when off WiFi.
     */
    boolean wifiWarningAccepted = false;


    public static void launch(Activity activity, String videoUrl) {
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("video_url", videoUrl);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_video);

        ColorDrawable colorDrawable = new ColorDrawable(AppContext.getApplication()
                .getResources().getColor(android.R.color.black));
        getWindow().setBackgroundDrawable(colorDrawable);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ButterKnife.bind(this);

        mFooterView.showProgress();
        String videoUrl = getIntent().getStringExtra("video_url");
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);

        // Overrides hide and show so that the action bar appears and disappears together with the
        // playback controls.
        mediaController = new MediaController(this) {
            @Override
            public void hide() {
                super.hide();
                if (VideoActivity.this.getSupportActionBar() != null) {
                    VideoActivity.this.getSupportActionBar().hide();
                }
            }

            @Override
            public void show() {
                super.show();
                if (VideoActivity.this.getSupportActionBar() != null) {
                    VideoActivity.this.getSupportActionBar().show();
                }
            }
        };
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);
        // A NullPointerException here, for example from a missing URL extra, is reported with a
        // toast instead of crashing.
        try {
            mVideoView.setVideoURI(Uri.parse(videoUrl));
        } catch (NullPointerException e) {
            Toaster.showAltTextRes(this, R.string.error_video_uri_parse, this);
        }

        PaintUtils.setStatusBarColor3(this, getResources().getColor(R.color.black),
                getResources().getColor(R.color.color_darker_factor));
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The footer progress shown in onCreate and onResume fades out once the player is ready.
        // The controls are hidden, which also hides the action bar.
        ViewHelper.fadeOut(mFooterView);
        mediaController.hide();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Stops playback and closes the screen when the video ends; there is no replay.
        mVideoView.stopPlayback();
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Toaster.showAltTextRes(this, R.string.error_video_play, this);
        // Returning false leaves the error marked as not handled by this listener.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mVideoView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Home is handled with finish, and the item is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(VideoActivity.class.getSimpleName());
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
        mFooterView.showProgress();
        // Restores the position saved in onPause. For example, pausing at 42000 ms resumes from
        // 42000 ms.
        mVideoView.seekTo(seekPosition);
        // Off WiFi, playback waits for the dialog: OK sets the accepted flag and starts the video,
        // and Cancel finishes the activity.
        if (!NetworkUtils.isWifiConnected(this) && !wifiWarningAccepted) {
            // ask before playing when not on WiFi
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_notifications_green100);
            builder.setMessage(R.string.video_alert_not_using_wifi);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    wifiWarningAccepted = true;
                    mVideoView.start();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.create().show();
        } else {
            mVideoView.start();
        }
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(VideoActivity.class.getSimpleName());
        // The position is read before pausing so the next onResume can seek back to it.
        seekPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
        super.onPause();
    }
}
