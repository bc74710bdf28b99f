/*
 * Full-screen player for an album's audio list that both mirrors and drives the shared
 * AudioPlayerManager. onCreate takes the album from the launch intent or from the manager, fills
 * the list adapter, and either starts playback or first asks about non-Wi-Fi use; it also wires
 * the buttons, seek bar and dialogs. The manager then reports changes through the observer
 * callbacks, which update currentMedia, the Lottie play button, next/previous and the list
 * highlight, while SeekerViewHandler polls the position once a second during playback. Download
 * callbacks keep the list ordered by episode and the download icon current. onDestroy removes both
 * registrations and frees the blurred cover bitmap.
 */
package com.talderex.frodo.fangorns.media;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.FrodoListView;
import com.talderex.frodo.fangorns.media.downloader.DownloaderManager;
import com.talderex.frodo.fangorns.media.downloader.MediaListener;
import com.talderex.frodo.fangorns.media.downloader.OfflineMedia;
import com.talderex.frodo.fangorns.media.model.Album;
import com.talderex.frodo.fangorns.media.model.Media;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Blur;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.NetworkUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioPlayerActivity extends BaseActivity implements AudioPlayerManager.AudioPlayObserver, MediaListener {

    /**
     * Intent extra key under which start and startWithIntents store the Parcelable album and
     * onCreate reads it back.
     */
    static String albumExtraKey = "album";
    /**
     * Set in onCreate, true only when the album id contains "niffler"; it decides whether the
     * action bar is shown and whether the download click may download.
     */
    private boolean isNifflerAudio;
    /**
     * Shared by formatTime: the Formatter appends into this builder, so formatTime empties it
     * before each use and one pair serves every time label.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;
    /**
     * A 4x5 ColorMatrix that keeps each channel but subtracts 80 from red, green and blue, leaving
     * alpha as is; disableNext and disablePrevious apply it to dim the buttons.
     */
    private final float[] grayMatrix = {1, 0, 0, 0, -80, 0, 1, 0, 0, -80, 0, 0, 1, 0, -80, 0, 0, 0, 1, 0};

    @BindView(R.id.start_time)
    TextView mStartTime;
    @BindView(R.id.end_time)
    TextView mEndTime;
    @BindView(R.id.next)
    ImageView mNext;
    @BindView(R.id.previous)
    ImageView mPrevious;
    @BindView(R.id.action_title)
    TextView mTitle;
    @BindView(R.id.progress_bar)
    SeekBar mSeekBar;
    @BindView(R.id.mask)
    View mMaskView;
    @BindView(R.id.container)
    View mContainer;
    @BindView(R.id.action_close)
    View mClose;
    @BindView(R.id.action_share)
    View mShare;
    @BindView(R.id.speed)
    ImageView mSpeed;
    @BindView(R.id.stop)
    ImageView mStop;
    @BindView(R.id.forward)
    ImageView mForward;
    @BindView(R.id.backward)
    ImageView mBackward;
    @BindView(R.id.download)
    ImageView mDownload;
    @BindView(R.id.list_view)
    FrodoListView mListView;
    @BindView(R.id.cover)
    CircleImageView mCover;
    @BindView(R.id.disc_hint)
    ImageView mDiscHint;
    @BindView(R.id.play_status)
    LottieAnimationView mPlayStatus;

    @BindView(R.id.action_layout)
    View mActionLayout;
    @BindView(R.id.icon_layout)
    View mIconLayout;
    @BindView(R.id.header_container)
    View mHeaderContent;

    AudioAdapter adapter;
    Album album;
    /**
     * The item the screen treats as current; set by the list click, the dialog confirm and every
     * non-null manager callback, and read by the play, download and tracking handlers.
     */
    Media currentMedia;

    /**
     * Callers first set previousStatus to the new state, then call animatePlayStatus, which
     * compares it with this field, and only afterwards overwrite this field; during that
     * comparison previousStatus holds the incoming state and playStatus the old one.
     */
    private PLAY_STATUS playStatus = PLAY_STATUS.PAUSED;     // 当前显示的播放状态
    private PLAY_STATUS previousStatus;     // 即将切换到的播放状态

    /**
     * Sends one tracking event whose JSON payload carries the given value under a single key; the
     * three track methods differ only in event name and key, and a JSONException is only printed,
     * so tracking never interrupts the click.
     */
    public final void trackPlayClick(String sub_type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", sub_type);
            Tracker.onEvent(this, "click_niffler_audio_play", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void trackSpeedClick(String speed) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("speed", speed);
            Tracker.onEvent(this, "click_niffler_shifting", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void trackCloseClick(String time) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("time", time);
            Tracker.onEvent(this, "click_niffler_closing", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the album's offline media on a background task and shows the downloaded icon when one
     * has the same id as the current item, also marking that item audioFileIsDownloaded, which the
     * download click checks. Both fields are copied to locals first so the callback works on the
     * values from call time even if currentMedia or album change meanwhile.
     */
    private void updateDownloadState() {
        final Media media = currentMedia;
        final Album albumRef = album;
        if (media == null || albumRef == null) {
            return;
        }
        // An album without an id can't be matched against offline storage, so the plain download
        // icon is shown with no lookup.
        if (TextUtils.isEmpty(albumRef.id)) {
            mDownload.setImageResource(R.drawable.ic_player_download);
            return;
        }
        TaskBuilder builder = TaskBuilder.create(new Callable<List<OfflineMedia>>() {
            @Override
            public List<OfflineMedia> call() {
                return DownloaderManager.getInstance().getOfflineMedias(albumRef.id);
            }
        });
        builder.callback = new SimpleTaskCallback<List<OfflineMedia>>() {
            @Override
            public void onTaskSuccess(List<OfflineMedia> result, Bundle args) {
                boolean downloaded = false;
                if (result != null && result.size() > 0) {
                    for (OfflineMedia offlineMedia : result) {
                        if (TextUtils.equals(offlineMedia.id, media.id)) {
                            media.audioFileIsDownloaded = true;
                            downloaded = true;
                            break;
                        }
                    }
                }

                LogUtils.debug(AudioPlayerActivity.class.getSimpleName(), "updateDownloadState success " + media + " downloaded=" + downloaded);
                mDownload.setImageResource(downloaded ? R.drawable.ic_player_downloaded : R.drawable.ic_player_download);
            }
        };
        builder.caller = this;
        builder.start();
    }

    /**
     * Opens the player for one album with the slide_in enter animation; finish plays slide_out on
     * exit.
     */
    public static void start(Activity activity, Album album) {
        Intent intent = new Intent(activity, AudioPlayerActivity.class);
        intent.putExtra(albumExtraKey, album);

        ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_in, R.anim.keep).toBundle());
    }

    /**
     * Reuses playerIntent when given, retargeting it to this class so its other extras travel
     * along. With an extraIntent both start together, extraIntent first, so it lies beneath the
     * player in the back stack and shows once the player finishes.
     */
    public static void startWithIntents(Activity activity, Album album, Intent playerIntent, Intent extraIntent) {
        Intent intent = playerIntent == null ? new Intent(activity, AudioPlayerActivity.class) : playerIntent.setClass(activity, AudioPlayerActivity.class);
        intent.putExtra(albumExtraKey, album);

        if (extraIntent == null) {
            ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_in, R.anim.keep).toBundle());
        } else {
            ActivityCompat.startActivities(activity, new Intent[]{extraIntent, intent}, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_in, R.anim.keep).toBundle());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_audio_player_new);
        ButterKnife.bind(this);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        hideSupportActionBar();

        // Registers for playback and download callbacks; onDestroy removes both registrations.
        AudioPlayerManager.getInstance().addObserver(this);
        DownloaderManager.getInstance().addMediaListener(this);
        album = getIntent().getParcelableExtra(albumExtraKey);
        // True only when the album came in the intent; only then may this screen start playback
        // itself, while a fallback to the manager's current album just shows what is already
        // loaded.
        boolean albumExisted = album != null;

        if (album == null) {
            album = AudioPlayerManager.getInstance().getCurrentAlbum();
        }
        adapter = new AudioAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Media clickmedia = (Media) adapter.getItem(position);
                if (clickmedia == null) {
                    return;
                }
                if (currentMedia != null && currentMedia.equals(clickmedia)) {
                    return;   //当前播放不处理播放列表点击该 item
                }

                // 检测是否存在本地音频文件
                if (TextUtils.isEmpty(clickmedia.localUrl)) {
                    // Looks for a downloaded file for the tapped item; when one is found, the path
                    // is also written into the matching album entry.
                    clickmedia.localUrl = DownloaderManager.getInstance().getMediaLocalFile(AudioPlayerActivity.this, album.id, clickmedia);
                    if (!TextUtils.isEmpty(clickmedia.localUrl)) {
                        updateAlbumLocalUrl(AudioPlayerActivity.this, clickmedia);
                    }
                }

                //如果是非 wifi 环境下，点击了播放列表上的节目，则要提醒用户&允许用户选择跳过此环节
                if (TextUtils.isEmpty(clickmedia.localUrl) && !AudioPlayerManager.sSkipWifiWarning && NetworkUtils.isNetworkAvailable(AudioPlayerActivity.this) &&
                        !NetworkUtils.isWifi(AudioPlayerActivity.this)) {
                    // The item is parked in nonWifiMedia and the dialog opened with playAlbum
                    // false, so confirming plays only this item; nothing on screen changes until
                    // then.
                    nonWifiMedia = clickmedia;
                    showNonWifiDialog(false);
                    return;
                }
                // Title, progress and time labels are reset before asking the manager to play, so
                // the previous item's position isn't left showing.
                currentMedia = clickmedia;
                mTitle.setText(currentMedia.title);

                mSeekBar.setProgress(0);
                mSeekBar.setSecondaryProgress(0);
                mStartTime.setText(formatTime(0));
                mEndTime.setText(formatTime(clickmedia.duration));
                AudioPlayUtils.trackAudioEvent("click_playlist", null, album, currentMedia);
                AudioPlayerManager.getInstance().playAudio(clickmedia);
            }
        });

        // Picks what to show: the manager's target for this album, else the manager's current
        // audio when it reports both playing and preparing, else the album's first item.
        Media playAudio = AudioPlayerManager.getInstance().getTargetAudio(album);
        if (playAudio == null) {
            if (AudioPlayerManager.getInstance().isPlaying() && AudioPlayerManager.getInstance().isPreparing()) {
                playAudio = AudioPlayerManager.getInstance().getCurrentAudio();
            } else if (album != null && album.audios != null && !album.audios.isEmpty()) {
                playAudio = album.audios.get(0);
            }
        }
        // Resolving the local file here lets hasLocalAudio skip the non-Wi-Fi prompt for a
        // downloaded item.
        if (playAudio != null && TextUtils.isEmpty(playAudio.localUrl)) {
            playAudio.localUrl = DownloaderManager.getInstance().getMediaLocalFile(this, album.id, playAudio);
        }

        boolean hasLocalAudio = playAudio != null && !TextUtils.isEmpty(playAudio.localUrl);

        // 用户网络环境为非 wifi 时，当前列表第一首还没开始播放时，需要提醒用户
        if (!hasLocalAudio && !AudioPlayerManager.sSkipWifiWarning && !AudioPlayerManager.getInstance().isPlaying()
                && !AudioPlayerManager.getInstance().isPreparing() &&
                albumExisted && NetworkUtils.isNetworkAvailable(this) && !NetworkUtils.isWifi(this)) {
            // The prompt appears only for an album passed in the intent, with nothing playing or
            // preparing, a network that isn't Wi-Fi, no local file and the skip flag unset;
            // confirming it later plays the whole album.
            showNonWifiDialog(true);
        } else if (album != null && albumExisted) {
            // Otherwise an intent album goes straight to the manager; a fallback album starts
            // nothing.
            AudioPlayerManager.getInstance().playAlbum(album);
        }
        // Taken from the manager after playAlbum, so it reflects what the manager actually chose
        // rather than playAudio.
        currentMedia = AudioPlayerManager.getInstance().getCurrentAudio();
        if (album != null) {
            // The list shows every audio of the album; scrollToCurrentItem makes its visibility
            // check 300 ms after posting.
            adapter.addAll(album.audios);
            scrollToCurrentItem();
        }

        LogUtils.debug(AudioPlayerActivity.class.getSimpleName(), "onCreate audio=" + currentMedia);
        LogUtils.debug(AudioPlayerActivity.class.getSimpleName(), "onCreate album=" + album);

        //判断是否为 niffler 音频，仅此时显示操作栏
        if (album != null && album.id != null && album.id.contains("niffler")) {
            isNifflerAudio = true;
            mActionLayout.setVisibility(View.VISIBLE);
        } else {
            isNifflerAudio = false;
            mActionLayout.setVisibility(View.GONE);
        }
        LogUtils.debug(AudioPlayerActivity.class.getSimpleName(), "onCreate mNifflerAudio=" + isNifflerAudio);

        updateDownloadState();
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mShare.setVisibility(View.INVISIBLE);
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 15-second skips apply only while playing, but the click is tracked either
                // way; the offset is 15 × 1000 in the manager's units.
                if (AudioPlayerManager.getInstance().isPlaying()) {
                    AudioPlayerManager.getInstance().seekBy(-15 * 1000);
                }
                trackPlayClick("backward15");
            }
        });

        mForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AudioPlayerManager.getInstance().isPlaying()) {
                    AudioPlayerManager.getInstance().seekBy(15 * 1000);
                }
                trackPlayClick("forward15");
            }
        });

        // The speed is an index into the speed list; the same index is the dialog's checked item
        // and the speed icon's image level.
        mSpeed.setImageLevel(AudioPlayerManager.getInstance().getSpeed());
        mSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedChoice = -31415926; // 设置为这个是为默认情况下点击了关闭时不会被使用到，因为这个数字特殊
                // Captured so the close button can tell whether the choice changed.
                final int currentSpeed = AudioPlayerManager.getInstance().getSpeed();
                new AlertDialog.Builder(AudioPlayerActivity.this)
                        .setTitle(R.string.audio_player_speed_dialog_title)
                        .setSingleChoiceItems(R.array.audio_player_speed_type_list, currentSpeed, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtils.debug(AudioPlayerActivity.class.getSimpleName(), "showSetSpeedDialog click item " + which);
                                // Tapping an item only records and tracks it; the speed is applied
                                // when the dialog is closed.
                                speedChoice = which;
                                // 0 0.75
                                // 1 1
                                // 2 1.25
                                // 3 1.5
                                // 4 2
                                switch (which) {
                                    case 0:
                                        trackSpeedClick("0.75");
                                        break;
                                    case 1:
                                        trackSpeedClick("1");
                                        break;
                                    case 2:
                                        trackSpeedClick("1.25");
                                        break;
                                    case 3:
                                        trackSpeedClick("1.5");
                                        break;
                                    case 4:
                                        trackSpeedClick("2");
                                        break;

                                    default:
                                        break;
                                }
                            }
                        })
                        .setCancelable(false)
                        .setNegativeButton(R.string.audio_player_dialog_close_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtils.debug(AudioPlayerActivity.class.getSimpleName(), "showSetSpeedDialog click close " + which);
                                // The dialog can't be cancelled, so the close button is the only
                                // exit and the only place a choice is applied. Example: speed at
                                // index 1, user taps 3 and closes: setSpeed2(3) and icon level 3;
                                // tapping 1 again and closing leaves everything unchanged.
                                if (speedChoice != -31415926 && speedChoice != currentSpeed) {
                                    AudioPlayerManager.getInstance().setSpeed2(speedChoice);
                                    mSpeed.setImageLevel(speedChoice);
                                    speedChoice = -31415926;
                                }
                            }
                        })
                        .show();

                trackPlayClick("shifting");
            }
        });

        mStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopChoice = -31415926; // 设置为这个是为默认情况下点击了关闭时不会被使用到，因为这个数字特殊

                // Same pattern as the speed dialog: the auto-stop index is applied through
                // setTimer on close, only when an item was picked and it differs from the timer
                // captured here.
                final int currentTimer = AudioPlayerManager.getInstance().getTimer();
                new AlertDialog.Builder(AudioPlayerActivity.this)
                        .setTitle(R.string.audio_player_auto_stop_dialog_title)
                        .setSingleChoiceItems(R.array.audio_player_auto_stop_type_list, AudioPlayerManager.getInstance().getTimer(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtils.debug(AudioPlayerActivity.class.getSimpleName(), "showSetStopDialog click item " + which);
                                stopChoice = which;
                                switch (which) {
                                    case 0:
                                        trackCloseClick("0");
                                        break;
                                    case 1:
                                        trackCloseClick("15");
                                        break;
                                    case 2:
                                        trackCloseClick("30");
                                        break;
                                    case 3:
                                        trackCloseClick("60");
                                        break;
                                    case 4:
                                        trackCloseClick("90");
                                        break;
                                    case 5:
                                        trackCloseClick("now");
                                        break;

                                    default:
                                        break;
                                }
                            }
                        })
                        .setCancelable(false)
                        .setNegativeButton(R.string.audio_player_dialog_close_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtils.debug(AudioPlayerActivity.class.getSimpleName(), "showSetStopDialog click close  " + which);
                                if (stopChoice != -31415926 && stopChoice != currentTimer) {
                                    AudioPlayerManager.getInstance().setTimer(stopChoice);
                                    stopChoice = -31415926;
                                }
                            }
                        })
                        .show();

                trackPlayClick("closing");
            }
        });
        mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPlayClick("download");
                // Nothing happens without an album or current item, or when updateDownloadState
                // already marked the item downloaded; the click is tracked regardless.
                if (album == null || currentMedia == null || currentMedia.audioFileIsDownloaded) {
                    return;
                }
                // Only niffler albums may download, and only when subscribed; each refusal shows
                // its own toast.
                if (!isNifflerAudio) {
                    Toaster.showAltTextRes(AudioPlayerActivity.this, R.string.audio_player_toast_can_not_download, AppContext.getApplication());
                    return;
                }
                if (!album.isSubscribed) {
                    Toaster.showAltTextRes(AudioPlayerActivity.this, R.string.audio_player_toast_niffler_can_not_download, AppContext.getApplication());
                    return;
                }
                // The icon isn't changed here; updateDownloadState, which onAllDownloadComplete
                // calls, refreshes it.
                DownloaderManager.getInstance().addMedia(album, currentMedia);
                Toast.makeText(AudioPlayerActivity.this, R.string.audio_player_toast_add_to_download_list, Toast.LENGTH_SHORT).show();
            }
        });

        // Progress is per mille of the duration, 0..1000; the seek listener, refreshPlayerUi,
        // onBufferUpdate and SeekerViewHandler all scale to this range.
        mSeekBar.setMax(1000);

        // Draws the manager's play state and the saved position of currentMedia before the seek
        // listener is attached.
        refreshPlayerUi();

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Target position while the user drags, -1 when there is nothing to seek; it is
            // recomputed on each user change but sent to the manager only when the touch ends.
            int newPosition = -1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (AudioModuleApplication.isDebug) {
                    LogUtils.info("AudioPlayerManager",
                            "process: " + progress + " ; fromUser:" + fromUser + "; ");
                }
                if (!fromUser) {
                    // We're not interested in programmatically generated changes to
                    // the progress bar's position.
                    return;
                }
                // Falls back to the item's own duration when the manager reports 0.
                long duration = AudioPlayerManager.getInstance().getDuration();
                if (duration == 0 && currentMedia != null) {
                    duration = currentMedia.duration;
                }
                // Example: duration 600 and progress 250 give position 600 × 250 / 1000 = 150.
                newPosition = (int) duration * progress / 1000;

                if (AudioModuleApplication.isDebug) {
                    LogUtils.info("AudioPlayerManager",
                            "process: " + progress + " ; duration:" + duration + ";newPosition :" + newPosition);
                }
                if (newPosition > 0) {
                    mStartTime.setText(formatTime(newPosition));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Setting isSeeking and removing pending message 1 keeps SeekerViewHandler from
                // moving the thumb under the finger.
                isSeeking = true;
                newPosition = -1;

                seekHandler.removeMessages(1);

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                // A touch without movement leaves newPosition at -1, so no seek is sent; message 1
                // restarts polling either way.
                if (newPosition != -1) {
                    AudioPlayerManager.getInstance().seekTo(newPosition);
                    newPosition = -1;
                }
                seekHandler.sendEmptyMessage(1);
            }
        });

        // Where the status bar can be drawn over, the header is pushed down by the status bar
        // height while the container and mask grow by the same amount, so the blurred cover also
        // fills the area behind the status bar.
        if (Utils.isImmersiveStatusBarSupported()) {
            mContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself at once so the resize runs only once; it waits
                    // for layout because it needs the header's measured height. Example: header
                    // 300 px and status bar 72 px give container and mask 372 px and a header top
                    // margin of 72 px.
                    mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int statusBarHeight = Utils.getStatusBarHeight();
                    int contentMeasureHeight = mHeaderContent.getMeasuredHeight();
                    ViewGroup.MarginLayoutParams containerLP = (ViewGroup.MarginLayoutParams) mContainer.getLayoutParams();
                    containerLP.height = contentMeasureHeight + statusBarHeight;
                    mContainer.setLayoutParams(containerLP);

                    ViewGroup.MarginLayoutParams maskLP = (ViewGroup.MarginLayoutParams) mMaskView.getLayoutParams();
                    maskLP.height = containerLP.height;
                    mMaskView.setLayoutParams(maskLP);

                    ViewGroup.MarginLayoutParams contentLP = (ViewGroup.MarginLayoutParams) mHeaderContent.getLayoutParams();
                    contentLP.topMargin = statusBarHeight;
                    mHeaderContent.setLayoutParams(contentLP);

                    // The cover loads twice: into the round cover view, and resized to screen
                    // width by container height into coverTarget, which blurs it into the
                    // background. Without a cover URL only the default round cover is set and the
                    // background is left alone.
                    if (album != null) {
                        if (!TextUtils.isEmpty(album.coverUrl)) {
                            ImageLoaderManager.load(album.coverUrl).into(mCover, null);
                            int width = UIUtils.getScreenWidth((Context) AudioPlayerActivity.this);
                            int height = mContainer.getMeasuredHeight();
                            ImageLoaderManager.load(album.coverUrl).resize(width, height).into(coverTarget);
                        } else {
                            ImageLoaderManager.loadResource(R.drawable.bg_player_default_cover).into(mCover, null);
                        }
                        // With an id, tapping the cover opens the album id as a URI and closes the
                        // player.
                        if (!TextUtils.isEmpty(album.id)) {
                            mCover.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Utils.openUri(album.id);
                                    finish();
                                }
                            });
                        }
                    }
                }
            });
        }

        // Android M and later get a transparent status bar with content laid out beneath it;
        // Lollipop up to M uses setStatusBarTranslucent; older versions change nothing here.
        boolean lollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if (lollipop) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                setStatusBarTranslucent();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes this activity from the manager's observer list by comparing referenced objects;
        // the break after the first removal also keeps the loop from indexing past the shortened
        // list.
        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        int size = manager.mObservers.size();
        for (int i = 0; i < size; i++) {
            if (manager.mObservers.get(i).get() == this) {
                manager.mObservers.remove(i);
                break;
            }
        }
        DownloaderManager.getInstance().removeMediaListener(this);
        super.onDestroy();
        // The background is cleared before recycling so the view never draws a recycled bitmap;
        // coverBitmap stays null when no blur finished.
        if (coverBitmap != null) {
            mContainer.setBackgroundDrawable(null);
            coverBitmap.recycle();
            coverBitmap = null;
        }
    }

    @Override
    public String getSpareActivityUri() {
        return "douban://talderex.com/audio_player";
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.keep, R.anim.slide_out);
    }

    /**
     * Shows the manager's state and the last saved position of currentMedia from MediaDataHelper.
     * Example: saved 90 of duration 360 gives progress 90 × 1000 / 360 = 250. An item with
     * duration 0 keeps its old progress and labels, which also avoids dividing by zero.
     */
    private void refreshPlayerUi() {
        updatePlayState();

        Media audio = currentMedia;
        if (audio != null) {
            mTitle.setText(audio.title);
            int lastPosition = MediaDataHelper.getAlbumLastPlayItemPosition(album.id, currentMedia.id);
            if (currentMedia.duration > 0) {
                mSeekBar.setProgress(lastPosition * 1000 / currentMedia.duration);
                mStartTime.setText(formatTime(lastPosition));
                mEndTime.setText(formatTime(currentMedia.duration));
            }
        }
    }

    private NonWifiPlayDialog nonWifiDialog;
    private boolean nonWifiPlayAlbum;
    /**
     * Item played when the dialog confirms a single-item play; the list, play, next and previous
     * handlers set it just before opening the dialog.
     */
    private Media nonWifiMedia;

    /**
     * The dialog and its listener are built once and reused. playAlbum is stored on every call,
     * so onConfirm runs the branch of the latest call.
     */
    private void showNonWifiDialog(final boolean playAlbum) {
        nonWifiPlayAlbum = playAlbum;
        if (nonWifiDialog != null) {
            nonWifiDialog.show();
        } else {
            nonWifiDialog = new NonWifiPlayDialog(this);
            nonWifiDialog.setClickListener(new AbstractMemorableDialog.IClickListener() {
                @Override
                public void onCancel() {
                    // Cancelling clears the static skip flag, so the next network play asks again.
                    AudioPlayerManager.sSkipWifiWarning = false;
                }

                @Override
                public void onCheckChanged(boolean checked) {
                    // The checkbox only restyles the subtitle; confirm and cancel don't read it.
                    if (checked) {
                        nonWifiDialog.setSubtitleColor(Res.getColor(R.color.black90));
                        nonWifiDialog.setSubtitleIcon(R.drawable.ic_checked_s_green80);
                    } else {
                        nonWifiDialog.setSubtitleColor(Res.getColor(R.color.black30));
                        nonWifiDialog.setSubtitleIcon(R.drawable.ic_check_s_black25);
                    }
                }

                @Override
                public void onConfirm() {
                    // Confirming sets the static flag, so later non-Wi-Fi checks in any screen
                    // that reads it skip the dialog.
                    AudioPlayerManager.sSkipWifiWarning = true;
                    if (album != null) {
                        // Album mode plays the whole album and redraws from the manager; single
                        // mode plays the parked item and leaves redrawing to the manager's
                        // callbacks.
                        if (nonWifiPlayAlbum) {
                            AudioPlayerManager.getInstance().playAlbum(album);
                            currentMedia = AudioPlayerManager.getInstance().getCurrentAudio();
                            refreshPlayerUi();
                        } else {
                            currentMedia = nonWifiMedia;
                            AudioPlayerManager.getInstance().playAudio(currentMedia);
                        }
                    }
                    if (nonWifiDialog != null) {
                        nonWifiDialog.dismiss();
                    }
                }
            });
            nonWifiDialog.show();
        }
    }

    private void scrollToCurrentItem() {
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scrolls only when the current item's position is not among the visible rows the
                // loop counts.
                if (currentMedia == null) {
                    return;
                }
                if (AudioModuleApplication.isDebug) {
                    LogUtils.info("AudioPlayerManager", "checkItemInVisualScreen " + currentMedia);
                }
                int position = adapter.indexOf(currentMedia);
                boolean inscreen = false;
                for (int j = mListView.getFirstVisiblePosition(); j < mListView.getLastVisiblePosition(); j++) {
                    if (j == position) {
                        inscreen = true;
                        break;
                    }
                }

                if (inscreen) {
                    if (AudioModuleApplication.isDebug) {
                        LogUtils.info("AudioPlayerManager", "checkItemInVisualScreen inscreen does not scroll");
                    }
                    return;
                }

                LogUtils.info("AudioPlayerManager", "scroll to position: " + position);
                mListView.smoothScrollToPosition(position);
            }
        }, 300);
    }

    /**
     * Draws the manager's state without animating: the matching Lottie composition is set but not
     * played. Playing takes precedence over preparing, and anything else counts as paused.
     */
    private void updatePlayState() {
        String animFile = null;

        if (AudioPlayerManager.getInstance().isPlaying()) {
            showPlayingState();
            updateTimeLabels();
            playStatus = PLAY_STATUS.PLAYING;
            animFile = "play_widget_status_playing_to_paused.json";
        } else if (AudioPlayerManager.getInstance().isPreparing()) {
            showLoadingState();
            playStatus = PLAY_STATUS.LOADING;
            animFile = "play_widget_status_loading.json";
        } else {
            showPausedState();
            playStatus = PLAY_STATUS.PAUSED;
            animFile = "play_widget_status_paused_to_playing.json";
            updateTimeLabels();
        }

        if (!TextUtils.isEmpty(animFile)) {
            LottieComposition.Factory.fromAssetFileName(this, animFile, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    mPlayStatus.setComposition(composition);
                }
            });
        }
        updateNextPrevious();
    }

    private void showLoadingState() {
        Media audio = currentMedia;
        if (audio != null) {
            mTitle.setText(audio.title);
        }

        // Detaches the disc rotation started by startDiscRotation.
        mDiscHint.setAnimation(null);
    }

    /**
     * Animates from the displayed playStatus to the incoming previousStatus. An unchanged state is
     * skipped unless it is LOADING, which restarts. Incoming LOADING loops the loading asset, or
     * plays paused_to_loading once after PAUSED; incoming PLAYING plays loading_to_playing after
     * LOADING or paused_to_playing after PAUSED; incoming PAUSED after PLAYING plays
     * playing_to_paused. Pairs not listed leave animFile empty, so the button keeps its
     * composition.
     */
    private void animatePlayStatus() {
        if (previousStatus == playStatus && previousStatus != PLAY_STATUS.LOADING) {
            return;
        }

        String animFile = "";
        if (previousStatus == PLAY_STATUS.LOADING) {
            if (playStatus == PLAY_STATUS.PAUSED) {
                animFile = "play_widget_status_paused_to_loading.json";
                mPlayStatus.loop(false);
            } else {
                animFile = "play_widget_status_loading.json";
                mPlayStatus.loop(true);
            }
        } else if (previousStatus == PLAY_STATUS.PLAYING) {
            if (playStatus == PLAY_STATUS.LOADING) {
                animFile = "play_widget_status_loading_to_playing.json";
                mPlayStatus.loop(false);
            } else if (playStatus == PLAY_STATUS.PAUSED) {
                animFile = "play_widget_status_paused_to_playing.json";
                mPlayStatus.loop(false);
            }
        } else if (previousStatus == PLAY_STATUS.PAUSED) {
            if (playStatus == PLAY_STATUS.PLAYING) {
                animFile = "play_widget_status_playing_to_paused.json";
                mPlayStatus.loop(false);
            }
        }

        if (!TextUtils.isEmpty(animFile)) {
            LottieComposition.Factory.fromAssetFileName(this, animFile, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    mPlayStatus.setComposition(composition);
                    mPlayStatus.playAnimation();
                }
            });
        }
    }

    private void showPlayingState() {
        Media audio = currentMedia;
        if (audio != null) {
            mTitle.setText(audio.title);
        }

        // While playing, the button pauses; marking playStatus PLAYING first makes the later
        // onPaused callback animate from PLAYING.
        mPlayStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playStatus = PLAY_STATUS.PLAYING;
                AudioPlayUtils.trackAudioEvent("pause_audio", "app", album, currentMedia);
                AudioPlayerManager.getInstance().doPause(currentMedia);
            }
        });

        // Rotation and progress polling start together here; showPausedState stops both.
        startDiscRotation();

        seekHandler.sendEmptyMessage(1);
    }

    private void showPausedState() {
        Media audio = currentMedia;
        if (audio != null) {
            mTitle.setText(audio.title);
        }
        mPlayStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the display PAUSED so onPlaying animates from it. currentMedia is filled
                // from the manager's current audio, then the album target, then the album's first
                // item; with none of these nothing plays.
                playStatus = PLAY_STATUS.PAUSED;
                if (currentMedia == null) {
                    currentMedia = AudioPlayerManager.getInstance().getCurrentAudio();
                }
                if (currentMedia == null) {
                    currentMedia = AudioPlayerManager.getInstance().getTargetAudio(album);
                }
                if (currentMedia == null && album != null && album.audios != null && album.audios.size() > 0) {
                    currentMedia = album.audios.get(0);
                }

                if (currentMedia == null) {
                    return;
                }

                if (TextUtils.isEmpty(currentMedia.localUrl)) {
                    currentMedia.localUrl = DownloaderManager.getInstance().getMediaLocalFile(AudioPlayerActivity.this, album.id, currentMedia);
                    if (!TextUtils.isEmpty(currentMedia.localUrl)) {
                        updateAlbumLocalUrl(AudioPlayerActivity.this, currentMedia);
                    }
                }

                // A local file plays at once whatever the network; without one, no network gives a
                // toast, a non-Wi-Fi network asks first unless skipped, and Wi-Fi starts directly.
                if (!TextUtils.isEmpty(currentMedia.localUrl)) {
                    AudioPlayerManager.getInstance().doStart(currentMedia);
                    return;
                } else if (!NetworkUtils.isNetworkAvailable(AudioPlayerActivity.this)) {
                    Toaster.showAltTextRes(AudioPlayerActivity.this, R.string.error_network, this);
                    return;
                }

                //如果是非 wifi 环境下，点击了播放列表上的节目，则要提醒用户&允许用户选择跳过此环节
                if (!AudioPlayerManager.sSkipWifiWarning && NetworkUtils.isNetworkAvailable(AudioPlayerActivity.this) &&
                        !NetworkUtils.isWifi(AudioPlayerActivity.this)) {
                    nonWifiMedia = currentMedia;
                    showNonWifiDialog(false);
                    return;
                }
                AudioPlayerManager.getInstance().doStart(currentMedia);
            }
        });
        mDiscHint.setAnimation(null);
        seekHandler.removeMessages(1);
    }

    /**
     * Rewires both buttons on every state change from the manager's hasNext and hasPrevious; a
     * disabled button is dimmed with grayMatrix and loses its listener.
     */
    private void updateNextPrevious() {
        if (AudioPlayerManager.getInstance().hasNext()) {
            mNext.setEnabled(true);
            mNext.setColorFilter(null);
            mNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioPlayUtils.trackAudioEvent("click_next_audio", "app", album, currentMedia);
                    Media media = AudioPlayerManager.getInstance().getNextAudio();
                    if (media == null) {
                        return;
                    }
                    // With no local file on a non-Wi-Fi network, the next item goes to the dialog,
                    // whose confirm plays it through playAudio rather than doPlayNext.
                    if (TextUtils.isEmpty(media.localUrl)) {
                        media.localUrl = DownloaderManager.getInstance().getMediaLocalFile(AudioPlayerActivity.this, album.id, media);
                        if (!TextUtils.isEmpty(media.localUrl)) {
                            updateAlbumLocalUrl(AudioPlayerActivity.this, media);
                        }
                    }

                    if (!TextUtils.isEmpty(media.localUrl)) {
                        AudioPlayerManager.getInstance().doPlayNext();
                        return;
                    } else if (!AudioPlayerManager.sSkipWifiWarning && NetworkUtils.isNetworkAvailable(AudioPlayerActivity.this) && !NetworkUtils.isWifi(AudioPlayerActivity.this)) {
                        nonWifiMedia = media;
                        showNonWifiDialog(false);
                        return;
                    }
                    AudioPlayerManager.getInstance().doPlayNext();
                }
            });
        } else {
            disableNext();
        }

        if (AudioPlayerManager.getInstance().hasPrevious()) {
            enablePrevious();
        } else {
            disablePrevious();
        }
    }

    private void updateTimeLabels() {
        mStartTime.setText(formatTime(AudioPlayerManager.getInstance().getCurrentPosition()));
        mEndTime.setText(formatTime(AudioPlayerManager.getInstance().getDuration()));
    }

    /**
     * Formats seconds as mm:ss, adding hours only from one hour up. Example: 125 gives 02:05 and
     * 3725 gives 1:02:05. The shared builder is emptied first because the Formatter appends to it
     * and toString returns all of its content.
     */
    private String formatTime(int totalSeconds) {
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private void disableNext() {
        mNext.setEnabled(false);
        mNext.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
        mNext.setOnClickListener(null);
    }

    private void enablePrevious() {
        mPrevious.setEnabled(true);
        mPrevious.setColorFilter(null);
        mPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayUtils.trackAudioEvent("click_previous_audio", "app", album, currentMedia);
                Media media = AudioPlayerManager.getInstance().getPreviousAudio();
                if (media == null) {
                    return;
                }

                // Same checks as next: local file first, then the non-Wi-Fi dialog, which plays
                // the item itself instead of calling doPlayPrevious.
                if (TextUtils.isEmpty(media.localUrl)) {
                    media.localUrl = DownloaderManager.getInstance().getMediaLocalFile(AudioPlayerActivity.this, album.id, media);
                    if (!TextUtils.isEmpty(media.localUrl)) {
                        updateAlbumLocalUrl(AudioPlayerActivity.this, media);
                    }
                }

                if (!TextUtils.isEmpty(media.localUrl)) {
                    AudioPlayerManager.getInstance().doPlayPrevious();
                    return;
                } else if (!AudioPlayerManager.sSkipWifiWarning && NetworkUtils.isNetworkAvailable(AudioPlayerActivity.this) && !NetworkUtils.isWifi(AudioPlayerActivity.this)) {
                    nonWifiMedia = media;
                    showNonWifiDialog(false);
                    return;
                }
                AudioPlayerManager.getInstance().doPlayPrevious();

            }
        });
    }

    private void disablePrevious() {
        mPrevious.setEnabled(false);
        mPrevious.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
        mPrevious.setOnClickListener(null);
    }

    /**
     * Spins the disc hint once per second around its centre, repeating without end until the
     * loading or paused state detaches it.
     */
    private void startDiscRotation() {
        RotateAnimation ra = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ra.setInterpolator(new LinearInterpolator());
        ra.setRepeatCount(Animation.INFINITE);
        ra.setDuration(1000L);
        mDiscHint.startAnimation(ra);
    }

    // 把找到的本地文件路径同步到专辑的音频列表中
    static void updateAlbumLocalUrl(final AudioPlayerActivity activity, final Media media) {
        if (media == null) {
            return;
        }
        // Runs on a background task and writes localUrl into the album entry that equals media,
        // which matters when media is a separate object from that entry.
        TaskBuilder.create(new Callable<Object>() {
            @Override
            public Object call() {
                if (activity.album != null && activity.album.audios != null) {
                    int index = activity.album.audios.indexOf(media);
                    if (index >= 0 && index < activity.album.audios.size()) {
                        activity.album.audios.get(index).localUrl = media.localUrl;
                    }
                }
                return null;
            }
        }, null, activity).start();
    }

    /**
     * Called when the manager switches items. A different item resets title, progress and labels
     * to zero with the new duration. The screen then enters LOADING, which animates again even if
     * already loading, and the buttons, list highlight, scroll position and download icon follow
     * the new item.
     */
    @Override
    public final void onAudioChanged(Media audio) {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info("AudioPlayerManager",
                    "[AudioPlayerActivity]onSwitch, audio = " + (audio != null ? audio : "null"));
        }
        if (audio == null) {
            return;
        }
        if (currentMedia != null && !currentMedia.equals(audio)) {
            currentMedia = audio;
            mTitle.setText(currentMedia.title);

            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);
            if (AudioModuleApplication.isDebug) {
                LogUtils.info("AudioPlayerManager", "[AudioPlayerActivity]onSwitch, setprogress to 0");
            }
            mStartTime.setText(formatTime(0));
            mEndTime.setText(formatTime(audio.duration));
        }

        showLoadingState();
        previousStatus = PLAY_STATUS.LOADING;
        animatePlayStatus();
        playStatus = PLAY_STATUS.LOADING;

        updateNextPrevious();
        adapter.notifyDataSetChanged();
        scrollToCurrentItem();
        updateDownloadState();
    }

    /**
     * Marks the audio current and shows loading; unlike onAudioChanged it leaves progress, labels
     * and the download icon alone.
     */
    @Override
    public final void onPreparing(Media audio) {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info("AudioPlayerManager",
                    "[AudioPlayerActivity]onPreparing, audio = " + (audio != null ? audio : "null"));
        }
        if (audio == null) {
            return;
        }
        currentMedia = audio;
        showLoadingState();
        previousStatus = PLAY_STATUS.LOADING;
        animatePlayStatus();
        playStatus = PLAY_STATUS.LOADING;
        updateNextPrevious();

        adapter.notifyDataSetChanged();
        scrollToCurrentItem();
    }

    /**
     * Each state callback keeps one order: store the audio, show the state, set previousStatus,
     * animate, then update playStatus, the buttons and the list highlight.
     */
    @Override
    public final void onPlaying(Media audio) {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info("AudioPlayerManager",
                    "[AudioPlayerActivity]onPlay, audio = " + (audio != null ? audio : "null"));
        }
        if (audio == null) {
            return;
        }
        currentMedia = audio;
        showPlayingState();
        previousStatus = PLAY_STATUS.PLAYING;
        animatePlayStatus();
        playStatus = PLAY_STATUS.PLAYING;
        updateNextPrevious();
        updateTimeLabels();

        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onPaused(Media audio) {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info("AudioPlayerManager",
                    "[AudioPlayerActivity]onPaused, audio = " + (audio != null ? audio : "null"));
        }
        if (audio == null) {
            return;
        }
        currentMedia = audio;
        showPausedState();
        previousStatus = PLAY_STATUS.PAUSED;
        animatePlayStatus();
        playStatus = PLAY_STATUS.PAUSED;
        updateNextPrevious();
        updateTimeLabels();

        adapter.notifyDataSetChanged();
    }

    /**
     * An error is shown as a pause, without refreshing the time labels.
     */
    @Override
    public final void onError2(Media audio) {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info("AudioPlayerManager",
                    "[AudioPlayerActivity]onError, audio = " + (audio != null ? audio : "null"));
        }
        if (audio == null) {
            return;
        }
        currentMedia = audio;
        showPausedState();
        previousStatus = PLAY_STATUS.PAUSED;
        animatePlayStatus();
        playStatus = PLAY_STATUS.PAUSED;
        updateNextPrevious();

        adapter.notifyDataSetChanged();
    }

    /**
     * The percent is cut to a whole number and then multiplied by 10 for the 0..1000 bar, so 45.7
     * gives 450. Reports for items other than currentMedia are ignored.
     */
    @Override
    public final void onBufferUpdate(Media audio, float percent) {
        if (isFinishing()) {
            return;
        }
        if (currentMedia != null && audio != null && currentMedia.equals(audio)) {
            mSeekBar.setSecondaryProgress((int) percent * 10);
        }
    }

    /**
     * Only after the last item are the start label and bar set back to 0; when a next item exists
     * they are left as they are.
     */
    @Override
    public final void onComplete(Media audio) {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info("AudioPlayerManager",
                    "[AudioPlayerActivity]onComplete, audio = " + (audio != null ? audio : "null"));
        }
        if (audio == null) {
            return;
        }
        currentMedia = audio;
        showPausedState();
        previousStatus = PLAY_STATUS.PAUSED;
        animatePlayStatus();
        playStatus = PLAY_STATUS.PAUSED;

        if (!AudioPlayerManager.getInstance().hasNext()) {
            mStartTime.setText(formatTime(0));
            mSeekBar.setProgress(0);
            if (AudioModuleApplication.isDebug) {
                LogUtils.info("AudioPlayerManager",
                        "[AudioPlayerActivity]onComplete last item, setprogress to 0");
            }
        }
        updateNextPrevious();

        adapter.notifyDataSetChanged();
    }

    /**
     * Stopping shows the paused controls but leaves playStatus and the Lottie composition
     * untouched.
     */
    @Override
    public final void onStopped(Media audio) {
        if (AudioModuleApplication.isDebug) {
            LogUtils.info("AudioPlayerManager",
                    "[AudioPlayerActivity]onInterrupt, audio = " + (audio != null ? audio : "null"));
        }
        if (audio == null) {
            return;
        }
        currentMedia = audio;
        showPausedState();

        updateNextPrevious();

        adapter.notifyDataSetChanged();
    }

    /**
     * A changed playlist stops the current item and closes this screen instead of reloading the
     * list.
     */
    @Override
    public final void onPlaylistChanged() {
        AudioPlayerManager.getInstance().doStop(currentMedia);
        finish();
    }

    /**
     * True while the user drags the seek bar; SeekerViewHandler then neither moves the thumb nor
     * schedules another poll.
     */
    private boolean isSeeking = false;
    private Handler seekHandler = new SeekerViewHandler(this);

    /**
     * Polls playback once a second while the manager is playing or preparing: message 1 sets the
     * thumb to position × 1000 / duration and the labels, then posts itself again after 1000 ms.
     * Example: position 90, duration 360 gives progress 250. The activity is held weakly, so a
     * pending message doesn't keep a destroyed screen alive. Once playback stops or seeking starts
     * no new message is posted, and polling resumes only when showPlayingState or the end of a
     * touch sends message 1.
     */
    static class SeekerViewHandler extends Handler {
        private final WeakReference<AudioPlayerActivity> activityRef;

        SeekerViewHandler(AudioPlayerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioPlayerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (AudioPlayerManager.getInstance().isPlaying() || AudioPlayerManager.getInstance().isPreparing()) {
                switch (msg.what) {
                    case 1:
                        if (!activity.isSeeking) {
                            int position = AudioPlayerManager.getInstance().getCurrentPosition();
                            int duration = AudioPlayerManager.getInstance().getDuration();
                            if (!activity.isSeeking) {
                                if (activity.mSeekBar != null && duration > 0) {
                                    // The 1000L keeps the product in long arithmetic before the
                                    // division.
                                    long pos = 1000L * position / duration;
                                    activity.mSeekBar.setProgress((int) pos);
                                    if (AudioModuleApplication.isDebug) {
                                        LogUtils.info("AudioPlayerManager",
                                                "[AudioPlayerActivity]updateProgress, setprogress to " + pos);
                                    }
                                }

                                if (duration > 0) {
                                    activity.mEndTime.setText(activity.formatTime(duration));
                                }
                                if (position > 0) {
                                    activity.mStartTime.setText(activity.formatTime(position));
                                }
                            }

                            msg = obtainMessage(1);
                            sendMessageDelayed(msg, 1000);
                        }
                        break;
                }
            }
        }
    }

    Bitmap coverBitmap;

    /**
     * Blurs with radius 120; running out of memory yields null instead of an error.
     */
    private Bitmap blurBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                return Blur.blur(this, bitmap, 120);
            } catch (OutOfMemoryError error) {
                return null;
            }
        }
        return null;
    }

    /**
     * Receives the screen-sized cover loaded in onCreate; it lives in a field so it stays
     * reachable for the load, and load failures and placeholders are ignored.
     */
    Target coverTarget = new Target() {

        @Override
        public final void onBitmapFailed(Exception e, Drawable drawable) {
        }

        @Override
        public final void onPrepareLoad(Drawable drawable) {
        }

        @Override
        public final void onBitmapLoaded(final Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
            if (isFinishing()) {
                return;
            }
            if (bitmap == null) {
                return;
            }

            // The blur runs on a background task; on failure the unblurred bitmap becomes the
            // background. Both callbacks skip the view if the screen is finishing, and only a
            // successful blur is kept in coverBitmap for onDestroy to recycle.
            TaskBuilder.create(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    return blurBitmap(bitmap);
                }
            }, new SimpleTaskCallback<Bitmap>() {
                @Override
                public void onTaskSuccess(Bitmap result, Bundle args) {
                    super.onTaskSuccess(result, args);
                    if (isFinishing()) {
                        return;
                    }
                    coverBitmap = result;
                    mContainer.setBackgroundDrawable(new BitmapDrawable(coverBitmap));
                }

                @Override
                public void onTaskFailure(Throwable error, Bundle args) {
                    super.onTaskFailure(error, args);
                    if (isFinishing()) {
                        return;
                    }
                    mContainer.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }, this).start();
        }

    };

    /**
     * States of the Lottie play button; animatePlayStatus chooses an asset from a pair of them.
     */
    enum PLAY_STATUS {
        PLAYING,
        LOADING,
        PAUSED
    }

    int speedChoice = -31415926; // 一个坏数字，表示默认情况

    /**
     * Same sentinel for the auto-stop dialog: -31415926 means no item was picked since it opened.
     */
    int stopChoice = -31415926;

    /**
     * Row view references for item_list_audio, filled by the generated binding and kept as the
     * row's tag.
     */
    class ViewHolder {
        @BindView(R.id.content)
        LinearLayout content;
        @BindView(R.id.index_layout)
        FrameLayout indexLayout;
        @BindView(R.id.column_source)
        ImageView columnSource;
        @BindView(R.id.index)
        TextView index;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.time)
        TextView time;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Renders one row per Media, reusing the ViewHolder stored in the tag when a row is recycled.
     */
    public class AudioAdapter extends BaseArrayAdapter {

        public AudioAdapter(Context context) {
            super(context);
        }

        @Override
        public final View createItemView(Object item, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
            final Media media = (Media) item;
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_audio, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Ids starting with niffler:article are shown as articles: number hidden, source icon
            // shown, name as "episode. title", and a tap on the icon area opens the article. Other
            // items show the episode in the number field.
            if (media.id.startsWith("niffler:article")) {
                // 文章
                holder.index.setVisibility(View.GONE);
                holder.columnSource.setVisibility(View.VISIBLE);
                holder.indexLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The source URL must match this pattern, whose first group is the article
                        // id; the screen's referring URI gives the id of an article already open.
                        // That article is opened only if the ids differ, and the player closes
                        // whenever the source matches.
                        Pattern articleUri = Pattern.compile("https://api.example/api/v2/niffler/articles/(\\d+)/(audio|audio_file)[/]?(\\d+)?(\\?.*)?");
                        String currentArticleId = null;
                        if (!TextUtils.isEmpty(getReferUri())) {
                            Matcher referArticleUri = Pattern.compile("douban://talderex.com/niffler/article/(\\d+)[/]?(\\?.*)?").matcher(getReferUri());
                            if (referArticleUri.matches()) {
                                currentArticleId = referArticleUri.group(1);
                            }
                        }
                        Matcher matcher = articleUri.matcher(media.sourceUrl);
                        if (matcher.matches()) {
                            String articleId = matcher.group(1);
                            if (!TextUtils.isEmpty(articleId) && !TextUtils.equals(articleId, currentArticleId)) {
                                Utils.openUri("douban://talderex.com/niffler/article/" + articleId);
                            }
                            finish();
                        }
                    }
                });
                holder.name.setText(String.format("%s. %s", String.valueOf(media.episode), media.title));
            } else {
                // 音频
                holder.index.setVisibility(View.VISIBLE);
                holder.name.setText(media.title);
                holder.index.setText(String.valueOf(media.episode));

                holder.columnSource.setVisibility(View.GONE);
            }


            Media curAudio = AudioPlayerManager.getInstance().getCurrentAudio();
            // The manager's current audio gets the highlight colour; every other row gets the
            // normal colour reset, which matters for recycled rows.
            if (curAudio != null && curAudio.equals(media)) {
                holder.name.setTextColor(Res.getColor(R.color.douban_green));
            } else {
                holder.name.setTextColor(Res.getColor(R.color.audio_name));
            }
            // Rows with duration 0 hide the time instead of showing 00:00.
            if (media.duration == 0) {
                holder.time.setVisibility(View.GONE);
            } else {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(formatTime(media.duration));
            }
            return convertView;
        }
    }

    @Override
    public void onMediaAdded(boolean success, int nTaskId, OfflineMedia media) {
        // A finished download is added only when it succeeded and its album id equals this album's
        // id.
        if (!success || media == null || album == null || !TextUtils.equals(media.albumId, album.id)) {
            return;
        }
        insertMediaInOrder(media);
    }

    /**
     * Keeps the list ascending by episode and replaces an item with the same episode in place; it
     * needs the list to be ascending already. Example: episodes 1, 3, 5 with 4 added stops at
     * position 2 and inserts there; with 3 added the item at position 1 is replaced.
     */
    private void insertMediaInOrder(Media media) {
        boolean exist = false;
        int pos = 0;
        for (; pos < adapter.getCount(); pos++) {
            if (media.episode < ((Media) adapter.getItem(pos)).episode) {
                break;
            }
            if (media.episode == ((Media) adapter.getItem(pos)).episode) {
                exist = true;
                break;
            }
        }
        // If the loop runs off the end, pos is the item count, so the media is appended. With an
        // empty adapter that is 0.
        if (exist) {
            // Removing and inserting at the same position swaps the entry while its neighbours
            // stay put.
            adapter.removeAt(pos);
            adapter.insertAt(media, pos);
        } else {
            adapter.insertAt(media, pos);
        }
    }

    @Override
    public void onMediaRemove(boolean success, String albumId, OfflineMedia media) {

    }

    @Override
    public void onMediasAdded(List<OfflineMedia> offlineMedias) {
        // Applies the same album filter as onMediaAdded to each item, skipping null entries.
        for (OfflineMedia media : offlineMedias) {
            if (media == null || album == null || !TextUtils.equals(media.albumId, album.id)) {
                continue;
            }
            insertMediaInOrder(media);
        }
    }

    @Override
    public void onMediasRemoved(List<OfflineMedia> offlineMedias) {

    }

    @Override
    public void onAllDownloadComplete() {
        // Rechecks the download icon for the current item.
        updateDownloadState();
    }
}
