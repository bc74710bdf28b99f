/*
 * Draws video playback controls (back, play/pause, full screen, seek bar, times, title) over an
 * anchor view and drives a player through the MediaPlayerControlListener interface. setAnchorView
 * inflates and wires the layout and has to run first, because time formatting and button updates
 * depend on it. setToolbar and setMediaPlayerControlListener supply the other collaborators.
 * toggleController attaches this view to the anchor or detaches it. While it is shown, a Handler
 * loop refreshes progress once per playback second and a delayed message hides it after five
 * seconds. Dragging the seek bar stops that loop through the dragging flag and seeks the player as
 * the thumb moves.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.subject.R;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class VideoController extends FrameLayout {
    @BindView(R.id.back_button)
    ImageButton mBackButton;

    @BindView(R.id.seek_bar)
    SeekBar mSeekBar;

    @BindView(R.id.pause_button)
    Button mPauseButton;

    @BindView(R.id.top_layout)
    View mTopLayout;

    @BindView(R.id.pause_button_layout)
    LinearLayout mPauseButtonLayout;

    @BindView(R.id.fullscreen_button_layout)
    LinearLayout mFullscreenButtonLayout;

    @BindView(R.id.fullscreen_button)
    Button mFullscreenButton;

    @BindView(R.id.end_time)
    TextView mEndTime;

    @BindView(R.id.current_time)
    TextView mCurrentTime;

    @BindView(R.id.bottom_layout)
    View mBottomLayout;

    @BindView(R.id.title_text)
    TextView mTitleText;

    private MediaPlayerControlListener listener;
    /**
     * True while this view is attached to anchorView. It prevents a second addView and lets the
     * refresh loop keep running.
     */
    private boolean showing;
    private Context context;
    /**
     * True during a seek-bar drag. While it is set, updateProgress returns 0 without touching any
     * view, so the thumb is not moved under the finger.
     */
    private boolean dragging;
    /**
     * Last position read while playing; returned instead of the player's position while playback
     * is paused.
     */
    private int currentPosition = 0;
    private ViewGroup anchorView;
    private Toolbar toolbar;
    private View controllerView;
    /**
     * Runs the controller's timed work and holds the controller only weakly, so a pending message
     * does not keep it alive. Message 1 hides the controls; message 2 refreshes progress and
     * reschedules itself.
     */
    private static class ControllerViewHandler extends Handler {
        private final WeakReference<VideoController> controllerRef;

        ControllerViewHandler(VideoController view) {
            controllerRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            int pos;
            VideoController controller = controllerRef.get();
            // Messages are dropped once the controller has been collected or while no player is
            // attached.
            if(controller == null || controller.listener == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    controller.hideController();
                    break;
                case 2:
                    if (!controller.dragging && controller.showing) {
                        pos = controller.updateProgress();
                        msg = obtainMessage(2);
                        // Waits until the next whole second of playback. At position 12345 ms the
                        // delay is 1000 - 345 = 655 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private Handler handler = new ControllerViewHandler(this);
    private StringBuilder formatBuilder;
    private Formatter formatter;

    public VideoController(Context context) {
        super(context);
        this.context = context;
    }

    private void showController() {
        // Adding a view that already has a parent throws, so the showing flag makes sure the view
        // is attached only once.
        if (!showing && anchorView != null) {
            updateProgress();
            if (mPauseButtonLayout != null) {
                mPauseButtonLayout.requestFocus();
            }
            ViewGroup.LayoutParams tlp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            anchorView.addView(this, tlp);
            showing = true;
        }

        updatePlayPauseButton();
        updateFullscreenButton();
        // Starts the refresh loop, or triggers it again if it is already running.
        handler.sendEmptyMessage(2);
    }

    public final void toggleController() {
        if (!showing) {
            showController();
            // Clears any pending hide first, so only the latest toggle's five-second timer
            // applies.
            Message msg = handler.obtainMessage(1);
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, 5000);
        } else {
            hideController();
        }
    }

    private void hideController() {
        if (anchorView == null) {
            return;
        }
        // Removing both message kinds cancels the auto-hide and stops the refresh loop. The
        // toolbar line relies on setToolbar having been called.
        anchorView.removeView(this);
        handler.removeMessages(1);
        handler.removeMessages(2);
        toolbar.setVisibility(View.INVISIBLE);
        showing = false;
    }

    private String formatTime(int position) {
        // Example: 3725000 ms gives 3725 s, which splits into hours 1, minutes 2, seconds 5 and
        // the text 1:02:05. 65000 ms gives 01:05.
        int totalSeconds = position / 1000;

        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;

        // The Formatter appends to formatBuilder, so the builder is emptied first; otherwise each
        // result would include the previous one.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private int updateProgress() {
        if (listener == null || dragging) {
            return 0;
        }
        int position;
        int duration;
        // While paused, no view is touched and the last cached position is returned.
        if(!listener.isPlaying()) {
            position = currentPosition;
        } else {
            position = listener.getCurrentPosition();
            duration = listener.getDuration();
            if (mSeekBar != null) {
                if (duration > 0) {
                    // use long to avoid overflow
                    long pos = 1000L * position / duration;
                    mSeekBar.setProgress((int) pos);
                }
                int percent = listener.getBufferPercentage();
                // The buffer percentage is scaled to the same 0 to 1000 range; for example, 40
                // becomes 400.
                mSeekBar.setSecondaryProgress(percent * 10);
            }

            if (mEndTime != null) {
                mEndTime.setText(formatTime(duration));
            }
            if (mCurrentTime != null) {
                mCurrentTime.setText(formatTime(position));
            }
            mTitleText.setText(listener.getTitle());
            currentPosition = position;
        }
        return position;
    }

    public final void updatePlayPauseButton() {
        // Does nothing until setAnchorView has inflated the layout and a listener has been set.
        if (controllerView == null || mPauseButton == null || listener == null) {
            return;
        }
        if (listener.isPlaying()) {
            mPauseButton.setBackgroundResource(R.drawable.ic_video_pause);
        } else {
            mPauseButton.setBackgroundResource(R.drawable.ic_video_play);
        }
    }

    private void updateFullscreenButton() {
        if (controllerView == null || mFullscreenButton == null || listener == null) {
            return;
        }
        // Hides the toolbar in full screen and shows it otherwise, so setToolbar must have been
        // called before this runs.
        if (listener.isFullScreen()) {
            toolbar.setVisibility(GONE);
            mFullscreenButton.setBackgroundResource(R.drawable.ic_video_quit_fullscreen);
        } else {
            toolbar.setVisibility(VISIBLE);
            mFullscreenButton.setBackgroundResource(R.drawable.ic_video_fullscreen);
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.setFullScreen(true);
        }
    };

    private View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                if (listener.isPlaying()) {
                    listener.pause();
                } else {
                    listener.start();
                }
                updatePlayPauseButton();
            }
            showController();
        }
    };

    private View.OnClickListener fullscreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.setFullScreen(listener.isFullScreen());
            }
            showController();
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Grabbing the thumb shows the controls and stops the refresh loop, so timed updates
            // do not compete with the drag.
            showController();
            dragging = true;
            handler.removeMessages(2);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Changes that updateProgress makes through setProgress are not from the user and are
            // ignored here, so only drags seek the player.
            if (listener == null || !fromuser) {
                return;
            }

            // Maps the 0 to 1000 bar value back to milliseconds: progress 250 on a 120000 ms video
            // seeks to 30000 ms. The long arithmetic avoids overflow on long videos.
            long newposition = ((long) listener.getDuration() * progress) / 1000L;
            listener.seekTo((int) newposition);
            if (mCurrentTime != null) {
                mCurrentTime.setText(formatTime((int) newposition));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // dragging is cleared before updateProgress, which would otherwise return early; the
            // loop is then restarted.
            dragging = false;
            updateProgress();
            updatePlayPauseButton();
            showController();
            handler.sendEmptyMessage(2);
        }
    };

    public void setTopLayoutVisibility(boolean visible) {
        mTopLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMediaPlayerControlListener(MediaPlayerControlListener listener) {
        this.listener = listener;
        // Refreshes both buttons for the new player; each update does nothing if setAnchorView has
        // not run yet.
        updatePlayPauseButton();
        updateFullscreenButton();
    }

    public void setAnchorView(ViewGroup view) {
        this.anchorView = view;

        ViewGroup.LayoutParams frameParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Clears the layout from any earlier call, so calling this again replaces the controls
        // instead of stacking a second copy.
        removeAllViews();

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, so it can be added below with full width and wrapped height.
        controllerView = inflate.inflate(R.layout.video_controller, this,false);
        // Binds the annotated fields to views in the freshly inflated layout.
        ButterKnife.bind(this, controllerView);
        if (mBackButton != null) {
            mBackButton.requestFocus();
            mBackButton.setOnClickListener(backClickListener);
        }

        if (mPauseButtonLayout != null) {
            mPauseButtonLayout.requestFocus();
            mPauseButtonLayout.setOnClickListener(playPauseClickListener);
        }

        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(playPauseClickListener);
        }

        if (mFullscreenButton != null) {
            mFullscreenButton.requestFocus();
            mFullscreenButton.setOnClickListener(fullscreenClickListener);
        }

        if (mFullscreenButtonLayout != null) {
            mFullscreenButtonLayout.requestFocus();
            mFullscreenButtonLayout.setOnClickListener(fullscreenClickListener);
        }

        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(seekBarListener);
            // A maximum of 1000 is the scale that updateProgress and onProgressChanged convert to
            // and from.
            mSeekBar.setMax(1000);
        }
        formatBuilder = new StringBuilder();
        // formatTime writes through this formatter, so it cannot run before this method. Digits
        // follow the default locale.
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        addView(controllerView, frameParams);
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * Implemented by whatever owns the player. Positions and durations are treated as
     * milliseconds, and the buffer percentage is scaled by 10 onto the seek bar.
     */
    public interface MediaPlayerControlListener {
        void start();

        void seekTo(int pos);

        void setFullScreen(boolean isFullScreen);

        void pause();

        int getDuration();

        int getCurrentPosition();

        boolean isPlaying();

        int getBufferPercentage();

        boolean isFullScreen();

        String getTitle();

    }
}
