/*
 * Runs one rap-recording screen: it records the user's voice, plays the take back and uploads it
 * as a topic. newInstance packs the activity name, lyric and beat into arguments, and onCreate
 * reads them back and builds a MixPlayer and a MixRecorder. onActivityCreated wires the views, the
 * recorder path and the callbacks. Bottom-bar clicks, recorder events and player events all end in
 * updateUI. updateUI writes the new state to the shared StateManager and redraws the top, center
 * and bottom views, so the handlers read that global state to decide whether an event still
 * applies.
 */
package com.talderex.recorder.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.utils.AppContext;
import com.talderex.recorder.HipHopRecorder;
import com.talderex.recorder.R;
import com.talderex.recorder.StateManager;
import com.talderex.recorder.UIState;
import com.talderex.recorder.core.MixPlayer;
import com.talderex.recorder.core.MixPlayerCallback;
import com.talderex.recorder.core.MixRecorder;
import com.talderex.recorder.core.MixRecorderCallback;
import com.talderex.recorder.core.MixRecorderOutput;
import com.talderex.recorder.model.AudioBeat;
import com.talderex.recorder.model.AudioInfo;
import com.talderex.recorder.model.AudioLyric;
import com.talderex.recorder.model.AudioTopic;
import com.talderex.recorder.view.RecordingBottomView;
import com.talderex.recorder.view.RecordingCenterView;
import com.talderex.recorder.view.RecordingTopView;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskQueue;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.BlurTransformation;

/**
 * Acts as its own player, recorder and button callback, so each event arrives here and is gated on
 * StateManager.getState() before it touches the UI.
 */
public class RecordingFragment extends Fragment implements MixPlayerCallback, MixRecorderCallback, RecordingBottomView.ButtonsCallback {
    private MixRecorder recorder;
    private MixPlayer player;
    /**
     * Only used for the delayed background-image load; onDestroy drops every pending message on it
     * with removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();

    /**
     * The three keys must match the ones read in onCreate; a null lyric or beat is allowed and
     * handled later with null checks.
     */
    public static RecordingFragment newInstance(String activityName, AudioLyric audioLyric, AudioBeat audioBeat) {
        Bundle args = new Bundle();
        args.putString("HipHopRecorder.activityName", activityName);
        args.putParcelable("HipHopRecorder.audioLyric", audioLyric);
        args.putParcelable("HipHopRecorder.audioBeat", audioBeat);
        RecordingFragment fragment = new RecordingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments all three fields stay null, and later code falls back to an empty-beat
        // image, empty ids or a refused post.
        if (arguments != null) {
            activityName = arguments.getString("HipHopRecorder.activityName");
            audioLyric = (AudioLyric) arguments.getParcelable("HipHopRecorder.audioLyric");
            audioBeat = (AudioBeat) arguments.getParcelable("HipHopRecorder.audioBeat");
        }

        if (HipHopRecorder.DEBUG) {
            Log.d("HipHopRecorder:Fragment", "onCreate activityName=" + activityName);
            Log.d("HipHopRecorder:Fragment", "onCreate audioLyric=" + audioLyric);
            Log.d("HipHopRecorder:Fragment", "onCreate audioBeat=" + audioBeat);
        }

        // Player and recorder live from onCreate to onDestroy, and onDestroy releases and nulls
        // both.
        this.player = new MixPlayer();
        this.recorder = new MixRecorder(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recording_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A missing beat gives a null URL. The top view gets it, and imageUrl keeps it for the
        // blurred background loaded below.
        String url = audioBeat == null ? null : audioBeat.iconUrl;
        topView.setImageUrl(url);

        // The recorder path is set only when the beat carries media; otherwise it is left as the
        // recorder set it.
        if (audioBeat != null && audioBeat.media != null) {
            AudioInfo audioMix = audioBeat.media;
            recorder.path = audioMix.url;
            if (HipHopRecorder.DEBUG) {
                Log.d("HipHopRecorder:Mix", "setAudioMix " + audioMix.url);
            }
        }

        centerView.setAudioLyric(audioLyric);

        imageUrl = url;
        // Wait for layout so the background image view has a measured size
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int width = topAndCenterImageView.getMeasuredWidth();
                int height = topAndCenterImageView.getMeasuredHeight();
                // Either dimension being positive is enough to proceed, and imageLoaded stops a
                // second load.
                if (width > 0 || height > 0) {
                    if (!imageLoaded) {
                        imageLoaded = true;
                        if (HipHopRecorder.DEBUG) {
                            Log.d("HipHopRecorder:Fragment", "loadImage() width=" + width + " height=" + height + " url=" + imageUrl);
                        }
                        Transformation blurTransformation = new BlurTransformation(
                                getContext(), getResources().getDimensionPixelSize(R.dimen.background_blur_radius), 2);
                        // An empty or null URL loads the bundled empty-beat drawable instead. The
                        // result is resized to the measured view, for example 1080 by 1200, so the
                        // blur works on a view-sized bitmap.
                        RequestCreator creator = (TextUtils.isEmpty(imageUrl)
                                ? ImageLoaderManager.getInstance().load(R.drawable.rd_empty_beat)
                                : ImageLoaderManager.getInstance().load(imageUrl))
                                .placeholder(R.drawable.transparent).error(R.drawable.transparent)
                                .resize(width, height);
                        creator.transform(blurTransformation);
                        creator.into(topAndCenterImageView, null);
                    }
                }
            }
        }, 500);

        // The UI is set to Ready before the button and recorder callbacks are attached, so the
        // first click always starts from Ready.
        updateUI(UIState.Ready);

        bottomView.setCallback(this);
        recorder.callback = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: close the dialog, drop the pending image load, cancel queued tasks
        // tagged with this fragment, then release recorder and player and unhook their callbacks
        // and output before nulling them.
        dismissProgressDialog();
        handler.removeCallbacksAndMessages(null);
        TaskQueue.getDefault().cancelAll(this);
        Toaster.cancel(getActivity());
        recorder.release();
        recorder.callback = null;
        recorder.output = null;
        player.release();
        recorder = null;
        player = null;
    }

    private ProgressDialog progressDialog;

    /**
     * The field is cleared only when the dialog is showing. The Post branch reuses a non-null
     * dialog instead of building a new one.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public final void onPlay() {
        if (HipHopRecorder.DEBUG) {
            Log.d("HipHopRecorder:Fragment", "onPlayStart state=" + StateManager.getState());
        }
        updateUI(UIState.EndPlaying);
        topView.showPlayingInfo(0, recorder);
    }

    @Override
    public final void onPrepared() {
        if (HipHopRecorder.DEBUG) {
            Log.d("HipHopRecorder:Fragment", "onPlayPrepared state=" + StateManager.getState());
        }
    }

    @Override
    public final void onProgress(int progress) {
        if (HipHopRecorder.DEBUG) {
            Log.d("HipHopRecorder:Fragment", "onPlayUpdate progress=" + progress + " state=" + StateManager.getState());
        }
        if (UIState.EndPlaying.equals(StateManager.getState())) {
            topView.showPlayingInfo(progress, recorder);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (HipHopRecorder.DEBUG) {
            Log.d("HipHopRecorder:Fragment", "onPlayEnd state=" + StateManager.getState());
        }
        if (UIState.EndPlaying.equals(StateManager.getState())) {
            updateUI(UIState.EndIdle);
        }
    }

    @Override
    public final void onRecordStart(MixRecorder recorder) {
        if (HipHopRecorder.DEBUG) {
            Log.d("HipHopRecorder:Fragment", "onRecordStart output=" + recorder.output + " state=" + StateManager.getState());
        }
        updateUI(UIState.Recording);
    }

    @Override
    public final void onRecordError(Exception e) {
        if (HipHopRecorder.DEBUG) {
            Log.e("HipHopRecorder:Fragment", "onRecordError error=" + e + " state=" + StateManager.getState());
        }
        Toaster.showError(getActivity(), R.string.recorder_error_no_audio_permission, AppContext.get());
        updateUI(UIState.Ready);
        getActivity().finish();
    }

    @Override
    public final void onRecordEnd(MixRecorderOutput output) {
        if (HipHopRecorder.DEBUG) {
            Log.d("HipHopRecorder:Fragment", "onRecordEnd output=" + output + " state=" + StateManager.getState());
        }
        if (UIState.Recording.equals(StateManager.getState())) {
            updateUI(UIState.EndIdle);
        }
    }

    @Override
    public final void onRecordUpdate(MixRecorder recorder, long duration) {
        if (HipHopRecorder.DEBUG) {
            Log.v("HipHopRecorder:Fragment", "onRecordUpdate progress=" + duration + " state=" + StateManager.getState());
        }
        if (UIState.Recording.equals(StateManager.getState())) {
            topView.showDuration(duration);
        }
    }

    /**
     * Key returned by TaskQueue for the running upload; the dialog's cancel button uses it to
     * cancel that task.
     */
    String postTask;
    private AudioLyric audioLyric;
    private AudioBeat audioBeat;
    String activityName;
    String imageUrl;
    /**
     * Set once by the delayed loader so the background is fetched at most once per fragment.
     */
    boolean imageLoaded;

    @Override
    public final void onButtonClick(RecordingBottomView.ButtonType type) {
        if (HipHopRecorder.DEBUG) {
            Log.d("HipHopRecorder:Fragment", "onButtonClick type=" + type + " state=" + StateManager.getState());
        }
        switch (type) {
            case Start: {
                // Start drives the recorder's fields directly: prepare, take audio focus, start
                // the MediaRecorder, then mark it recording, note the start time and schedule
                // progress ticks.
                MixRecorder recorder = this.recorder;
                if (HipHopRecorder.DEBUG) {
                    Log.d("HipHopRecorder:Mix", "start()" + recorder.startTime);
                }
                recorder.prepare();
                // If prepare left no mediaRecorder, the click does nothing and the UI stays Ready.
                if (recorder.mediaRecorder != null) {
                    try {
                        // stream music, gain focus; 1 means granted
                        if (recorder.audioManager.requestAudioFocus(recorder, 3, 1) != 1) {
                            throw new IOException("can not get audio focus");
                        }
                        recorder.mediaRecorder.start();
                        recorder.recording = true;
                        recorder.cancelled = false;
                        // elapsedRealtime is monotonic, so the duration math does not jump when
                        // the wall clock changes.
                        recorder.startTime = SystemClock.elapsedRealtime();
                        recorder.progressHandler.scheduleNext();
                        if (recorder.callback != null) {
                            recorder.callback.onRecordStart(recorder);
                        }
                    } catch (Exception e) {
                        if (HipHopRecorder.DEBUG) {
                            e.printStackTrace();
                        }
                        // Failed focus, a failed start or any later step is handed to notifyError,
                        // and the recording flags set before the failure are left as they were.
                        recorder.notifyError(e);
                    }
                }
                break;
            }
            case Stop: {
                // Stop only stops the recorder; the move to EndIdle comes through onRecordEnd.
                recorder.stop();
                break;
            }
            case Reset: {
                // Reset stops both recorder and player, then forces Ready whatever the current
                // state is.
                recorder.stop();
                player.stop();
                updateUI(UIState.Ready);
                break;
            }
            case Play: {
                // Play needs a readable output file. A missing or unreadable file is only logged,
                // so the UI stays in EndIdle.
                File file = recorder.output.file;
                if (file != null && file.canRead()) {
                    // The callback is attached only for this playback, so onPlay and onProgress
                    // reach this fragment only after Play.
                    player.callback = this;
                    player.prepare(file.getPath(), false);
                } else {
                    if (HipHopRecorder.DEBUG) {
                        Log.e("HipHopRecorder:Fragment", "play audio error, file not exists");
                    }
                }
                break;
            }
            case Playing: {
                // Tapping the button while playing stops playback and detaches the callback, so
                // later progress events are not delivered here.
                player.stop();
                player.callback = null;
                break;
            }
            case Post: {
                // Playback is stopped before uploading so the file is not being read by the player
                // during the post.
                if (UIState.EndPlaying.equals(StateManager.getState())) {
                    player.stop();
                    player.callback = null;
                }
                // Posting needs both a non-empty activity name and a readable recorded file;
                // either failure is only logged.
                if (!TextUtils.isEmpty(activityName)) {
                    File file = recorder.output.file;
                    if (file != null && file.canRead()) {
                        // A missing beat or lyric is sent as an empty id instead of blocking the
                        // upload.
                        String beatId = audioBeat == null ? "" : audioBeat.id;
                        String songId = audioLyric == null ? "" : audioLyric.id;

                        // The blocking dialog is built only when none exists. It cannot be
                        // dismissed by touch or back, so the cancel button is the only way out.
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setTitle("发布音频");
                            progressDialog.setMessage("正在发布...");
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setCancelable(false);
                            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android
                                    .R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dismissProgressDialog();
                                    // -2 is DialogInterface.BUTTON_NEGATIVE. Cancelling drops the
                                    // queued upload by its key and clears postTask so it is not
                                    // cancelled twice.
                                    if (which == -2 && postTask != null) {
                                        TaskQueue.getDefault().cancelAll(postTask);
                                        postTask = null;
                                    }
                                }
                            });
                            progressDialog.show();
                        }

                        // The callbacks can fire after the fragment has left its activity, so the
                        // success and failure paths check isAdded before touching getActivity.
                        SimpleTaskCallback callback = new SimpleTaskCallback() {
                            @Override
                            public void onTaskSuccess(Object result, Bundle extras) {
                                // On success the returned topic goes back to the caller as a
                                // RESULT_OK extra and the activity finishes.
                                AudioTopic audioTopic = (AudioTopic) result;
                                if (HipHopRecorder.DEBUG) {
                                    Log.d("HipHopRecorder:Fragment", "onTaskSuccess topic=" + audioTopic);
                                }
                                if (isAdded()) {
                                    Toaster.showSuccess(getActivity(), R.string.recorder_post_success, this);
                                    Intent data = new Intent();
                                    data.putExtra("HipHopRecorder.audioTopic", audioTopic);
                                    getActivity().setResult(Activity.RESULT_OK, data);
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onTaskFinished(String key, Bundle extras) {
                                // onTaskFinished closes the dialog whether the upload succeeded or
                                // failed.
                                dismissProgressDialog();
                            }

                            @Override
                            public void onTaskFailure(Throwable ex, Bundle extras) {
                                if (HipHopRecorder.DEBUG) {
                                    ex.printStackTrace();
                                    Log.e("HipHopRecorder:Fragment", "onTaskFailure error=" + ex);
                                }
                                if (isAdded()) {
                                    String message = null;
                                    // A FrodoError gets a server-derived message. Anything else,
                                    // or an empty message, falls back to the generic post-failure
                                    // string.
                                    if (ex instanceof FrodoError) {
                                        message = ErrorMessageHelper.getErrorMessage((FrodoError) ex);
                                    }
                                    if (TextUtils.isEmpty(message)) {
                                        message = getString(R.string.recorder_post_failure);
                                    }
                                    Toaster.showFailure(getActivity(), message, this);
                                }
                            }
                        };
                        UploadTopicTask topicTask = new UploadTopicTask(activityName, file, beatId, songId);
                        // The task is tagged with this fragment, so onDestroy's cancelAll(this)
                        // also drops it.
                        postTask = TaskQueue.getDefault().add(topicTask, callback, this);
                    } else {
                        if (HipHopRecorder.DEBUG) {
                            Log.e("HipHopRecorder:Fragment", "post audio invalid audio " + file);
                        }
                    }
                } else {
                    if (HipHopRecorder.DEBUG) {
                        Log.e("HipHopRecorder:Fragment", "post audio no activity name");
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @BindView(R.id.topAndCenterView) View topAndCenterView;
    @BindView(R.id.topAndCenterImageView) ImageView topAndCenterImageView;
    @BindView(R.id.topView) RecordingTopView topView;
    @BindView(R.id.centerView) RecordingCenterView centerView;
    @BindView(R.id.bottomView) RecordingBottomView bottomView;

    /**
     * Central state transition: every handler that changes the screen calls this with the target
     * state.
     */
    private void updateUI(UIState state) {
        StateManager.setState(state);
        // The state is read back from StateManager, and that value drives the redraw instead of
        // the argument.
        state = StateManager.getState();

        if (HipHopRecorder.DEBUG) {
            Log.v("HipHopRecorder:Fragment", "updateUI state=" + state);
        }

        RecordingTopView topView = this.topView;
        MixRecorder recorder = this.recorder;
        // Top view: animation runs while recording or playing, and the label and duration show the
        // current recorder length (0 in Ready).
        switch (state) {
            case Ready:
                topView.setAnimating(false);
                topView.infoLabel.setText(R.string.recorder_status_ready);
                topView.showDuration(0L);
                break;
            case Recording:
                topView.setAnimating(true);
                topView.infoLabel.setText(R.string.recorder_status_recording);
                topView.showDuration(recorder.getDuration());
                break;
            case EndIdle:
                topView.setAnimating(false);
                topView.infoLabel.setText(R.string.recorder_status_end);
                topView.showDuration(recorder.getDuration());
                break;
            case EndPlaying:
                topView.setAnimating(true);
                topView.showPlayingInfo(0L, recorder);
                topView.showDuration(recorder.getDuration());
                break;
            default:
                break;
        }

        RecordingCenterView centerView = this.centerView;
        // Center placeholder: the first empty-lyric text before and during recording, the second
        // one once a take exists.
        switch (state) {
            case Ready:
                centerView.emptyText.setText(R.string.recorder_lyric_empty_1);
                break;
            case Recording:
                centerView.emptyText.setText(R.string.recorder_lyric_empty_1);
                break;
            case EndIdle:
                centerView.emptyText.setText(R.string.recorder_lyric_empty_2);
                break;
            case EndPlaying:
                centerView.emptyText.setText(R.string.recorder_lyric_empty_2);
                break;
            default:
                break;
        }

        RecordingBottomView bottomView = this.bottomView;
        // All three buttons are tagged with the state name, so the bottom view can tell what a
        // click means in the current state.
        bottomView.button1.setTag(state.name());
        bottomView.button2.setTag(state.name());
        bottomView.button3.setTag(state.name());
        // Ready and Recording show only the middle record or stop button. EndIdle and EndPlaying
        // show again, play and post, and the middle button's label and text color switch between
        // play and playing.
        switch (state) {
            case Ready:
                bottomView.infoLayout.setVisibility(View.VISIBLE);
                bottomView.button1.setVisibility(View.INVISIBLE);
                bottomView.button1.setText(null);
                bottomView.button2.setVisibility(View.VISIBLE);
                bottomView.button2.setText(null);
                bottomView.button2.setBackgroundResource(R.drawable.rd_red_button_1);
                bottomView.button2.setTextColor(Color.WHITE);
                bottomView.button3.setVisibility(View.INVISIBLE);
                bottomView.button3.setText(null);
                break;
            case Recording:
                bottomView.infoLayout.setVisibility(View.VISIBLE);
                bottomView.button1.setVisibility(View.INVISIBLE);
                bottomView.button1.setText(null);
                bottomView.button2.setVisibility(View.VISIBLE);
                bottomView.button2.setText(null);
                bottomView.button2.setBackgroundResource(R.drawable.rd_stop_button);
                bottomView.button2.setTextColor(Color.WHITE);
                bottomView.button3.setVisibility(View.INVISIBLE);
                bottomView.button3.setText(null);
                break;
            case EndIdle:
                bottomView.infoLayout.setVisibility(View.INVISIBLE);
                bottomView.button1.setVisibility(View.VISIBLE);
                bottomView.button1.setBackgroundResource(R.drawable.rd_circle_button);
                bottomView.button1.setText(R.string.recorder_btn_again);
                bottomView.button2.setVisibility(View.VISIBLE);
                bottomView.button2.setBackgroundResource(R.drawable.rd_green_button);
                bottomView.button2.setText(R.string.recorder_btn_play);
                bottomView.button2.setTextColor(Color.WHITE);
                bottomView.button3.setVisibility(View.VISIBLE);
                bottomView.button3.setBackgroundResource(R.drawable.rd_circle_button);
                bottomView.button3.setText(R.string.recorder_btn_post);
                break;
            case EndPlaying:
                bottomView.infoLayout.setVisibility(View.INVISIBLE);
                bottomView.button1.setVisibility(View.VISIBLE);
                bottomView.button1.setBackgroundResource(R.drawable.rd_circle_button);
                bottomView.button1.setText(R.string.recorder_btn_again);
                bottomView.button2.setVisibility(View.VISIBLE);
                bottomView.button2.setBackgroundResource(R.drawable.rd_green_button);
                bottomView.button2.setText(R.string.recorder_btn_playing);
                bottomView.button2.setTextColor(-1291845633);
                bottomView.button3.setVisibility(View.VISIBLE);
                bottomView.button3.setBackgroundResource(R.drawable.rd_circle_button);
                bottomView.button3.setText(R.string.recorder_btn_post);
                break;
            default:
                break;
        }
    }

}
