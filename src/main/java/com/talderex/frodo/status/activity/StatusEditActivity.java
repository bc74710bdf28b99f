/*
 * Provides the Android screen for writing a short status post, a reply to an existing status, a
 * reshare built from query parameters, or a link share, with text plus up to nine images or a
 * single video. Static launchers and outside share intents fill the Intent. onCreate parses it
 * into an edit mode and a post type, and these decide the hint, the length limit, which toolbars
 * show and when sending is allowed. onCreate may also restore a saved draft or a failed upload. A
 * plain new post shows a bottom sheet of post suggestions, taken first from a per-user disk cache,
 * then from the server, then from the user's drafts. Topic posts instead autosave every ten
 * seconds on a background HandlerThread. onSend builds a StatusPolicy and either posts a comment
 * directly or hands images or a video to the upload code, while onBackPressed decides whether to
 * save, delete or keep a draft before the screen finishes.
 */
package com.talderex.frodo.status.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.FrodoCoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.gallery.GalleryActivity;
import com.talderex.frodo.baseproject.gallery.GalleryItemData;
import com.talderex.frodo.baseproject.gallery.GalleryUtils;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.status.StatusGalleryTopic;
import com.talderex.frodo.baseproject.toolbox.FeatureManager;
import com.talderex.frodo.baseproject.upload.UploadInfo;
import com.talderex.frodo.baseproject.upload.UploadTask;
import com.talderex.frodo.baseproject.upload.UploadTaskManager;
import com.talderex.frodo.baseproject.util.BasePrefUtils;
import com.talderex.frodo.baseproject.util.FileUtils;
import com.talderex.frodo.baseproject.util.PermissionUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.AutoCompleteExtendView;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.frodo.baseproject.view.ResponseStatusCommentHelper;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.newrichedit.EditToolbar;
import com.talderex.frodo.fangorns.newrichedit.RichEditToolbar;
import com.talderex.frodo.fangorns.newrichedit.RichEditorFileUtils;
import com.talderex.frodo.fangorns.newrichedit.model.Draft;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.StatusApi;
import com.talderex.frodo.status.StatusDraftUtils;
import com.talderex.frodo.status.model.CommonReshare;
import com.talderex.frodo.status.model.CommonReshareCard;
import com.talderex.frodo.status.model.SimpleBookAnnoDraft;
import com.talderex.frodo.status.model.SimpleReviewDraft;
import com.talderex.frodo.status.model.StatusPostSuggestionItem;
import com.talderex.frodo.status.model.StatusPostSuggestionItems;
import com.talderex.frodo.status.presenter.StatusEditSendPresenter;
import com.talderex.frodo.status.upload.StatusPolicy;
import com.talderex.frodo.status.view.ImageAdderGridLayout;
import com.talderex.frodo.status.view.ReshareStatusView;
import com.talderex.frodo.structure.recycler.AdvancedRecyclerAdapter;
import com.talderex.frodo.structure.recycler.AdvancedRecyclerView;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.NetworkUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.richeditview.model.RichEditItemData;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.trafi.anchorbottomsheetbehavior.AnchorBottomSheetBehavior;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the listener for its own keyboard-aware root layout, both toolbars, the image grid and
 * runtime permission results. It is also the view side of the status-edit contract, so the send
 * presenter created in onCreate calls the contract methods below (empty-content toast, length
 * toast, reply success or failure, close).
 */
public class StatusEditActivity extends BaseActivity implements KeyboardRelativeLayout.OnKeyBoardChangeListener,
        EditToolbar.OnClickEditToolbarListener, RichEditToolbar.ClickRichEditToolbarInterface,
        StatusEditContract.IStatusEditView,
        ImageAdderGridLayout.OnClickAddImage, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "StatusEditActivity";
    private static final String CACHE_ACTIVITY_PREFIX = "activities_";

    /**
     * Request code checked in onActivityResult. A result carrying it together with RESULT_OK
     * replaces the current media with the returned image_datas list.
     */
    private static final int REQUEST_CODE_PICK_PHOTO = 116;

    /**
     * Request code for the storage permission that parseNormalIntent may ask for. Granting it
     * loads the newest gallery item into the grid, and denying it shows the settings dialog.
     */
    private static final int RC_PERMISSION_STORAGE_INIT = 1002;

    /**
     * Intent extra that marks a media topic. It lets the gallery and rich toolbar offer videos,
     * and it stops post types 1 and 3 from requiring media (see isMediaOnlyMode).
     */
    private static final String EXTRA_MEDIA_TOPIC = "key_media_topic";

    /**
     * Kind of post, read from the "integer" extra with a default of 2. As traced in the code, 1
     * and 3 require media unless in a media topic, 3 uses the single-item picker, and 0 hides the
     * image area. Reply, reshare and share paths force it to 0.
     */
    public int postType = 2;

    @BindView(R.id.recycler_view)
    AdvancedRecyclerView mRecyclerView;

    @BindView(R.id.edit_tool_bar)
    protected EditToolbar mToolbar;

    @BindView(R.id.image_layout_container)
    LinearLayout mImageLinearLayout;

    @BindView(R.id.images)
    public ImageAdderGridLayout mImageLayout;

    @BindView(R.id.reshare_status_view)
    ReshareStatusView mReshareStatusView;

    @BindView(R.id.status_edit_root)
    KeyboardRelativeLayout mRootView;

    @BindView(R.id.dou_broadcast_edittext)
    public AutoCompleteExtendView mAutoCompleteText;

    @BindView(R.id.rich_edit_bottom_space)
    View mRichEditBottomSpace;

    @BindView(R.id.space)
    View mSpace;

    @BindView(R.id.rich_edit_toolbar)
    RichEditToolbar mRichEditToolbar;

    @BindView(R.id.overlay_container_wrapper)
    FrodoCoordinatorLayout mOverlayContainerWrapper;

    @BindView(R.id.overlay_container)
    LinearLayout mOverlayContainer;

    @BindView(R.id.overlay_container_content)
    LinearLayout mOverlayContainerContent;

    @BindView(R.id.bottom_sheet_overlay)
    View mBottomSheetOverlay;

    @BindView(R.id.dou_broadcast_share_content_holder)
    LinearLayout mShareContentHolder;

    @BindView(R.id.dou_broadcast_share_title)
    TextView mTextShareTitle;

    @BindView(R.id.dou_broadcast_share_url)
    TextView mTextShareUrl;

    @BindView(R.id.tv_status_accessible)
    TextView mTvStatusAccessible;

    protected PopupMenu accessiblePopup;

    /**
     * Longest trimmed text onSend accepts. applyEditMode sets it to 280 for mode 1, 140 for mode 2
     * and 2000 for every other mode.
     */
    int maxLength = 2000;

    public StatusEditSendPresenter sendPresenter;

    public ResponseStatusCommentHelper commentHelper;

    /**
     * Status being replied to in mode 1, or the origin status taken from a restored draft.
     * showRefComment reads its id after a successful reply.
     */
    public Status originStatus = null;

    // if is forward
    public CommonReshare reshareTarget = null;

    /**
     * Mode that selects most branches: 0 is a new post, 1 a reply to originStatus, 2 a reshare of
     * reshareTarget, 3 a link share. It comes from the status_edit_mode extra, is forced to 3 by a
     * shared link or the share_broadcast extra, and is overwritten by any restored draft.
     */
    public int editMode = 0;

    /**
     * True when an outside ACTION_SEND or ACTION_SEND_MULTIPLE launched the screen. In that case
     * updateToolbar opens the timeline before finishing.
     */
    private boolean fromShareIntent = false;

    String topicName;

    String eventSource;

    /**
     * Together with topicName, decides the topic path. A non-empty id in mode 0 outside review
     * turns on autosave and a draft keyed by topic name. Having both id and name shows the topic
     * as the toolbar title instead of adding it to the text.
     */
    public String topicId;

    private boolean mediaTopic;

    /**
     * Id of a failed upload restored by parseNormalIntent, or -1 for none. The untitled-draft and
     * topic-draft restores in onCreate only run while it is still -1, so a failed upload takes
     * priority over a stored draft.
     */
    private int uploadTaskId = -1;

    /**
     * Upload task that carries the chosen video. updateVideoUri creates it at once only on Wi-Fi.
     * Otherwise saveStatusDraft and onSend build it from videoUri when they need it. Before the
     * field is dropped, the task's video URIs are always set to null.
     */
    public UploadTask videoUploadTask;

    public Uri videoUri;

    @BindView(R.id.media_content)
    LinearLayout mMediaContent;

    /**
     * Duration copied from the selected video item. saveStatusDraft stores it on the draft's video
     * task.
     */
    public int videoDuration = 0;

    public Uri videoImageUri;

    public String shareUrl;

    public String shareTitle;

    /**
     * True while a reshare preview or a restored origin status is shown. The keyboard and height
     * code read it to decide whether the reshare preview stays visible.
     */
    private boolean reshareMode = false;

    /**
     * Visibility value and reply value sent with the post. onCreate sets them to public and
     * replies-from-all for mode 0, the accessibility popup changes them, and other modes leave
     * them null.
     */
    protected String accessibleValue;

    protected String replyableValue;

    @BindView(R.id.status_in_review_hint)
    public LinearLayout mStatusInReviewHint;

    /**
     * Thread and handler for topic autosave. Both stay null outside the topic path, and with a
     * null handler scheduleAutoSave posts nothing and the loop does not start.
     */
    HandlerThread draftThread;
    Handler draftHandler;
    User currentUser;
    @BindView(R.id.edittext_layout)
    LinearLayout edittextLayout;
    @BindView(R.id.user_avatar)
    CircleImageView mUserAvatar;

    protected AnchorBottomSheetBehavior bottomSheetBehavior;
    /**
     * Half the screen height, computed once in onCreate and used as the initial height of the
     * rich-edit bottom spacer.
     */
    private int halfScreenHeight;
    PostSuggestionAdapter postSuggestionAdapter;
    /**
     * Draft restored by restoreUploadTask. If the user backs out with empty content and this draft
     * had no topic name, onBackPressed deletes the untitled draft.
     */
    private UploadTask pendingUploadTask;
    int bottomInset;
    /**
     * Value of the enter_gallery_page_source query parameter of the page URI. It is added to the
     * publish click event when it is non-empty.
     */
    String enterGalleryPageSource = "";
    /**
     * Main-thread handler whose MSG_START messages are the ticks of the autosave loop.
     */
    Handler autoSaveMainHandler = new MainHandler(this);

    private BaseArrayAdapter autoCompleteAdapter;

    public boolean inReview = false;

    /**
     * Suggestion bookkeeping. suggestionsExposable turns true only after the sheet leaves state 4,
     * so exposures are counted only once the user opens it. The loaded flags let
     * setSuggestionsLoading start the draft merge only while drafts are not yet in.
     */
    boolean suggestionsExposable = false;
    boolean hasSuggestionData = false;
    boolean suggestionsLoaded = false;
    boolean draftSuggestionsLoaded = false;
    // guards against re-entering the exposure tracking
    boolean isTrackingExposure = false;

    /**
     * Message codes: MSG_START goes to autoSaveMainHandler, while MSG_SAVE_SAVE and MSG_CLEAR go
     * to DraftHandler on the draft thread.
     */
    private static final int MSG_START = 1;
    private static final int MSG_SAVE_SAVE = 2;
    private static final int MSG_CLEAR = 3;

    /**
     * Milliseconds between autosave passes. Each pass saves or clears the draft, then posts the
     * next MSG_START this far ahead.
     */
    private static final long AUTO_SAVE_INTERVAL = 10000;
    /**
     * Set only on the topic path in onCreate. onResume and onPause start and stop the loop only
     * when it is true.
     */
    private boolean autoSaveEnabled = false;

    /**
     * Each launcher returns without starting anything when PostContentHelper.canPostContent
     * refuses. This one sets no edit mode, so parseNormalIntent treats it as a new post in mode 0.
     */
    public static void start(Activity activity, int postType) {
        if (!PostContentHelper.canPostContent(activity)) return;
        Intent intent = new Intent(activity, StatusEditActivity.class);
        intent.putExtra("integer", 2);
        activity.startActivity(intent);
    }

    /**
     * Preselected gallery items travel as image_datas. When they are present, parseNormalIntent
     * shows them and skips both loading the newest gallery item and the storage permission
     * request.
     */
    public static void startWithImages(Activity context, int postType,
                                       ArrayList<GalleryItemData> items) {
        if (!PostContentHelper.canPostContent(context)) return;
        Intent intent = new Intent(context, StatusEditActivity.class);
        intent.putExtra("integer", postType);
        intent.putExtra("image_datas", items);
        context.startActivity(intent);
    }

    /**
     * Sends a hashtag name without a topic id, so hasTopic is false and the name is added to the
     * text as #name# instead of being shown as a toolbar title.
     */
    public static void startWithHashtag(Activity context, int postType, String topicName, String pageUri) {
        if (!PostContentHelper.canPostContent(context)) return;
        Intent intent = new Intent(context, StatusEditActivity.class);
        intent.putExtra("integer", 2);
        intent.putExtra("hashtag_name", topicName);
        intent.putExtra("page_uri", pageUri);
        context.startActivity(intent);
    }

    /**
     * With both topic_id and hashtag_name, onCreate takes the topic path: autosave, a draft keyed
     * by topic name, and the topic as the toolbar title.
     */
    public static void startWithTopic(Activity context, int postType, String topicName, String pageUri, String topicId) {
        if (!PostContentHelper.canPostContent(context)) return;
        Intent intent = new Intent(context, StatusEditActivity.class);
        intent.putExtra("integer", postType);
        intent.putExtra("hashtag_name", topicName);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("page_uri", pageUri);
        context.startActivity(intent);
    }

    /**
     * Like startWithTopic, but also sets the media-topic extra, which allows videos in the gallery
     * and lets text-only posts be sent.
     */
    public static void startMediaTopic(Activity context, int postType, String topicName, String pageUri, String topicId, boolean mediaTopic) {
        if (!PostContentHelper.canPostContent(context)) return;
        Intent intent = new Intent(context, StatusEditActivity.class);
        intent.putExtra("integer", 2);
        intent.putExtra("hashtag_name", topicName);
        intent.putExtra("topic_id", topicId);
        intent.putExtra(EXTRA_MEDIA_TOPIC, true);
        intent.putExtra("page_uri", pageUri);
        context.startActivity(intent);
    }

    /**
     * Topic name only, so the post text starts with #name# and the cursor is placed after it.
     */
    public static void startWithHashtagOnly(Activity context, int postType, String topicName) {
        if (!PostContentHelper.canPostContent(context)) return;
        Intent intent = new Intent(context, StatusEditActivity.class);
        intent.putExtra("integer", 2);
        intent.putExtra("hashtag_name", topicName);
        context.startActivity(intent);
    }

    /**
     * URIs are turned into gallery items before the activity starts. No post type extra is set, so
     * parseNormalIntent uses its default of 2.
     */
    public static void startWithUris(Activity context, ArrayList<Uri> uris) {
        if (!PostContentHelper.canPostContent(context)) return;
        Intent intent = new Intent(context, StatusEditActivity.class);
        ArrayList<GalleryItemData> datas = GalleryUtils.createItemsFromUris(uris, 0);
        intent.putParcelableArrayListExtra("image_datas", datas);
        context.startActivity(intent);
    }

    /**
     * Same as startWithUris, plus a hashtag name that ends up as #name# in the text.
     */
    public static void startWithUrisAndHashtag(Activity context, ArrayList<Uri> uris, String topicName) {
        if (!PostContentHelper.canPostContent(context)) return;
        Intent intent = new Intent(context, StatusEditActivity.class);
        ArrayList<GalleryItemData> datas = GalleryUtils.createItemsFromUris(uris, 0);
        intent.putParcelableArrayListExtra("image_datas", datas);
        intent.putExtra("hashtag_name", topicName);
        context.startActivity(intent);
    }

    /**
     * Static class holding the activity through a weak reference, so queued autosave ticks
     * reference the activity only weakly. A tick that arrives after the activity has been
     * collected is ignored.
     */
    static class MainHandler extends Handler {
        private final WeakReference<StatusEditActivity> activityRef;

        public MainHandler(StatusEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StatusEditActivity activity = activityRef.get();
            if (activity != null) {
                // Only MSG_START is handled. It runs one autosave pass, and that pass posts the
                // next tick.
                switch (msg.what) {
                    case MSG_START:
                        activity.scheduleAutoSave();
                        break;
                }
            }
        }
    }

    /**
     * Reshare launch in mode 2. The uri string carries the reshared content as query parameters,
     * which parseReshare reads.
     */
    public static void startWithUri(Activity context, String uri) {
        if (!PostContentHelper.canPostContent(context)) return;
        Intent intent = new Intent(context, StatusEditActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("status_edit_mode", 2);
        context.startActivity(intent);
    }

    public static void startReply(Activity context, Status status, User replyUser) {
        if (!PostContentHelper.canPostContent(context)) return;
        Intent intent = new Intent(context, StatusEditActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("status_edit_mode", 1);
        intent.putExtra("reply_user", replyUser);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_dou_broad_cast_edit);
        // Views must be bound here, because every step below reads the bound fields.
        ButterKnife.bind(this);
        halfScreenHeight = UIUtils.getScreenHeight((Context) this) / 2;

        sendPresenter = new StatusEditSendPresenter(this);

        hideToolBar();
        hideDivider();
        mToolbar.setOnClickEditToolbarListener(this);
        mToolbar.setupViews();

        // The auto-complete field, its adapter and the comment helper are linked both ways. The
        // helper records mentions so that getRealText can rebuild the text that is actually sent
        // or saved.
        autoCompleteAdapter = mAutoCompleteText.getAdapter();
        mAutoCompleteText.setOnlyFilterOrigin(true);
        mAutoCompleteText.setBackgroundResource(R.drawable.transparent);
        mAutoCompleteText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-checks whether the send button should be enabled.
                updateSendButton();
            }
        });

        commentHelper = new ResponseStatusCommentHelper(mAutoCompleteText);
        mAutoCompleteText.setResponseStatusCommnentHelper(commentHelper);
        commentHelper.adapter = autoCompleteAdapter;
        commentHelper.ensureAutoCompleteLoaded();
        mAutoCompleteText.setEnableDropDownOffset(true);

        mRootView.setOnKeyBoardChangeListener(this);
        mImageLayout.setAddImageCallback(this);

        if (inReview) {
            mStatusInReviewHint.setVisibility(View.VISIBLE);
        } else {
            mStatusInReviewHint.setVisibility(View.GONE);
        }

        // With no intent, the screen stays bound but is not set up further: no mode handling, no
        // bus registration and no draft or suggestion loading.
        if (getIntent() == null) {
            return;
        }

        // Outside shares and in-app launches are parsed separately. Both may change editMode and
        // postType before applyEditMode runs below.
        fromShareIntent = isShareIntent(getIntent());
        if (fromShareIntent) {
            handleShareIntent(getIntent());
        } else {
            parseNormalIntent();
        }

        // Only mode 0 offers the visibility choice, starting as public with replies from all. The
        // popup menu is built lazily on the first tap.
        boolean possibleToRestore = editMode == 0;
        if (possibleToRestore) {
            accessibleValue = StatusPolicy.sAccessiblePublic;
            replyableValue = StatusPolicy.sReplyableAll;
            mTvStatusAccessible.setVisibility(View.VISIBLE);
            mTvStatusAccessible.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (accessiblePopup == null) {
                        initAccessibleMenu();
                    }
                    accessiblePopup.show();
                }
            });
        }

        // Runs after parsing because parsing, and any draft restored during it, decides the final
        // mode. It sets the hint, the length limit and the send state.
        applyEditMode(editMode);

        // Registers with the bus so that gallery picks delivered to onEvent replace the media.
        // onDestroy unregisters.
        BusProvider.getBus().register(this);

        currentUser = FrodoAccountManager.getInstance().getUser();
        // Plain new post: mode 0, no topic id and not in review. It reads the untitled draft saved
        // under the empty key, shows the avatar and picks a random hint.
        if (editMode == 0
                && TextUtils.isEmpty(topicId)
                && !inReview) {
            setupRichEditToolbar();
            UploadTask draft = StatusDraftUtils.loadDraft("");
            if (currentUser != null) {
                mUserAvatar.setVisibility(View.VISIBLE);
                ImageLoaderManager.load(currentUser.avatar).into(mUserAvatar, null);
            }

            // Hint choice. Without a user, the topic hint is used. A user with at most 10
            // followers gets one of seven group A hints. Above that, nextInt(100) below 30 (30 of
            // 100 outcomes) picks group A and the rest pick one of four group B hints. The first
            // two group A hints embed month and day, with MONTH plus 1 because Calendar months
            // start at 0.
            String hint;
            if (currentUser == null) {
                hint = Res.getStringById(R.string.status_input_hint_with_topic);
            } else {
                ArrayList<String> groupA = new ArrayList<>();
                ArrayList<String> groupB = new ArrayList<>();
                groupA.add(Res.getString(R.string.status_input_hint_no_topic_group_a_1,
                        Integer.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1),
                        Integer.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))));
                groupA.add(Res.getString(R.string.status_input_hint_no_topic_group_a_2,
                        Integer.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1),
                        Integer.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))));
                groupA.add(Res.getStringById(R.string.status_input_hint_no_topic_group_a_3));
                groupA.add(Res.getStringById(R.string.status_input_hint_no_topic_group_a_4));
                groupA.add(Res.getStringById(R.string.status_input_hint_no_topic_group_a_5));
                groupA.add(Res.getStringById(R.string.status_input_hint_no_topic_group_a_6));
                groupA.add(Res.getStringById(R.string.status_input_hint_no_topic_group_a_7));
                groupB.add(Res.getStringById(R.string.status_input_hint_no_topic_group_b_1));
                groupB.add(Res.getStringById(R.string.status_input_hint_no_topic_group_b_2));
                groupB.add(Res.getStringById(R.string.status_input_hint_no_topic_group_b_3));
                groupB.add(Res.getStringById(R.string.status_input_hint_no_topic_group_b_4));
                if (currentUser.countFollowers <= 10) {
                    hint = groupA.get(new Random().nextInt(7));
                } else {
                    Random random = new Random();
                    hint = random.nextInt(100) < 30 ? groupA.get(random.nextInt(7))
                            : groupB.get(random.nextInt(4));
                }
            }
            mAutoCompleteText.setHint(hint);

            // With no stored draft and no failed upload, the suggestion sheet opens and the
            // keyboard stays hidden. Otherwise the screen goes straight to editing.
            if (draft == null && uploadTaskId == -1) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                Utils.hideSoftInput(mAutoCompleteText);

                mOverlayContainerWrapper.setVisibility(View.VISIBLE);
                // Sheet geometry: the peek is half the screen height, and the anchor sits at
                // window height minus status bar minus that half. With a 2000 px window, a 60 px
                // status bar and a 2100 px screen, the peek is 1050 and the anchor offset 890. The
                // sheet starts in state 4 and cannot be hidden.
                bottomSheetBehavior = AnchorBottomSheetBehavior.from(mOverlayContainer);
                bottomSheetBehavior.hideable = false;
                bottomSheetBehavior.expandedOffset = UIUtils.dp2px(this, 48.0F);
                bottomSheetBehavior.setPeekHeight(UIUtils.getScreenHeight((Context) this) / 2);
                bottomSheetBehavior.setAnchorOffset(UIUtils.getWindowHeight(this) - UIUtils.getStatusBarHeight(this)
                        - UIUtils.getScreenHeight((Context) this) / 2);
                bottomSheetBehavior.setState(4);
                bottomSheetBehavior.skipCollapsed = false;
                bottomSheetBehavior.addBottomSheetCallback(new AnchorBottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onSlide(View bottomSheet, float slideOffset) {
                    }

                    @Override
                    public void onStateChanged(View bottomSheet, int newState) {
                        // a collapsed sheet only shows its peek, any other state shows the suggestions
                        if (newState == 4) {
                            mBottomSheetOverlay.setVisibility(View.GONE);
                        } else {
                            mBottomSheetOverlay.setVisibility(View.VISIBLE);
                            // Moving the sheet out of state 4 is what first allows exposure
                            // tracking, and the items visible at that moment are counted right
                            // away.
                            suggestionsExposable = true;
                            checkSuggestionExposure();
                        }
                    }
                });

                // The adapter is created before the task below fills it. An end-of-list footer is
                // added only when the view exposes an advanced adapter.
                postSuggestionAdapter = new PostSuggestionAdapter(this);
                mRecyclerView.setAdapter(postSuggestionAdapter);
                if (mRecyclerView.advancedAdapter != null) {
                    AdvancedRecyclerAdapter adapter = mRecyclerView.advancedAdapter;
                    AdvancedRecyclerView.SimpleViewHolderCreator creator =
                            new AdvancedRecyclerView.SimpleViewHolderCreator(R.layout.view_status_suggestion_end_label);
                    adapter.footerCreators.add(creator);
                    adapter.notifyDataSetChanged();
                }

                // Scrolling the list keeps exposure tracking current for items that come into
                // view.
                mRecyclerView.setOnScrollListener(new SuggestionScrollListener(this));

                // Suggestions first come from the on-disk cache, then from the server
                // (onSuggestionsLoadFinished), and the user's drafts are merged in last.
                TaskBuilder.create(new SuggestionItemsTask(this), new SuggestionItemsTaskCallback(this), this).start();
            } else {
                // A draft, a failed upload, or both are present, so the text gets focus and the
                // keyboard is shown instead of the sheet.
                mAutoCompleteText.requestFocus(0);
                mAutoCompleteText.setFocusable(true);
                Utils.showSoftInput2(mAutoCompleteText);
                mOverlayContainerWrapper.setVisibility(View.GONE);

                // When a failed upload was already restored, the untitled draft is left as it is.
                if (uploadTaskId == -1) {
                    restoreUploadTask(draft);
                }
            }
        } else {
            // Replies, reshares, shares, topic posts and posts in review go straight to the
            // keyboard.
            mAutoCompleteText.requestFocus(0);
            mAutoCompleteText.setFocusable(true);
            Utils.showSoftInput2(mAutoCompleteText);
            mOverlayContainerWrapper.setVisibility(View.GONE);

            if (editMode == 0
                    && !TextUtils.isEmpty(topicId)
                    && !inReview) {
                // topic drafts are saved automatically
                setupRichEditToolbar();
                // Autosave setup: the first tick comes 1000 ms after creation and later ticks
                // every AUTO_SAVE_INTERVAL. Removing MSG_START first keeps only one tick queued.
                autoSaveEnabled = true;
                draftThread = new HandlerThread("auto_status_save_draft");
                draftThread.start();
                draftHandler = new DraftHandler(draftThread.getLooper());
                autoSaveMainHandler.removeMessages(MSG_START);
                autoSaveMainHandler.sendEmptyMessageDelayed(MSG_START, 1000L);

                if (currentUser != null) {
                    mUserAvatar.setVisibility(View.VISIBLE);
                    ImageLoaderManager.load(currentUser.avatar).into(mUserAvatar, null);
                }

                mAutoCompleteText.setHint(R.string.status_input_hint_with_topic);

                if (uploadTaskId == -1) {
                    // The topic draft is looked up by topicName, the same key that saveStatusDraft
                    // and DraftHandler's clear use.
                    UploadTask task = StatusDraftUtils.loadDraft(topicName);
                    restoreUploadTask(task);
                }
            }

            // Reshares also show the user's avatar.
            if (editMode == 2
                    && currentUser != null) {
                mUserAvatar.setVisibility(View.VISIBLE);
                ImageLoaderManager.load(currentUser.avatar).into(mUserAvatar, null);
            }
        }

        // The text field is at least 30% of the screen height. On a 2000 px screen that is 600 px.
        mAutoCompleteText.setMinimumHeight((int) (UIUtils.getScreenHeight((Context) this) * 0.3));

        // The spacer below the rich toolbar starts at half the screen height. State -3 in
        // onKeyBoardStateChange shrinks it to zero.
        mRichEditBottomSpace.getLayoutParams().height = halfScreenHeight;
        mRichEditBottomSpace.requestLayout();

        // Runs once, when the main queue first goes idle after layout, so the measured heights
        // that adjustEditTextHeight uses are non-zero. Returning false removes the idle handler.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                adjustEditTextHeight();
                return false;
            }
        });
    }

    /**
     * Called from several mode-0 paths and may run more than once, each time applying the same
     * settings. The gallery button shows for post types 1 and 2. The video button shows for type
     * 3, for media topics, and for posts without a topic when the video feature switch is on.
     */
    private void setupRichEditToolbar() {
        mRichEditToolbar.setClickInterface(this);
        mRichEditToolbar.showGallery(postType == 1
                || postType == 2);
        mRichEditToolbar.showVideoGallery(postType == 3
                || mediaTopic || (TextUtils.isEmpty(topicId) &&
                FeatureManager.getInstance().getFeatureSwitch().enableVideoPublish));
        mRichEditToolbar.showSubject(false);
        mRichEditToolbar.showToolbarWhite(true);
        mRichEditToolbar.hideKeyboardImage();
    }

    /**
     * Restores a stored draft. Image URIs are rebuilt from their saved strings first, because
     * restoreDraft reads uploadInfo.uri. The video is added after restoreDraft, because that
     * method's setMediaItems(null) would otherwise clear it.
     */
    private void restoreUploadTask(UploadTask draft) {
        if (draft == null) {
            return;
        }
        pendingUploadTask = draft;
        if (draft.mImages != null && draft.mImages.size() > 0) {
            for (UploadInfo uploadInfo: draft.mImages) {
                uploadInfo.uri = Uri.parse(uploadInfo.uriString);
            }
        }
        restoreDraft(draft);
        if (!TextUtils.isEmpty(draft.mVideoUri)) {
            GalleryItemData data;
            // Durations below 1000 are multiplied by 1000, so 45 becomes 45000 while 60000 stays
            // 60000.
            data = new GalleryItemData("", Uri.parse(draft.mVideoUri),
                    Uri.parse(draft.mVideoImage), 2, (int) draft.mVideoSize,
                    (int) draft.mVideoDuration<1000 ? (int)draft.mVideoDuration*1000 : (int)draft.mVideoDuration);
            ArrayList<GalleryItemData> mVideoItem = new ArrayList<>();
                mVideoItem.add(data);
                setMediaItems(mVideoItem);
        }

        // Topic handling as at the end of parseNormalIntent, repeated here because the restored
        // draft may have replaced topicName and topicId.
        if (!TextUtils.isEmpty(topicName)) {
            mToolbar.setActionTitle(Res.getStringById(R.string.send_topic));
            if (hasTopic()) {
                showTopicTitle();
            } else {
                appendText("#" + topicName + "#");
            }
        } else {
            mToolbar.hideThemeTitle();
        }
    }

    /**
     * Sorts files newest first by last-modified time. Every element must be a File, or the cast
     * throws ClassCastException.
     */
    public static class FileComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            File f1 = (File) o1;
            File f2 = (File) o2;

            Date d1 = new Date(f1.lastModified());
            Date d2 = new Date(f2.lastModified());

            return d2.compareTo(d1);
        }
    }

    /**
     * Sorts suggestion items newest first by lastModDate. A null lastModDate on the second
     * argument throws NullPointerException.
     */
    public static class SuggestionItemComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            StatusPostSuggestionItem item1 = (StatusPostSuggestionItem) o1;
            StatusPostSuggestionItem item2 = (StatusPostSuggestionItem) o2;
            return item2.lastModDate.compareTo(item1.lastModDate);
        }
    }

    /**
     * Creates the directory on first use. The result of mkdirs is not checked, so if creation
     * fails, later reads find no file and writes fail silently.
     */
    private static File getRecentActivitiesDir(Context context) {
        File dir = new File(IOUtils.getStorageDir(context), "status_recent_activities");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Reads the cached suggestion list from activities_<userId> in that directory. Signed-out
     * users share the file named with "0". A missing file, an unsupported encoding or malformed
     * JSON gives an empty list, and so does a file without items.
     */
    public static ArrayList<StatusPostSuggestionItem> loadSuggestionItems(Context context) {
        ArrayList<StatusPostSuggestionItem> items = new ArrayList<>();
        File fileDir = getRecentActivitiesDir(context);
        String userId = FrodoAccountManager.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        String path = fileDir.getAbsolutePath() + File.separator
                + CACHE_ACTIVITY_PREFIX + userId;
        if (TextUtils.isEmpty(path)) {
            return items;
        }
        File dataFile = new File(path);
        BufferedInputStream reqBufferedInputStream = null;
        try {
            reqBufferedInputStream = new BufferedInputStream(
                    new FileInputStream(dataFile));

            BufferedReader reader = new BufferedReader(new InputStreamReader(reqBufferedInputStream,
                    "UTF-8"));

            StatusPostSuggestionItems suggestionItems = (StatusPostSuggestionItems) GsonHelper.getGson().fromJson(
                    (Reader) reader, (Type) StatusPostSuggestionItems.class
            );

            if (suggestionItems != null && suggestionItems.items != null) {
                items = suggestionItems.items;
            }
        } catch (FileNotFoundException e) {
        } catch (UnsupportedEncodingException e) {
        } catch (JsonIOException e) {
        } catch (JsonSyntaxException e) {
        } finally {
            try {
                if (reqBufferedInputStream != null)
                    reqBufferedInputStream.close();
            } catch (IOException e) {
            }
        }

        return items;
    }

    /**
     * Overwrites the same per-user file that loadSuggestionItems reads. The old file is deleted
     * first, then the list is written as JSON. Any exception during the write is ignored, which
     * leaves no cache file, and loadSuggestionItems then returns an empty list.
     */
    public static void saveSuggestionItems(Context context, StatusPostSuggestionItems items) {
        File fileDir = getRecentActivitiesDir(context);
        String userId = FrodoAccountManager.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        String path = fileDir.getAbsolutePath() + File.separator
                + CACHE_ACTIVITY_PREFIX + userId;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dataFile = new File(path);
        if (dataFile.exists()) {
            dataFile.delete();
        }
        try {
            FileUtils.writeStringToFile(GsonHelper.getGson().toJson(items), dataFile);
        } catch (Exception e) {
        }
    }

    /**
     * Called the first time the visibility label is tapped. Menu clicks are routed to
     * onAccessibleMenuItemClick.
     */
    protected final void initAccessibleMenu() {
        accessiblePopup = new PopupMenu(this, mTvStatusAccessible);
        accessiblePopup.inflate(R.menu.menu_status_accessible);
        accessiblePopup.setOnMenuItemClickListener(item -> onAccessibleMenuItemClick(item));
    }

    /**
     * Private sets private visibility and an empty reply value. The friends option sets public
     * visibility with friend-only replies. Public sets public visibility with an empty reply
     * value, which differs from the replies-from-all value set in onCreate. Unknown items only
     * change the label text. Always returns true to consume the click.
     */
    private boolean onAccessibleMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.status_private) {
            accessibleValue = StatusPolicy.sAccessiblePrivate;
            replyableValue = "";
            mTvStatusAccessible.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_lock_s_black25, 0, 0, 0);
        } else if (menuItem.getItemId() == R.id.status_public_allow_friend_comment) {
            accessibleValue = StatusPolicy.sAccessiblePublic;
            replyableValue = StatusPolicy.sReplyableFriend;
            mTvStatusAccessible.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_globe_s_black25, 0, 0, 0);
        } else if (menuItem.getItemId() == R.id.status_public) {
            accessibleValue = StatusPolicy.sAccessiblePublic;
            replyableValue = "";
            mTvStatusAccessible.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_globe_s_black25, 0, 0, 0);
        }
        mTvStatusAccessible.setText(menuItem.getTitle());
        return true;
    }

    /**
     * True only in mode 0 while the suggestion sheet wrapper is visible.
     */
    private boolean isOverlayShowing() {
        return (editMode == 0
                && mOverlayContainerWrapper.getVisibility() == View.VISIBLE);
    }

    /**
     * Keyboard layout callback. State -2 re-runs the height fit. State -3 removes the bottom
     * spacer, hides the sheet and fits the text area above the saved soft-input height. All other
     * states do nothing.
     */
    @Override
    public void onKeyBoardStateChange(int state) {
        switch (state) {
            case -2:
                adjustEditTextHeight();
                break;
            case -1:
                break;
            case -3:
                if (mRichEditBottomSpace.getLayoutParams().height > 0) {
                    mRichEditBottomSpace.getLayoutParams().height = 0;
                    mRichEditBottomSpace.requestLayout();
                }

                mOverlayContainerWrapper.setVisibility(View.GONE);

                if (reshareMode) {
                    // A text field shorter than 30 dp hides the reshare preview. Otherwise the
                    // preview is shown.
                    if (mAutoCompleteText.getMeasuredHeight() < UIUtils.dp2px(this, 30.0F)) {
                        mReshareStatusView.setVisibility(View.GONE);
                    } else  {
                        mReshareStatusView.setVisibility(View.VISIBLE);
                    }
                }
                // Example: a 2000 px window, 60 px status bar, 800 px saved soft-input height and
                // 140 px toolbar give 1000, and in review another 36 dp is subtracted. With 300 px
                // of media and a 400 px text field, 300 px remain, so the minimum becomes 700.
                // With nothing left over, the layout is only as tall as the text field.
                int maxViewHeight = UIUtils.getWindowHeight(this) - UIUtils.getStatusBarHeight(this)
                        - BasePrefUtils.getSoftInputHeight(this)
                        - mToolbar.getMeasuredHeight();
                if (inReview) {
                    maxViewHeight -= UIUtils.dp2px(this, 36.0F);
                }
                int height = mMediaContent.getMeasuredHeight();
                height = maxViewHeight - mAutoCompleteText.getMeasuredHeight()
                        - height;
                if (height > 0) {
                    edittextLayout.setMinimumHeight(maxViewHeight
                            - mMediaContent.getMeasuredHeight());
                } else {
                    edittextLayout.setMinimumHeight(mAutoCompleteText.getMeasuredHeight());
                }

                // Replaces the tap handler set by adjustEditTextHeight with one that does nothing,
                // so a tap in this state does not reopen the keyboard.
                edittextLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {}
                });
                break;
            default:
                break;
        }
    }

    /**
     * Fits the text area to the free height. With the sheet showing, half the screen is subtracted
     * instead of a keyboard. Without it, the whole window below the status bar and toolbar is
     * used, less 36 dp in review. Example with the sheet showing: 2000 window, 60 status bar, 2100
     * screen and 140 toolbar give 2000 - 60 - 1050 - 140 = 750.
     */
    private void adjustEditTextHeight() {
        if (reshareMode) {
            mReshareStatusView.setVisibility(View.VISIBLE);
        }

        if (isOverlayShowing()) {
            int maxViewHeight = UIUtils.getWindowHeight(this) - UIUtils.getStatusBarHeight(this)
                    - UIUtils.getScreenHeight((Context) this) / 2
                    - mToolbar.getMeasuredHeight();
            int height = mMediaContent.getMeasuredHeight();
            height = maxViewHeight - mAutoCompleteText.getMeasuredHeight()
                    - height;
            if (height > 0) {
                edittextLayout.setMinimumHeight(maxViewHeight - mMediaContent.getMeasuredHeight());
            } else {
                edittextLayout.setMinimumHeight(mAutoCompleteText.getMeasuredHeight());
            }
        } else {
            int maxViewHeight = UIUtils.getWindowHeight(this) - UIUtils.getStatusBarHeight(this)
                    - mToolbar.getMeasuredHeight();
            if (inReview) {
                maxViewHeight -= UIUtils.dp2px(this, 36.0F);
            }
            int height = mMediaContent.getMeasuredHeight();
            height = maxViewHeight - mAutoCompleteText.getMeasuredHeight()
                    - height;
            // Without the sheet, the minimum is only raised when space is left over. It is not
            // reduced to the text field's height here.
            if (height > 0) {
                edittextLayout.setMinimumHeight(maxViewHeight - mMediaContent.getMeasuredHeight());
            }
        }

        // Tapping the empty area around the text raises the keyboard.
        edittextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showSoftInput2(mAutoCompleteText);
            }
        });
    }

    /**
     * Opens the multi-select gallery with the current items preselected, allowing at most 9.
     */
    @Override
    public void onClickGallery() {
        GalleryActivity.startWithList(this, getGalleryType(), mImageLayout.getData(),
                0, 9);
    }

    @Override
    public void onClickVideoGallery() {
        // Opens the single-item picker, preselecting the first current item when there is one.
        ArrayList<GalleryItemData> data = mImageLayout.getData();
        GalleryItemData itemData = null;
        if (data.size() > 0) {
            itemData = data.get(0);
        }
        GalleryActivity.startSingle(this, itemData);
    }

    @Override
    public final void onImagesSelected(ArrayList<GalleryItemData> data) {
        if (postType == 3) {
            GalleryActivity.startSingle(this, (data.size() > 0) ? data.get(0) : null);
        } else {
            GalleryActivity.startWithList(this, getGalleryType(), mImageLayout.getData(), 0, 9);
        }
    }

    @Override
    public final void onImageSelected(GalleryItemData item) {
        ArrayList<GalleryItemData> data = new ArrayList<>();
        data.add(item);
        setMediaItems(data);
        if (isOverlayShowing()) {
            Utils.showSoftInput2(mAutoCompleteText);
        }
    }

    /**
     * Trace: post type 3 gives 1 and type 1 gives 0. Type 2 gives 2 when videos are allowed (a
     * media topic, or no topic with the video switch on) and 0 otherwise. Any other type keeps the
     * initial 1.
     */
    protected final int getGalleryType() {
        int type = 1;
        if (postType == 3) {
            type = 1;
        } else if (postType == 1) {
            type = 0;
        } else if (postType == 2) {
            if (mediaTopic || (TextUtils.isEmpty(topicId) && FeatureManager.getInstance().getFeatureSwitch().enableVideoPublish)) {
                type = 2;
            } else {
                type = 0;
            }
        }

        return type;
    }

    /**
     * Builds a CommonReshare from the uri's query parameters, and missing parameters stay null.
     * Width, height, rating value and rating max are parsed only when non-empty, and a non-numeric
     * value throws NumberFormatException out of this method. An empty uri gives null.
     */
    private CommonReshare parseReshare(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            Uri u = Uri.parse(uri);
            String id = u.getQueryParameter("id");
            String shareUri = u.getQueryParameter("uri");
            String cardUri = u.getQueryParameter("card_uri");
            String authorName = u.getQueryParameter("author_name");
            String title = u.getQueryParameter("title");
            String ratingValue = u.getQueryParameter("rating_value");
            String ratingMax = u.getQueryParameter("rating_max");
            String desc = u.getQueryParameter("desc");
            String text = u.getQueryParameter("text");
            String image = u.getQueryParameter("image");
            String imageUrl = u.getQueryParameter("image_url");
            String imageWidth = u.getQueryParameter("image_width");
            String imageHeight = u.getQueryParameter("image_height");
            String type = u.getQueryParameter("type");
            String videoDuration = u.getQueryParameter("video_duration");
            String reshare = u.getQueryParameter("reshare_uri");

            CommonReshare info = new CommonReshare();
            User user = new User();
            user.name = authorName;
            info.id = id;
            info.uri = shareUri;
            info.type = type;
            info.cover = image;
            info.text = text;
            info.durarion = videoDuration;
            info.author = user;

            CommonReshareCard reshareCard = new CommonReshareCard();
            reshareCard.title = title;
            reshareCard.subTitle = desc;
            SizedImage.ImageItem cover = new SizedImage.ImageItem();
            cover.url = imageUrl;
            if (!TextUtils.isEmpty(imageWidth)) {
                cover.width = Integer.parseInt(imageWidth);
            }
            if (!TextUtils.isEmpty(imageHeight)) {
                cover.height = Integer.parseInt(imageHeight);
            }
            reshareCard.imageItem = cover;
            reshareCard.uri = cardUri;
            Rating rating = new Rating();
            if (!TextUtils.isEmpty(ratingValue)) {
                rating.value = Float.parseFloat(ratingValue);
            }
            if (!TextUtils.isEmpty(ratingMax)) {
                rating.max = Integer.parseInt(ratingMax);
            }
            reshareCard.rating = rating;

            // Card display: the "topic" type gives small, a rating value above 0 gives normal, and
            // anything else gives large. The rating object is always created here, so a share with
            // rating_value 7.5 is normal and one without it is large.
            String display;
            if (TextUtils.equals(type, "topic")) {
                display = "small";
            } else if (reshareCard.rating != null && reshareCard.rating.value > 0) {
                display = "normal";
            } else {
                display = "large";
            }
            reshareCard.cardType = display;

            info.card = reshareCard;

            // A nested reshare_uri is parsed the same way, recursively, so each level of a forward
            // chain becomes its own CommonReshare.
            if (!TextUtils.isEmpty(reshare)) { // is forward share
                info.commonReshared = parseReshare(reshare);
            }

            return info;
        } else {
            return null;
        }
    }

    /**
     * Both id and name are needed. With a name but no id, callers add #name# to the text instead
     * of showing a title.
     */
    private boolean hasTopic() {
        return !TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicName);
    }

    private void applyEditMode(int editMode) {
        // Mode 1 gets the reshare hint and 280 characters, mode 2 the reshare hint and 140, and
        // modes 3 and others the new-status hint and 2000. Post type 0 then hides the image area.
        // The final send check is needed because modes 2 and 3 are always sendable.
        switch (editMode) {
            case 1:
                mAutoCompleteText.setHint(R.string.reshare_input_hint);
                maxLength = 280;
                break;
            case 2:
                mAutoCompleteText.setHint(R.string.reshare_input_hint);
                maxLength = 140;
                break;
            case 3:
                mAutoCompleteText.setHint(R.string.new_status_input_hint);
                maxLength = 2000;
                break;
            default:
                mAutoCompleteText.setHint(R.string.new_status_input_hint);
                maxLength = 2000;
                break;
        }

        if (postType == 0) {
            mImageLinearLayout.setVisibility(View.GONE);
        }

        updateSendButton();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                             String[] permissions,
                             int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.debug(TAG, "onRequestPermissionsResult " + Arrays.toString(permissions) +
                " " + Arrays.toString(grantResults) + " rc=" + requestCode);
        // EasyPermissions turns the raw result into a call to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.debug(TAG, "onPermissionsGranted " + perms);
        // Only the storage request made in parseNormalIntent leads to loading the newest gallery
        // item.
        if (requestCode == RC_PERMISSION_STORAGE_INIT) {
            loadInitialGalleryItem();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.debug(TAG, "onPermissionsDenied " + perms);
        // A denial of that same request shows the dialog that points to the system settings.
        if (requestCode == RC_PERMISSION_STORAGE_INIT) {
            PermissionUtils.showSettingsDialogIfDenied(this,
                    R.string.permission_storage_settings_text, perms);
        }
    }

    private void showTopicTitle() {
        // Shows the topic as the toolbar title, leaving the text unchanged, and raises the
        // keyboard.
        mToolbar.setTitle(topicName, "", true, 0);
        Utils.showSoftInput2(mAutoCompleteText);
    }

    /**
     * The cursor goes to the end of the field, right after the appended text.
     */
    private void appendText(String text) {
        // Computed before the append. For example, an existing length of 5 plus "#tag#" (5
        // characters) gives 10, which is the new end.
        int start = mAutoCompleteText.getText().length() + text.length();
        mAutoCompleteText.append(text);
        mAutoCompleteText.setSelection(start);
        mToolbar.hideThemeTitle();
        Utils.showSoftInput2(mAutoCompleteText);
    }

    /**
     * Copies a draft's StatusPolicy into the screen. mPolicy must be a StatusPolicy or the cast
     * fails, and each image's uri must already be set, as restoreUploadTask does first. Restores
     * mode, text, topic, link share, media and origin status.
     */
    private void restoreDraft(UploadTask draft) {
        if (draft == null) {
            return;
        }

        StatusPolicy dp = (StatusPolicy) draft.mPolicy;
        editMode = dp.mEditMode;
        mAutoCompleteText.setText(dp.mText);

        topicId = dp.mTopicId;
        topicName = dp.mTopicName;

        // A stored link title switches the screen to the share card and hides the image area.
        if (!TextUtils.isEmpty(dp.mRecTitle)) {
            mImageLinearLayout.setVisibility(View.GONE);
            mShareContentHolder.setVisibility(View.VISIBLE);

            shareTitle = dp.mRecTitle;
            shareUrl = dp.mRecUrl;
            mTextShareTitle.setText(shareTitle);
            mTextShareUrl.setText(shareUrl);
        }

        // A draft without images clears the grid and enables both gallery buttons again.
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        if (draft.mImages != null && draft.mImages.size() > 0) {
            mImageLinearLayout.setVisibility(View.VISIBLE);
            for (UploadInfo img : draft.mImages) {
                imageUris.add(img.uri);
            }
            setMediaItems(GalleryUtils.createItemsFromUris(imageUris, 0));
        } else {
            setMediaItems(null);
        }

        // A restored origin status shows the reshare preview and turns reshare mode on. Without
        // one, the preview is hidden.
        if (dp.mOriginStatus != null) {
            originStatus = dp.mOriginStatus;
            mReshareStatusView.setVisibility(View.VISIBLE);
            mReshareStatusView.setReshare(reshareTarget);
            reshareMode = true;
        } else {
            mReshareStatusView.setVisibility(View.GONE);
            reshareMode = false;
        }

        // Applied again because the draft may have changed editMode, and with it the hint and
        // length limit.
        applyEditMode(editMode);
    }

    /**
     * A single video item allows 1 slot at width 300, disables the image picker and stores the
     * video URI. Anything else allows 9 slots at width 85 and clears the video. Non-empty images
     * disable the video picker, while null or an empty list enables both pickers.
     */
    private void setMediaItems(ArrayList<GalleryItemData> items) {
        mImageLinearLayout.setVisibility(View.VISIBLE);
        boolean isVideoItem = items != null && items.size() == 1 && items.get(0).isVideo();
        mImageLayout.setImages(items, isVideoItem ? 1 : 9);
        updateSendButton();

        if (isVideoItem) {
            mImageLayout.setImageMaxWidth(300);
            mRichEditToolbar.enableImageGallery(false);
            videoDuration = items.get(0) != null ? items.get(0).duration : 0;
            updateVideoUri(items.get(0).uri, items.get(0).thumbnailUri);
        } else {
            mImageLayout.setImageMaxWidth(85);
            updateVideoUri(null, null);
            if (items != null && items.size() > 0) {
                mRichEditToolbar.enableVideoGallery(false);
            } else {
                mRichEditToolbar.enableImageGallery(true);
                mRichEditToolbar.enableVideoGallery(true);
            }
        }
    }

    /**
     * Null clears both URIs and detaches any video task. A video on Wi-Fi gets a fresh task at
     * once, after detaching the old one. Off Wi-Fi, any existing task is dropped, and
     * saveStatusDraft or onSend create one later from videoUri.
     */
    private void updateVideoUri(Uri videoUri, Uri imageUri) {
        if (videoUri == null) {
            if (videoUploadTask != null) {
                videoUploadTask.setVideoUri(null, null);
                videoUploadTask = null;
            }
            this.videoUri = null;
            this.videoImageUri = null;
            return;
        }
        this.videoUri = videoUri;
        this.videoImageUri = imageUri;
        if (NetworkUtils.isConnected(this) && NetworkUtils.isWifi(this)) {
            if (videoUploadTask != null) {
                videoUploadTask.setVideoUri(null, null);
            }
            videoUploadTask = new UploadTask(null);
            videoUploadTask.setVideoUri(videoUri, imageUri);
        } else if (videoUploadTask != null) {
            videoUploadTask.setVideoUri(null, null);
            videoUploadTask = null;
        }
    }

    /**
     * Modes 2 and 3 can always send. Otherwise, media-only posts need at least one grid item, and
     * other posts are blocked only when the trimmed text is empty and the grid is empty. The local
     * boolean below holds whether the grid is empty.
     */
    public final void updateSendButton() {
        if (editMode == 2 ||
                editMode == 3) {
            mToolbar.setSendEnable(true);
            return;
        }

        String text = mAutoCompleteText.getText().toString().trim();
        boolean hasImage = mImageLayout.isEmpty();
        if (isMediaOnlyMode()) {
            mToolbar.setSendEnable(!hasImage);
        } else {
            if (TextUtils.isEmpty(text) && hasImage) {
                mToolbar.setSendEnable(false);
            } else {
                mToolbar.setSendEnable(true);
            }
        }
    }

    /**
     * Post types 1 and 3 require media, except inside a media topic.
     */
    private boolean isMediaOnlyMode() {
        return !mediaTopic && (postType == 3
                || postType == 1);
    }

    @Override
    public final void hideKeyboard() {
        if (postType == 1) {
            Toaster.showAltTextRes(this, R.string.edit_image_empty_toast, this);
        } else if (postType == 3) {
            Toaster.showAltTextRes(this, R.string.edit_video_empty_toast, this);
        } else {
            Toaster.showAltTextRes(this, R.string.edit_text_empty_toast, this);
        }
    }

    @Override
    public final void showOverlay() {
        Toaster.showAltText(this, getString(R.string.edit_text_max_length, Integer.valueOf(maxLength)), this);
    }

    @Override
    public final void hideOverlay() {
        Toaster.showTextWithViews(this, Res.getStringById(R.string.replying_status),
                10000, Utils.createLoadingView(AppContext.getApplication()), null, this);
    }

    @Override
    public final void clearContent() {
        mToolbar.setSendEnable(false);
    }

    @Override
    public final void showRefComment(RefAtComment refComment) {
        if (isFinishing()) {
            return;
        }
        Toaster.showTextResInWindow(this, R.string.reply_status_success,
                null, null);
        String statusId = originStatus.id;
        Bundle bundle = new Bundle();
        bundle.putString("status_id", statusId);
        bundle.putParcelable("status_comment", refComment);
        BusProvider.getBus().post(new BusProvider.BusEvent(3073,
                bundle));
        updateToolbar();
    }

    @Override
    public final boolean hasDraft() {
        if (isFinishing()) {
            return false;
        }
        mToolbar.setSendEnable(true);
        Toaster.showAltTextResInWindow(this, R.string.reply_status_fail, null, null);
        return false;
    }

    @Override
    public void onClose() {
        onBackPressed();
    }

    /**
     * Records the publish click only for modes 0 and 2. Mode 0 reports "shuo" without a topic or
     * "shuo_gallery" with one, plus the source fields when present. Mode 2 reports "repost".
     */
    private void trackPublishClick() {
        if (editMode != 0
                && editMode != 2) {
            return;
        }
        try {
            JSONObject extra = new JSONObject();
            if (editMode == 0) {
                if (TextUtils.isEmpty(topicId)) {
                    extra.put("type", "shuo");
                } else {
                    extra.put("type", "shuo_gallery");
                }
                if (!TextUtils.isEmpty(eventSource)) {
                    extra.put("source", eventSource);
                }
                if (!TextUtils.isEmpty(enterGalleryPageSource)) {
                    extra.put("enter_gallery_page_source", enterGalleryPageSource);
                }
            } else if (editMode == 2) {
                extra.put("type", "repost");
            }
            Tracker.trackEvent(this, "click_activity_publishing", extra.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one exposure event with the position and reason. Any error is printed and ignored.
     */
    static void trackSuggestionExposed(int pos, StatusPostSuggestionItem item) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("pos", pos);
            obj.put("reason", item.reason);
            Tracker.trackEvent(AppContext.getApplication(), "post_suggestion_exposed",
                    obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Visible range with half-hidden edge rows removed. Example: first 2, last 6, and the last
     * row's bottom extends 70 px past the list with a row height of 100; 70 is more than 50, so
     * last becomes 5. If the first row's top is at -60 with height 100, first becomes 3. Then
     * first is at least 0 and last at most count - 1, so with 5 items last is 4. Missing child
     * views or any exception give null.
     */
    final Pair<Integer, Integer> getVisibleSuggestionRange() {
        try {
            final LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int first = lm.findFirstVisibleItemPosition();
            int last = lm.findLastVisibleItemPosition();
            View lastVv = mRecyclerView.getChildAt(last - first);
            View firstVv = mRecyclerView.getChildAt(0);
            if (lastVv == null || firstVv == null) {
                return null;
            }
            boolean lastMostlyHidden = lastVv.getBottom() - mRecyclerView.getHeight()
                    > lastVv.getHeight() / 2;
            if (lastMostlyHidden) {
                last--;
            }
            boolean firstMostlyHidden = firstVv.getTop() < 0
                            && Math.abs(firstVv.getTop()) > firstVv.getHeight() / 2;
            if (firstMostlyHidden) {
                first++;
            }
            final int newFirst = Math.max(0, first);

            final int newLast = Math.min(
                    postSuggestionAdapter.getCount() - 1,
                    Math.max(0, last));

            return new Pair<>(newFirst, newLast);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tracks each visible item the first time it is seen, using the item's exposed flag so an item
     * is never reported twice. The isTrackingExposure flag blocks re-entry while the loop runs.
     * The loop stops early at a position beyond the count or at a null item.
     */
    final void checkSuggestionExposure() {
        if (isTrackingExposure || !suggestionsExposable) {
            return;
        }
        isTrackingExposure = true;
        Pair<Integer, Integer> range = getVisibleSuggestionRange();
        if (range == null || postSuggestionAdapter.getCount() == 0) {
            isTrackingExposure = false;
            return;
        }
        for (int pos = range.first; pos <= range.second; pos++) {
            if (pos >= postSuggestionAdapter.getCount()) {
                break;
            }
            StatusPostSuggestionItem item = postSuggestionAdapter.getItem(pos);
            if (item == null) {
                break;
            }
            if (!item.exposed) {
                trackSuggestionExposed(pos, item);
                item.exposed = true;
            }
        }
        isTrackingExposure = false;
    }

    /**
     * The cached suggestions are in (SuggestionItemsTaskCallback): the server's list is asked for.
     */
    final void onSuggestionsLoadFinished() {
        if (isFinishing()) {
            return;
        }
        requestSuggestions();
    }

    /**
     * true once the server's suggestions have answered (SuggestionListener, SuggestionErrorListener).
     * The user's drafts are then merged into that list, once.
     */
    final void setSuggestionsLoading(boolean loaded) {
        suggestionsLoaded = loaded;
        if (loaded && !draftSuggestionsLoaded) {
            hasSuggestionData = true;
            // Draft suggestions are loaded by a background task for the active user, and its
            // callback merges them into the list.
            TaskBuilder.create(new DraftSuggestionTask(this, getActiveUserId()), new SuggestionTaskCallback(this), this).start();
        }
    }

    final void setDraftSuggestionsLoaded(boolean loaded) {
        draftSuggestionsLoaded = loaded;
    }

    /**
     * Clears the list footer's end and error states after a suggestions request.
     */
    final void resetLoadMoreState() {
        mRecyclerView.setFooterError(false);
        mRecyclerView.setFooterEnd(false);
    }

    private void requestSuggestions() {
        // Requests page 0 of the suggestions for the active user. The list footer shows loading
        // until one of the two listeners answers.
        HttpRequest.Builder builder = StatusApi.getPostSuggestions(0, getActiveUserId());
        builder.listener = new SuggestionListener(this);
        builder.errorListener = new SuggestionErrorListener(this);
        mRecyclerView.setFooterLoading(true);
        builder.submit();
    }

    private void reloadSuggestions() {
        final String userId = FrodoAccountManager.getInstance().getUserId();
        TaskBuilder.create(new Callable<ArrayList<StatusPostSuggestionItem>>() {
            @Override
            public ArrayList<StatusPostSuggestionItem> call() {
                // the account may have changed while the request was running
                if (!TextUtils.equals(userId, FrodoAccountManager.getInstance().getUserId())) {
                    return null;
                }
                return loadSuggestionItems(StatusEditActivity.this);
            }
        }, new SimpleTaskCallback<ArrayList<StatusPostSuggestionItem>>() {
            @Override
            public void onTaskSuccess(ArrayList<StatusPostSuggestionItem> items, Bundle args) {
                if (items == null) {
                    return;
                }
                postSuggestionAdapter.clear();
                postSuggestionAdapter.addAll(items);
                hasSuggestionData = true;
                checkSuggestionExposure();
            }
        }, this).start();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fromShareIntent = isShareIntent(intent);
        if (fromShareIntent) {
            handleShareIntent(intent);
        } else if (intent.hasExtra("image_uris")) {
            ArrayList<Uri> locatePhotoUris = intent.getParcelableArrayListExtra("image_uris");

            ArrayList<GalleryItemData> datas =
                    GalleryUtils.createItemsFromUris(locatePhotoUris, 0);
            setMediaItems(datas);
        } else {
            setMediaItems(null);
        }
    }

    /**
     * An outside share is ACTION_SEND or ACTION_SEND_MULTIPLE whose source extra is not
     * "internal". In-app callers set that source so that parseNormalIntent handles the launch.
     */
    private static boolean isShareIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        final String action = intent.getAction();
        String source = intent.getStringExtra("source");
        return (Intent.ACTION_SEND.equals(action)
                || Intent.ACTION_SEND_MULTIPLE.equals(action))
                && (TextUtils.isEmpty(source)
                || !TextUtils.equals(source, "internal")); // mark internal call
    }

    private void handleShareIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        // Multiple streams only set images. A single send runs the broadcast, text and stream
        // handlers in that order, so a shared stream makes the image area visible again even after
        // a link share hid it.
        if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            handleSendMultiple(intent);
        } else {
            handleShareBroadcast(intent);
            handleSharedText(intent);
            handleSingleStream(intent);
        }

        mToolbar.hideThemeTitle();
    }

    private void handleSendMultiple(Intent intent) {
        List<Parcelable> uriList =
                intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (uriList != null && uriList.size() > 0) {
            List<Parcelable> limitedUris;
            // Keeps only the first 9 URIs: 12 shared items become 9.
            if (uriList.size() > 9) {
                limitedUris = uriList.subList(0, 9);
            } else {
                limitedUris = uriList;
            }
            ArrayList<Uri> data = new ArrayList<>();
            for (Parcelable item : limitedUris) {
                data.add((Uri) item);
            }

            ArrayList<GalleryItemData> datas =
                    GalleryUtils.createItemsFromUris(data, 0);
            setMediaItems(datas);
        }
    }

    private void handleSingleStream(Intent intent) {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri != null) {
            ArrayList<Uri> data = new ArrayList<>();
            data.add(uri);
            ArrayList<GalleryItemData> datas =
                    GalleryUtils.createItemsFromUris(data, 0);
            setMediaItems(datas);
        }
    }

    /**
     * The first web URL found turns the post into a link share, with mode 3 and post type 0. The
     * rest of the text, with the link removed, is shown as the title: for "Great read <link>" the
     * title is "Great read " and the URL is the link. Text without a URL goes into the editor
     * unchanged.
     */
    private void handleSharedText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(sharedText)) {
            // Check if text contains HTTP URLs (may contain also unrelated text)
            Matcher matcher = Patterns.WEB_URL.matcher(sharedText);
            if (matcher.find()) {
                String link = matcher.group();
                if (!TextUtils.isEmpty(link)) {
                    String title = sharedText.replace(link, "");
                    editMode = 3;
                    postType = 0;
                    mImageLinearLayout.setVisibility(View.GONE);
                    mShareContentHolder.setVisibility(View.VISIBLE);

                    // shareTitle stays empty. Only the card label shows the leftover text.
                    shareTitle = "";
                    shareUrl = link;
                    mTextShareTitle.setText(title);
                    mTextShareUrl.setText(shareUrl);
                }
            } else { // Otherwise just use the sharedText
                mAutoCompleteText.setText(sharedText);
            }
        }
    }

    private void handleShareBroadcast(Intent intent) {
        // The share_broadcast extra turns the post into a link share built from rec_title and
        // rec_url.
        boolean recShareBroad = intent.getBooleanExtra("share_broadcast", false);
        if (recShareBroad) {
            editMode = 3;
            postType = 0;
            mImageLinearLayout.setVisibility(View.GONE);
            mShareContentHolder.setVisibility(View.VISIBLE);

            shareTitle = intent.getStringExtra("rec_title");
            shareUrl = intent.getStringExtra("rec_url");
            mTextShareTitle.setText(shareTitle);
            mTextShareUrl.setText(shareUrl);
        }
    }

    /**
     * Row holder for suggestion items. It is an inner class, so it holds a reference to the
     * enclosing activity.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.action_subject)
        LinearLayout mActionSubject;

        @BindView(R.id.action_name)
        TextView mActionName;

        @BindView(R.id.action_object)
        TextView mActionObject;

        @BindView(R.id.action1_layout)
        LinearLayout mAction1Layout;

        @BindView(R.id.action1)
        TextView mAction1;

        @BindView(R.id.subject_cover)
        CircleImageView mSubjectCover;

        @BindView(R.id.subject_name)
        TextView mSubjectName;

        @BindView(R.id.subject_subtitle)
        TextView mSubjectSubtitle;

        View contentView;
        final StatusEditActivity activity = StatusEditActivity.this;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Adapter for the suggestion list. Rows are inflated from item_view_status_recent_activity.
     */
    class PostSuggestionAdapter
                extends RecyclerArrayAdapter<StatusPostSuggestionItem, RecyclerView.ViewHolder> {

        PostSuggestionAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_view_status_recent_activity, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            final ViewHolder vh = (ViewHolder) holder;
            final StatusPostSuggestionItem item = getItem(position);
            if (item == null) {
                return;
            }

            vh.mActionName.setText(item.reason);
            // Draft items show the extra action label, and other items hide it.
            if (item.isDraft) {
                vh.mActionObject.setVisibility(View.VISIBLE);
            } else {
                vh.mActionObject.setVisibility(View.GONE);
            }
            // gallery_topic items show a single action line with the title. Other items show the
            // cover image, name and subtitle.
            if (TextUtils.equals(item.type, "gallery_topic")) {
                vh.mAction1Layout.setVisibility(View.VISIBLE);
                vh.mActionSubject.setVisibility(View.GONE);
                vh.mAction1.setText(item.title);
            } else {
                vh.mAction1Layout.setVisibility(View.GONE);
                vh.mActionSubject.setVisibility(View.VISIBLE);
                ImageLoaderManager.load(item.icon).into(vh.mSubjectCover, null);
                vh.mSubjectName.setText(item.title);
                vh.mSubjectSubtitle.setText(item.subtitle);
            }

            // Each tap builds a new SuggestionClickListener for this holder, position and item,
            // and hands the click to it.
            vh.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SuggestionClickListener(vh, position, item).onClick(view);
                }
            });
        }
    }

    /**
     * Reads an in-app launch: the edit mode (default 0) and post type (default 2), with
     * share_broadcast forcing mode 3. Each mode then fills its own fields: text, topic and media
     * for 0, the reshare for 2, the reply for 1, and the link card for 3. It must run before
     * applyEditMode.
     */
    private void parseNormalIntent() {
        Intent intent = getIntent();
        editMode = intent.getIntExtra("status_edit_mode", 0);
        postType = intent.getIntExtra("integer", 2);
        boolean shareBroadcast = intent.getBooleanExtra("share_broadcast", false);
        if (shareBroadcast) {
            editMode = 3;
        }

        LogUtils.debug(TAG, "parseNormalIntent mEditMode=" + editMode);
        if (editMode == 0) {
            setupRichEditToolbar();

            String text = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(text)) {
                mAutoCompleteText.setText(text);
            }

            eventSource = intent.getStringExtra("event_source");
            // When no event_source extra is given, the value falls back to the same query
            // parameter on the page URI.
            if (TextUtils.isEmpty(eventSource) && !TextUtils.isEmpty(mPageUri)) {
                Uri uri = Uri.parse(mPageUri);
                eventSource = uri.getQueryParameter("event_source");
            }
            if (!TextUtils.isEmpty(mPageUri)) {
                enterGalleryPageSource = Uri.parse(mPageUri).getQueryParameter("enter_gallery_page_source");
            }

            topicName = intent.getStringExtra("hashtag_name");
            topicId = intent.getStringExtra("topic_id");
            mediaTopic = intent.getBooleanExtra(EXTRA_MEDIA_TOPIC, false);

            ArrayList<GalleryItemData> datas = intent.getParcelableArrayListExtra("image_datas");
            ArrayList<Uri> imgs = intent.getParcelableArrayListExtra("image_uris");
            // Media source order: image_datas first, then image_uris, otherwise none. Only when
            // image_datas is absent is the newest gallery item loaded, and only after the storage
            // permission is granted.
            if (datas != null && datas.size() != 0) {
                setMediaItems(datas);
            } else {
                if (imgs != null && imgs.size() > 0) {
                    setMediaItems(GalleryUtils.createItemsFromUris(imgs, 0));
                } else {
                    setMediaItems(null);
                }
                if (EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    loadInitialGalleryItem();
                } else {
                    PermissionUtils.requestStoragePermission(this, RC_PERMISSION_STORAGE_INIT);
                }
            }
        } else if (editMode == 2) {
            // Reshare: the rich toolbar and spacer are hidden, the post type becomes 0, and
            // reshareTarget is parsed from the uri extra and shown.
            mRichEditToolbar.setVisibility(View.GONE);
            mSpace.setVisibility(View.GONE);
            mToolbar.setActionTitle(Res.getStringById(R.string.status_reshare_button));
            postType = 0;
            String uri = getIntent().getStringExtra("uri");
            reshareTarget = parseReshare(uri);
            mReshareStatusView.setVisibility(View.VISIBLE);
            mReshareStatusView.setReshare(reshareTarget);
            reshareMode = true;

            StatusGalleryTopic topic = reshareTarget.topic;
            if (topic == null) {
                mToolbar.hideThemeTitle();
            } else {
                topicId = topic.id;
                topicName = topic.name;
                if (hasTopic()) {
                    showTopicTitle();
                }
            }
        } else if (editMode == 1) {
            // Reply: the post type becomes 0. Without a status to reply to, the screen closes at
            // once through updateToolbar.
            mRichEditToolbar.setVisibility(View.GONE);
            mSpace.setVisibility(View.GONE);
            postType = 0;
            originStatus = intent.getParcelableExtra("status");

            if (originStatus == null) {
                updateToolbar();
            } else {
                User replyUser = intent.getParcelableExtra("reply_user");
                if (replyUser != null) {
                    LogUtils.debug(TAG, "doAddUserMention user=" + replyUser.name
                            + " " + replyUser.id);
                    LogUtils.debug(TAG, "doAddUserMention atString=" +
                            ResponseStatusCommentHelper.toAtText(replyUser.name));
                    // The @name text is appended and the cursor moved to the end. addAt records
                    // the name and id so that getRealText can carry the mention.
                    mAutoCompleteText.append(ResponseStatusCommentHelper.toAtText(replyUser.name));
                    mAutoCompleteText.setSelection(
                            mAutoCompleteText.getEditableText().length());
                    commentHelper.addAt(replyUser.name, replyUser.id);
                    LogUtils.debug(TAG, "doAddUserMention realString=" + commentHelper.getRealText());
                    Utils.showSoftInput2(mAutoCompleteText);
                }
                mReshareStatusView.setVisibility(View.GONE);
                reshareMode = false;
            }
        } else if (editMode == 3) {
            // Link share: the card shows rec_title and rec_url, and the topic title is hidden.
            postType = 0;
            mToolbar.setActionTitle(Res.getStringById(R.string.status_share_button));
            mShareContentHolder.setVisibility(View.VISIBLE);

            shareTitle = intent.getStringExtra("rec_title");
            shareUrl = intent.getStringExtra("rec_url");
            mTextShareTitle.setText(shareTitle);
            mTextShareUrl.setText(shareUrl);
            reshareMode = false;
            mToolbar.hideThemeTitle();
        }

        // Mode 0 again: a failed upload with a positive id is fetched from the upload manager and
        // restored. The topic title (or the "#name#" text) is then set, once, from the topic,
        // which the restore may have replaced.
        if (editMode == 0) {
            setupRichEditToolbar();
            if (getIntent().hasExtra("upload_task_id")) {
                // Only positive ids are looked up. When the upload manager's removeFailedTask
                // returns a task of the status type, it is restored as a draft.
                uploadTaskId = getIntent().getIntExtra("upload_task_id", -1);

                if (uploadTaskId > 0) {
                    UploadTask task =
                            UploadTaskManager.getInstance().removeFailedTask(
                                    StatusPolicy.TYPE, uploadTaskId);
                    if (task != null) {
                        restoreDraft(task);
                    }
                }
            }

            if (!TextUtils.isEmpty(topicName)) {
                mToolbar.setActionTitle(Res.getStringById(R.string.send_topic));
                if (hasTopic()) {
                    showTopicTitle();
                } else {
                    appendText("#" + topicName + "#");
                }
            } else {
                mToolbar.hideThemeTitle();
            }
        }
    }

    /**
     * Queries the newest gallery item of the current gallery type in a task. Success sets it as
     * the grid's initial item and failure sets null, and both outcomes re-check the send button.
     */
    private void loadInitialGalleryItem() {
        TaskBuilder.create(new Callable<GalleryItemData>() {
            @Override
            public GalleryItemData call() {
                return GalleryUtils.queryFirstItem(
                        StatusEditActivity.this, getGalleryType());
            }
        }, new SimpleTaskCallback<GalleryItemData>() {
            @Override
            public void onTaskSuccess(GalleryItemData data, Bundle args) {
                mImageLayout.setInitUri(data);
                updateSendButton();
            }

            @Override
            public void onTaskFailure(Throwable error, Bundle args) {
                mImageLayout.setInitUri(null);
                updateSendButton();
            }
        }, StatusEditActivity.this).start();

    }

    @Override
    public void onExit() {
        onBackPressed();
    }

    /**
     * Runs on the draft thread. A save message stores the current content, and a clear message
     * deletes the draft for the current topicName.
     */
    class DraftHandler extends Handler {
        public DraftHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVE_SAVE:
                    saveStatusDraft();
                    break;
                case MSG_CLEAR:
                    StatusDraftUtils.deleteDraft(topicName);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Removes the pending tick and any queued save or clear, so no pass runs until the next
     * schedule.
     */
    private void stopAutoSave() {
        autoSaveMainHandler.removeMessages(MSG_START);
        if (draftHandler != null) {
            draftHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the loop with an immediate pass whenever autosave is on.
        if (autoSaveEnabled) {
            scheduleAutoSave();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the loop while paused, so no saves happen in the background.
        if (autoSaveEnabled) {
            stopAutoSave();
        }
    }

    /**
     * Empty means the trimmed text is blank, the grid has no items and no video is set.
     */
    final boolean isContentEmpty() {
        return mAutoCompleteText.getText().toString().trim().length() <= 0
                && mImageLayout.isEmpty() && videoUri == null;
    }

    /**
     * One autosave pass. It clears queued work, then saves non-empty content or deletes the topic
     * draft when the content is empty, and posts the next tick 10000 ms later. Example: the first
     * tick arrives 1000 ms after onCreate, then one every 10 s while the screen is resumed.
     * Without a draft handler nothing is posted, so the loop ends there.
     */
    private void scheduleAutoSave() {
        if (isFinishing()) {
            return;
        }

        stopAutoSave();

        if (draftHandler != null) {
            if (!isContentEmpty()) {
                Message msg = draftHandler.obtainMessage(MSG_SAVE_SAVE);
                draftHandler.sendMessage(msg);
            } else {
                Message msg = draftHandler.obtainMessage(MSG_CLEAR);
                draftHandler.sendMessage(msg);
            }
            autoSaveMainHandler.sendEmptyMessageDelayed(MSG_START, AUTO_SAVE_INTERVAL);
        }
    }

    /**
     * With content: a plain new post asks whether to save or delete its untitled draft, reply,
     * reshare, share and review posts ask to confirm leaving, and a topic post saves silently.
     * Without content, in mode 0 outside review, the stored draft for this post is deleted. Most
     * paths end in updateToolbar, which finishes the screen.
     */
    @Override
    public void onBackPressed() {
        if (!isContentEmpty()) {
            if (editMode == 0
                    && !inReview
                    && TextUtils.isEmpty(topicId)) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.status_draft_message)
                        .setPositiveButton(R.string.status_draft_save, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The video task is detached before saving, so saveStatusDraft
                                // builds a fresh one from videoUri with the current duration.
                                if (videoUploadTask != null) {
                                    videoUploadTask.setVideoUri(null, null);
                                    videoUploadTask = null;
                                }
                                TaskBuilder.create(new Callable<Object>() {
                                    @Override
                                    public Object call() {
                                        saveStatusDraft();
                                        return null;
                                    }
                                }, null, StatusEditActivity.this).start();
                                updateToolbar();
                            }
                        })
                        .setNegativeButton(R.string.status_draft_delete,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (videoUploadTask != null) {
                                            videoUploadTask.setVideoUri(null, null);
                                            videoUploadTask = null;
                                        }
                                        TaskBuilder.create(new Callable<Object>() {
                                            @Override
                                            public Object call() {
                                                // Deletes the draft keyed by topicName, the same key
                                                // saveStatusDraft would have used.
                                                StatusDraftUtils.deleteDraft(topicName);
                                                return null;
                                            }
                                        }, null, StatusEditActivity.this).start();
                                        updateToolbar();
                                    }
                                })
                        .create()
                        .show();
                return;
            }
            if (editMode != 0
                    || inReview
                    || TextUtils.isEmpty(topicId)) {
                // The confirm button closes the screen and detaches the video. The cancel button
                // only dismisses the dialog, so the user stays on the screen.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.edit_quite_message)
                        .setPositiveButton(R.string.edit_quite_sure,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        updateToolbar();
                                        if (videoUploadTask != null) {
                                            videoUploadTask.setVideoUri(null, null);
                                            videoUploadTask = null;
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.edit_quite_cancel, null)
                        .create()
                        .show();
                return;
            }
            // Reached only by mode-0 topic posts outside review: their draft is saved without
            // asking, and then the screen closes.
            TaskBuilder.create(new Callable<Object>() {
                @Override
                public Object call() {
                    saveStatusDraft();
                    return null;
                }
            }, null, StatusEditActivity.this).start();
        } else if (editMode == 0 && !inReview) { // clear draft
            // Empty content: if the restored draft had no topic name, the untitled draft is
            // deleted. Otherwise a post without a topic just closes, and a topic post deletes its
            // topic draft.
            if (pendingUploadTask != null
                    && TextUtils.isEmpty(((StatusPolicy) (pendingUploadTask.mPolicy)).mTopicName)) {
                TaskBuilder.create(new Callable<Object>() {
                    @Override
                    public Object call() {
                        StatusDraftUtils.deleteDraft("");
                        return null;
                    }
                }, null, StatusEditActivity.this).start();
            } else {
                if (TextUtils.isEmpty(topicId)) {
                    updateToolbar();
                    return;
                }
                TaskBuilder.create(new Callable<Object>() {
                    @Override
                    public Object call() {
                        StatusDraftUtils.deleteDraft(topicName);
                        return null;
                    }
                }, null, StatusEditActivity.this).start();
            }
        }
        updateToolbar();
    }

    /**
     * Bus events 1034 and 1117 carry image_datas that replace the media. The keyboard is raised
     * 300 ms later.
     */
    public void onEvent(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }

        if (event.type == 1034
                || event.type == 1117) {
            ArrayList<GalleryItemData> imgs =
                    event.extras.getParcelableArrayList("image_datas");
            if (imgs != null) {
                setMediaItems(imgs);
                mAutoCompleteText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showSoftInput2(mAutoCompleteText);
                    }
                }, 300L);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful photo pick is handled. Its items replace the media, and in mode 0 the
        // keyboard is raised after 300 ms.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_PHOTO) {
                ArrayList<GalleryItemData> imgs =
                        data.getParcelableArrayListExtra("image_datas");
                if (imgs != null) {
                    setMediaItems(imgs);
                    if (editMode == 0) {
                        mAutoCompleteText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showSoftInput2(mAutoCompleteText);
                            }
                        }, 300L);
                    }
                }
            }
        }
    }

    /**
     * Unregisters from the bus, clears and quits the draft thread, and drops pending ticks. On API
     * 18 and later, quitSafely lets messages that are already due finish first.
     */
    @TargetApi(18)
    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();

        if (draftHandler != null) {
            draftHandler.removeCallbacksAndMessages(null);
            draftHandler = null;
        }
        if (draftThread != null) {
            if (Utils.isJellyBeanMr2OrLater()) {
                draftThread.quitSafely();
            } else {
                draftThread.quit();
            }
            draftThread = null;
        }

        autoSaveMainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public String getSpareActivityUri() {
        return mPageUri;
    }

    /**
     * Reads a draft file as UTF-8 JSON and parses it by draft type. A missing or unreadable file
     * gives null, and the error is logged only in debug builds.
     */
    static <T extends Draft> T readDraft(File file, String draftType) {
        if (AppContext.isDebug()) {
            Log.d(TAG, "read draft in path=" + file.getPath());
        }
        T draft = null;
        BufferedReader reader = null;
        try {
            BufferedInputStream stream = new BufferedInputStream(new FileInputStream(file));
            reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            draft = parseDraft(reader, draftType);
        } catch (IOException e) {
            if (AppContext.isDebug()) {
                Log.e(TAG, "read draft failed", e);
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return draft;
    }

    /**
     * Version 1 is understood only for "review" and is rebuilt into a SimpleReviewDraft. Version 2
     * keeps the draft object under "draft" for "review" or "annotation". Other versions or types
     * give null, as do Gson syntax and IO errors, IllegalArgumentException and a root that is not a
     * JSON object with a "version" field.
     */
    private static <T extends Draft> T parseDraft(Reader reader, String draftType) {
        try {
            JsonObject object = new JsonParser().parse(reader).getAsJsonObject();
            int version = object.get("version").getAsInt();
            if (version == 1) {
                String title = object.get("title").getAsString();
                // The anonymous TypeToken subclass keeps the List element type, so Gson builds
                // RichEditItemData objects.
                Type type = new TypeToken<List<RichEditItemData>>() {}.getType();
                List<RichEditItemData> datas = GsonHelper.getGson().fromJson(object.get("richEditItemDatas"), type);
                if (AppContext.isDebug()) {
                    Log.w(TAG, "parse old draft, version=1, title=" + title + ", datas size="
                            + (datas == null ? 0 : datas.size()));
                }
                if (TextUtils.equals("review", draftType)) {
                    SimpleReviewDraft draft = new SimpleReviewDraft();
                    RichEditorFileUtils.buildNewDraft(draftType, title, datas, draft);
                    JsonElement value = object.get("value");
                    if (value != null) {
                        value.isJsonPrimitive();
                    }
                    return (T) draft;
                }
                return null;
            }
            if (version == 2) {
                if (TextUtils.equals(draftType, "review")) {
                    return (T) GsonHelper.getGson().fromJson(object.get("draft"), SimpleReviewDraft.class);
                }
                if (TextUtils.equals(draftType, "annotation")) {
                    return (T) GsonHelper.getGson().fromJson(object.get("draft"), SimpleBookAnnoDraft.class);
                }
                return null;
            }
        } catch (JsonSyntaxException | JsonIOException | IllegalArgumentException
                | IllegalStateException | NullPointerException e) {
        }
        return null;
    }

    /**
     * Saves the current content as a draft keyed by topicName. It is called from DraftHandler and
     * from the tasks started in onBackPressed. Empty content saves nothing.
     */
    void saveStatusDraft() {
        final String text = commentHelper.getRealText();
        LogUtils.debug(TAG, "saveStatusDraft text=" + text);
        // Creates the video task here when none exists, so a video chosen off Wi-Fi is still
        // saved, together with its duration.
        if (videoUploadTask == null && videoUri != null) {
            videoUploadTask = new UploadTask(null);
            videoUploadTask.setVideoUri(videoUri, videoImageUri);
            videoUploadTask.mVideoDuration = videoDuration;
        }

        if (isContentEmpty()) {
            return;
        }
        // Video drafts carry their policy on the video task along with the video URI. Other drafts
        // wrap the grid's URIs in a new task.
        if (videoUploadTask != null) {
            StatusPolicy policy = new StatusPolicy(editMode,
                    reshareTarget == null ? "" : reshareTarget.uri,
                    topicId, "", text, shareTitle, shareUrl,
                    originStatus, accessibleValue, replyableValue);
            policy.mVideoUri = videoUploadTask.mVideoUri;
            policy.setTopicName(topicName);
            policy.setSendType(postType);
            videoUploadTask.mPolicy = policy;
            // Drafts started from the frontpage publisher are marked with a flag when they are
            // saved.
            boolean fromFrontpage = TextUtils.equals(eventSource, "frontpage_publisher");
            StatusDraftUtils.saveDraft(topicName, videoUploadTask, fromFrontpage);
        } else {
            StatusPolicy policy = new StatusPolicy(editMode,
                    reshareTarget == null ? "" : reshareTarget.uri,
                    topicId, "", text, shareTitle, shareUrl,
                    originStatus, accessibleValue, replyableValue);
            policy.setTopicName(topicName);
            policy.setSendType(postType);
            UploadTask task = new UploadTask(mImageLayout.getUriList(), policy);
            boolean fromFrontpage = TextUtils.equals(eventSource, "frontpage_publisher");
            StatusDraftUtils.saveDraft(topicName, task, fromFrontpage);
        }
    }

    /**
     * Requires login, then validates the content. Empty content (an empty grid, plus blank text
     * unless the post is media-only) shows the empty toast, except in modes 2 and 3. Text longer
     * than maxLength shows the limit toast instead: in mode 2, 150 characters exceed the limit of
     * 140.
     */
    @Override
    public void onSend() {
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(this, "feed");
            return;
        }

        String text = mAutoCompleteText.getText().toString().trim();
        boolean emptyContent = mImageLayout.isEmpty();
        StatusEditSendPresenter presenter = sendPresenter;
        int editMode = this.editMode;
        boolean mediaOnlyMode = isMediaOnlyMode();
        boolean canSend = false;
        // Reshares and link shares skip the emptiness check.
        boolean checkEmpty = (editMode != 2
                && editMode != 3);
        if (!mediaOnlyMode) {
            if (emptyContent && com.talderex.frodo.status.Utils.isEmptyText(text) && checkEmpty) {
                emptyContent = true;
            } else {
                emptyContent = false;
            }
        }
        if (emptyContent && checkEmpty) {
            presenter.view.hideKeyboard();
        }
        if (!emptyContent) {
            if (text.length() > maxLength) {
                presenter.view.showOverlay();
            } else {
                canSend = true;
            }
        }

        if (canSend) {
            trackPublishClick();
            // The text sent is the comment helper's real text, which carries mention data, not the
            // displayed text measured above.
            String content = commentHelper.getRealText();
            LogUtils.debug(TAG, "sendStatus text=" + content);
            // A video chosen off Wi-Fi gets its task only now, when sending.
            if (videoUploadTask == null && videoUri != null) { //video
                videoUploadTask = new UploadTask(null);
                videoUploadTask.setVideoUri(videoUri, videoImageUri);
            }

            boolean fromFrontpage = TextUtils.equals(eventSource, "frontpage_publisher");

            // All inputs are copied into finals so the reply callbacks and upload calls below can
            // capture them.
            final StatusEditSendPresenter sendPresenterFinal = sendPresenter;
            final int editModeFinal = editMode;
            final String reshareTargetFinal =
                    reshareTarget == null ? "" : reshareTarget.uri;
            final String editTopicIdFinal = topicId;
            final String shareTitleFinal = shareTitle;
            final String shareUrlFinal = shareUrl;
            final Status originStatusFinal = originStatus;
            final ArrayList<Uri> imageFilesFinal = mImageLayout.getUriList();
            final UploadTask videoUploadTaskFinal = videoUploadTask;
            final String accessibleFinal = accessibleValue;
            final String replyableFinal = replyableValue;
            final String topicFinal = topicName;
            final int sendTypeFinal = postType;
            // Reply: posts a comment at once and returns. The screen closes only in showRefComment
            // on success, and on failure hasDraft enables send again.
            if (editModeFinal == 1) { // reply
                sendPresenterFinal.view.clearContent();
                sendPresenterFinal.view.hideOverlay();
                StatusEditInteractor interactor = sendPresenterFinal.interactor;
                HttpRequest request = StatusApi.createComment(
                        originStatusFinal.id, content,
                        new Listener<RefAtComment>() {
                            @Override
                            public void onSuccess(RefAtComment refComment) {
                                sendPresenterFinal.view.showRefComment(refComment);
                            }
                        },
                        new ErrorListener() {
                            @Override
                            public boolean onError(
                                    FrodoError error) {
                                return sendPresenterFinal.view.hasDraft();
                            }
                        });
                request.tag = interactor;
                FrodoApi.getInstance().addRequest(request);
                return;
            } else if (videoUploadTaskFinal != null) {
                StatusPolicy policy = new StatusPolicy(editModeFinal, reshareTargetFinal,
                        editTopicIdFinal, "", content, shareTitleFinal, shareUrlFinal,
                        originStatusFinal, accessibleFinal, replyableFinal);
                policy.mVideoUri = videoUploadTaskFinal.mVideoUri;
                videoUploadTaskFinal.mPolicy = policy;
                policy.setFromFrontpage(fromFrontpage);
                policy.setTopicName(topicFinal);
                if (sendTypeFinal >= 0) {
                    policy.setSendType(sendTypeFinal);
                }
                UploadTaskManager.getInstance().addTask(videoUploadTaskFinal);
            } else { // gallery and text
                StatusPolicy policy = new StatusPolicy(editModeFinal, reshareTargetFinal,
                        editTopicIdFinal, "", content, shareTitleFinal, shareUrlFinal,
                        originStatusFinal, accessibleFinal, replyableFinal);

                policy.setTopicName(topicFinal);
                if (sendTypeFinal >= 0) {
                    policy.setSendType(sendTypeFinal);
                }
                policy.setFromFrontpage(fromFrontpage);
                StatusEditInteractor.startUpload(imageFilesFinal, policy);
            }

            // After an upload has been queued, the topic draft is deleted and the screen closes.
            sendPresenterFinal.view.showInReviewHint();
            sendPresenterFinal.view.updateToolbar();
        }
    }

    @Override
    public final void showInReviewHint() {
        if (editMode == 0
                && !inReview
                && !TextUtils.isEmpty(topicId)) {
            TaskBuilder.create(new Callable<Object>() {
                @Override
                public Object call() {
                    StatusDraftUtils.deleteDraft(topicName);
                    return null;
                }
            }, null, StatusEditActivity.this).start();
        }
    }

    @Override
    public final void updateToolbar() {
        Utils.hideSoftInput(mAutoCompleteText);
        if (fromShareIntent) {
            UriDispatcher.open(this, "douban://talderex.com/timeline");
        }
        finish();
    }

    /**
     * The camera, poll, keyboard and subject toolbar taps do nothing on this screen.
     */
    @Override
    public void onClickCamera() {}

    @Override
    public void onClickPoll() {}

    @Override
    public void onClickSoftKeyboard() {}

    @Override
    public void onClickSubject() {}
}
