/*
 * Plays a trailer full screen in a VideoView, either from a direct URL in the "trailer" extra or
 * from a data URI whose path names a trailer id. For an id, TrailerAsyncTask asks mProvider for
 * the trailer URL off the main thread, then starts playback or shows the empty view. Playback
 * begins in onPrepared, the screen closes when the video completes, and errors switch to a
 * message. setEmpty is the one place that swaps the video and spinner for the text view.
 */
package com.talderex.movie;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.actionbarsherlock.view.Window;
import com.talderex.amonsul.MobileStat;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayVideoActivity extends BaseActivity {
    private static final String TAG = PlayVideoActivity.class.getName();

    private VideoView mVideoView;
    private ProgressBar mProgressBar;
    private TextView mEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the no-title feature and the fullscreen flag are set before setContentView, as the
        // window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_play_video);

        mVideoView = (VideoView) findViewById(R.id.m_video);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_video);
        mEmpty = (TextView) findViewById(android.R.id.empty);
        // Kept hidden until setEmpty shows it.
        mEmpty.setVisibility(View.GONE);

        MediaController mMediaController = new MediaController(this);
        mVideoView.setMediaController(mMediaController);
        
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mProgressBar.setVisibility(View.GONE);
	            mEmpty.setVisibility(View.GONE);
	            mp.start();
			} 
		});
        
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
        
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Toast.makeText(PlayVideoActivity.this, R.string.error_video_prepare, Toast.LENGTH_SHORT).show();
                setEmpty(getString(R.string.error_video_prepare));
                // Returning false means VideoView doesn't treat the error as handled and goes on
                // with its own error handling after the toast and empty view.
                return false;
            }
        });

        // A direct URL takes precedence; the data URI is read only when this extra is absent.
        String trailer = getIntent().getStringExtra("trailer");
        if (trailer != null) {
            startVideo(trailer);
        } else {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String tid = null;
                String uriPath = getIntent().getData().getPath();
                // The path must be exactly "/trailer/<digits>/", trailing slash included.
                // "/trailer/12345/" gives tid "12345" from the last segment; "/trailer/12345"
                // doesn't match, so tid stays null and the error event is logged. The regex
                // fallback takes the first digit run if no last segment is returned.
                if (uriPath != null && uriPath.matches("/trailer/([0-9]+)/")) {
                    tid = uri.getLastPathSegment();
                    if (tid == null) {
                        Pattern p = Pattern.compile("([0-9]+)");
                        Matcher m = p.matcher(uriPath);
                        if (m.find()) {
                            tid = m.group();
                        }
                    }
                }

                if (tid != null) {
                    Log.d(TAG, "trailer id = " + tid);
                    TrailerAsyncTask task = new TrailerAsyncTask();
                    task.execute(tid);
                    addTask(task);
                    // Both events record the full URI, so successful and failed links can be told
                    // apart.
                    MobileStat.onEvent(this, "trailer_from_url", uri.toString());
                } else {
                    MobileStat.onEvent(this, "trailer_from_url_error", uri.toString());
                }
            }
        }
    }

    /**
     * If the player isn't prepared yet, VideoView keeps start as its target state; onPrepared also
     * starts the player directly.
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobileStat.onResume(this);
    }

    /**
     * A null argument keeps the text mEmpty already holds and only switches the visible views.
     */
    private void setEmpty(String empty) {
        mVideoView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mEmpty.setVisibility(View.VISIBLE);
        if (empty != null) {
            mEmpty.setText(empty);
        }
    }

    private class TrailerAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String trailer) {
            super.onPostExecute(trailer);
            // Both null and an empty string count as no trailer and show the empty view.
            if (trailer != null && !trailer.equals("")) {
                startVideo(trailer);
            } else {
                setEmpty(null);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first id is used. With no params the task returns null, and onPostExecute
            // shows the empty view.
            if (params.length > 0) {
                String trailer = null;
				try {
					trailer = mProvider.getTrailer(params[0]);
				} catch (Exception e) {
					e.printStackTrace();
					((MovieApplication) getApplication()).handleException(e, PlayVideoActivity.this, Toast.LENGTH_LONG);
				}
                return trailer;
            }
            return null;
        } 
    }
}
