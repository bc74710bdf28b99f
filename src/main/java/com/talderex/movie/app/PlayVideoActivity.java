/*
 * Plays a trailer full screen in a VideoView. The stream comes from the first entry of a
 * "trailers" list extra, else a "trailer" URL extra, else a data URI whose path is
 * /trailer/<digits>/, whose id TrailerAsyncTask turns into a URL. Every route ends in startVideo.
 * The prepared listener then hides the progress bar and action bar and starts playback, and
 * completion closes the activity. A MediaController subclass shows and hides the action bar along
 * with its controls, and onPause and onResume share mWasPlaying so playback restarts only if it
 * was running.
 */
package com.talderex.movie.app;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.actionbarsherlock.view.MenuItem;
import com.talderex.amonsul.MobileStat;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.widget.ErrorView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import natalya.log.NLog;

public class PlayVideoActivity extends BaseActivity {
    private static final String TAG = PlayVideoActivity.class.getName();

    private VideoView mVideoView;
    private ProgressBar mProgressBar;
    private ErrorView mError;
    private ArrayList<String> mTrailers;
    private String mTrailerId;
    /**
     * Set in onPause before the view is paused, because isPlaying would report false after
     * pausing; onResume reads it to decide whether to restart playback.
     */
    private boolean mWasPlaying;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NLog.d(TAG, "onCreate");
        // action bar overlay
        requestWindowFeature(9L);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_play_video);
        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.ab_bg_black));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mVideoView = (VideoView) findViewById(R.id.m_video);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_video);
        mError = (ErrorView) findViewById(android.R.id.empty);

        // The error view starts hidden and the progress bar stays up until onPrepared or a
        // TrailerAsyncTask callback hides it.
        mError.setVisibility(View.GONE);

        mVideoView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);

        // set controller
        MediaController mc = new MediaController(PlayVideoActivity.this) {
            // Overriding hide and show ties the action bar to the controller, so tapping the video
            // reveals both and the controller's own timeout hides both.
            @Override
            public void hide() {
                super.hide();
                if (getSupportActionBar() != null) {
                    getSupportActionBar().hide();
                }
            }

            @Override
            public void show() {
                super.show();
                if (getSupportActionBar() != null) {
                    getSupportActionBar().show();
                }
            }
        };
        mVideoView.setMediaController(mc);

        // set listener
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Runs after a successful setVideoURI whichever route supplied the URL, so this is
                // the one place where loading ends and playback begins.
                mProgressBar.setVisibility(View.GONE);
                getSupportActionBar().hide();
                mp.start();
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reaching the end of the trailer closes the screen.
                PlayVideoActivity.this.finish();
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(final MediaPlayer mediaPlayer, int what, int extra) {
                // Reports the failure by toast and gives the error view a retry that calls
                // prepareAsync on the same player.
                Toast.makeText(PlayVideoActivity.this,
                        R.string.error_video_prepare, Toast.LENGTH_SHORT).show();
                mError.setErrorText(getString(R.string.error_video_prepare));
                mError.setOnErrorButtonClick(new ErrorView.CallBack() {

                    @Override
                    public void onClick() {
                        mediaPlayer.prepareAsync();
                    }
                });
                return false;
            }
        });

        // Sources are tried in order. With trailers = [a, b] and trailer = c, only a plays; c is
        // used only when the list is missing or empty, and the data URI only when both extras are
        // absent.
        String url = getIntent().getStringExtra("trailer");
        mTrailers = getIntent().getStringArrayListExtra("trailers");
        if (mTrailers != null && mTrailers.size() > 0) {
            startVideo(mTrailers.get(0));
        } else if (url != null) {
            startVideo(url);
        } else {
            // handle data uri with a path like /trailer/1234/
            Uri uri = getIntent().getData();
            String trailerId = null;
            if (uri != null) {
                String path = getIntent().getData().getPath();
                // The whole path must match, so /trailer/1234/ passes while /trailer/1234 and
                // /trailer/abc/ do not. For /trailer/1234/ the last segment gives 1234, and the
                // regex fallback takes the first run of digits if no segment comes back.
                if (path != null && path.matches("/trailer/([0-9]+)/")) {
                    trailerId = uri.getLastPathSegment();
                    if (trailerId == null) {
                        Pattern p = Pattern.compile("([0-9]+)");
                        Matcher m = p.matcher(path);
                        if (m.find()) {
                            trailerId = m.group();
                        }
                    }
                }
                // Only a parsed id leads to a load. Either way the URI is recorded as a MobileStat
                // event, and without an id nothing is started.
                if (trailerId != null) {
                    Log.d(TAG, "trailer id = " + trailerId);
                    mTrailerId = trailerId;
                    loadTrailer();
                    MobileStat.onEvent(this, "trailer_from_url", uri.toString());
                } else {
                    MobileStat.onEvent(this, "trailer_from_url_error", uri.toString());
                }
            }
        }
    }

    /**
     * Creates a new task for the current mTrailerId on each call and registers it with addTask.
     * Both retry buttons call back here, so a retry always reuses the id parsed in onCreate.
     */
    private void loadTrailer() {
        TrailerAsyncTask task = new TrailerAsyncTask(this);
        task.smartExecute(mTrailerId);
        addTask(task);
    }

    /**
     * Resolves a trailer id to a playable URL through getProvider().getTrailer, then either starts
     * the video or shows the error view with a retry.
     */
    private class TrailerAsyncTask extends BaseAsyncTask<String, Void, String> {

        public TrailerAsyncTask(Activity activity) {
            super(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String onExecute(String... params) throws Exception {
            return getProvider().getTrailer(params[0]);
        }

        @Override
        protected void onPostExecuteFailure(Throwable throwable) {
            super.onPostExecuteFailure(throwable);
            mProgressBar.setVisibility(View.GONE);
            ErrorUtils.displayError(throwable, getContext(), 0);
            mError.setVisibility(View.VISIBLE);
            mError.setErrorText(getString(R.string.error_load));
            mError.setOnErrorButtonClick(new ErrorView.CallBack() {
                @Override
                public void onClick() {
                    loadTrailer();
                    mError.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        protected void onPostExecuteSuccess(String url) {
            super.onPostExecuteSuccess(url);
            mProgressBar.setVisibility(View.GONE);
            // A null or empty URL gets the same error view and retry as a failed load, since there
            // is nothing to play.
            if (url == null || url.equals("")) {
                mError.setVisibility(View.VISIBLE);
                mError.setErrorText(getString(R.string.error_load));
                mError.setOnErrorButtonClick(new ErrorView.CallBack() {


                    @Override
                    public void onClick() {
                        loadTrailer();
                        mError.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                startVideo(url);
            }
        }
    }

    /**
     * Playback only begins in onPrepared once the stream is ready; a stream that cannot be
     * prepared is reported through the error listener.
     */
    private void startVideo(String url) {
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobileStat.onPause(this);
        mWasPlaying = mVideoView.isPlaying();
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobileStat.onResume(this);
        if (mVideoView != null) {
            // Without this check, resuming would restart a video the user had paused before
            // leaving.
            if (mWasPlaying) {
                mVideoView.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button just closes the player instead of navigating to a parent screen.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
