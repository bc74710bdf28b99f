/*
 * Runs the screen for writing, continuing or editing a review of a subject, on top of the generic
 * rich-text editor base class. The static launch methods pack a subject, URI, topic, interest
 * values or draft into the intent; parseIntent or parseBundle copy these into fields, and
 * loadContent may fetch the subject before the draft is supplied by newDraft, loadDraftFromFile,
 * fetchDraftFromEditId or a draft built from interest values. The header views, the rating hint
 * footer and the toolbar callbacks write straight into the shared mDraft object. Local draft files
 * are keyed by subject id, optional topic id and review type, and saveDraft, deleteDraft and
 * loadDraftFromFile build that key the same way. Leaving the screen either saves or deletes the
 * draft on a background task, while sending runs a ReviewUploader and, on success, may open a
 * share card before finishing.
 */
package com.talderex.frodo.subject.newrichedit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.fragment.StatementDialogFragment;
import com.talderex.frodo.baseproject.screenshot.ScreenShotUtils;
import com.talderex.frodo.baseproject.util.StatusBarCompat;
import com.talderex.frodo.baseproject.view.WishAndCollectionTagsView;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.fangorns.newrichedit.DraftUploader;
import com.talderex.frodo.fangorns.newrichedit.EditToolbar;
import com.talderex.frodo.fangorns.newrichedit.MultipleImageUploader;
import com.talderex.frodo.fangorns.newrichedit.OriginCheckDialogFragment;
import com.talderex.frodo.fangorns.newrichedit.RichEditorActivity;
import com.talderex.frodo.fangorns.newrichedit.RichEditorFileUtils;
import com.talderex.frodo.fangorns.newrichedit.RichEditorFragment;
import com.talderex.frodo.fangorns.newrichedit.model.ArticleEditable;
import com.talderex.frodo.fangorns.newrichedit.model.Draft;
import com.talderex.frodo.fangorns.richedit.R;
import com.talderex.frodo.fangorns.topic.TopicArticleRuleFragment;
import com.talderex.frodo.fangorns.topic.TopicUtils;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.ShareCardActivity;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.subject.model.game.Game;
import com.talderex.frodo.subject.model.game.GamePlatform;
import com.talderex.frodo.subject.model.richedit.ReviewDraft;
import com.talderex.frodo.subject.model.richedit.ReviewResponseDraft;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.Music;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.util.ReviewUtils;
import com.talderex.frodo.subject.util.SubjectUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.subject.view.CheckRatingBar;
import com.talderex.frodo.subject.view.PlatformSelectView;
import com.talderex.frodo.subject.view.SubjectRatingHintBar;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.newrichedit.IRichEditorHeaderFooter;
import com.talderex.newrichedit.OnRichFocusChangeListener;
import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.type.BlockType;
import com.mcxiaoke.next.task.TaskBuilder;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the editor base class, the activity serves as listener for the custom edit toolbar, the
 * originality dialog and the rating hint footer, so those views call back into the methods below.
 */
public class ReviewEditorActivity extends RichEditorActivity<ReviewDraft> implements
        EditToolbar.OnClickEditToolbarListener, OriginCheckDialogFragment.OnOriginRightClickListener,
        SubjectRatingHintBar.OnClickRatingHintBarListener {

    /**
     * Set from the intent, the saved state, the subject fetch or an edit-draft response; while it
     * is null, newDraft and loadDraftFromFile return null and no toolbar is built.
     */
    private Subject subject;
    /**
     * The review's rtype; it forms the last segment of every local draft file id.
     */
    private String reviewType;
    private EditToolbar editToolbar;
    /**
     * A non-empty topic name shows the topic rules on create, becomes the default draft title and
     * changes what isContentEmpty treats as empty.
     */
    private String topicName;
    /**
     * Only the path of this URI is used, to request the subject in loadContent.
     */
    private String subjectUri;
    /**
     * Read from the event_source query parameter of mPageUri and used only as a tracking source.
     */
    String eventSource;
    private String topicId;
    /**
     * The interest comment, rating and max come from launchFromDraft; once the subject arrives
     * they become a new draft if the rating is above zero or the comment is non-empty.
     */
    private String interestComment;
    private float interestRating;
    /**
     * Raised to the rounded rating when smaller, so a rating of 4.6 with max 0 gives max 5.
     */
    private int interestMax;
    /**
     * Created on the first origin click and reused after that.
     */
    private OriginCheckDialogFragment originCheckDialog;
    /**
     * Exists only after the footer built in showOriginHint has been created; until then
     * onOriginCheck leaves the draft's original flag alone.
     */
    SubjectRatingHintBar ratingHintBar;
    /**
     * The latest fragment attached to this activity, checked for being a RichEditorFragment before
     * use.
     */
    private Fragment attachedFragment;

    /**
     * Header for every subject type except games: a rating bar bound to the draft, hidden behind a
     * notice for unreleased movies and TV. createHeaderFooter must run before bindHeaderFooter,
     * which uses the views it looks up.
     */
    static class OtherHeader implements IRichEditorHeaderFooter {
        private Context context;
        private ReviewDraft draft;
        private CheckRatingBar ratingBar;
        private LinearLayout ratingBarContainer;
        private LinearLayout notReleasedLayout;
        private TextView continueButton;

        public OtherHeader(Context context, ReviewDraft draft) {
            this.context = context;
            this.draft = draft;
        }

        @Override
        public View createHeaderFooter(ViewGroup parent, boolean attachToRoot) {
            // The layout is inflated with attachToRoot false whatever the caller passes, and the
            // root view is returned for the caller to place.
            final View headerView = LayoutInflater.from(context)
                    .inflate(com.talderex.frodo.subject.R.layout.write_review_header, parent, false);
            ratingBarContainer = (LinearLayout) headerView.findViewById(com.talderex.frodo.subject.R.id.rating_bar_container);
            ratingBar = (CheckRatingBar) headerView.findViewById(com.talderex.frodo.subject.R.id.check_rating_bar);
            notReleasedLayout = (LinearLayout) headerView.findViewById(com.talderex.frodo.subject.R.id.not_released_layout);
            continueButton = (TextView) headerView.findViewById(com.talderex.frodo.subject.R.id.rating_continue);
            return headerView;
        }

        @Override
        public void bindHeaderFooter(int position, OnRichFocusChangeListener richOnFocusChangeListener) {
            ratingBarContainer.setVisibility(View.VISIBLE);
            // A draft without a rating gets one on a 5 scale, so the star listener below always
            // has an object to write into.
            if (draft.rating == null) {
                draft.rating = new Rating();
                draft.rating.max = 5;
            }
            // The bar receives the draft's stored max, a fixed five and the stored value, so a
            // rating loaded on another max is passed together with its own scale.
            ratingBar.setRatingScaled(draft.rating.max, 5, draft.rating.value);
            ratingBar.setOnStarChangedListener(new CheckRatingBar.OnStarChangedListener() {
                @Override
                public void onStarChanged(float urStar) {
                    // Stars are truncated to an int before storing, so 3.5 stars is saved as 3.
                    draft.rating.value = (int) urStar;
                }
            });
            String type = draft.subject.type;
            // For a movie or tv subject not yet released, the rating bar is replaced by a notice;
            // the continue button swaps the notice for the bar, so rating stays possible. The cast
            // assumes these two types arrive as Movie objects.
            if (draft.subject != null &&
                    (TextUtils.equals("movie", type) || TextUtils.equals("tv", type))
                    && !((Movie) draft.subject).isReleased) {
                notReleasedLayout.setVisibility(View.VISIBLE);
                ratingBar.setVisibility(View.GONE);
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        notReleasedLayout.setVisibility(View.GONE);
                        ratingBar.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                // Both visibilities are set here as well, so a rebound header shows the bar even
                // if the notice was shown before.
                notReleasedLayout.setVisibility(View.GONE);
                ratingBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Header for game subjects: a rating bar like OtherHeader's, except for guides, plus a
     * platform picker whose choices are written into draft.platforms.
     */
    static class GameHeader implements IRichEditorHeaderFooter {
        private Context context;
        private ReviewDraft draft;
        private CheckRatingBar ratingBar;
        private LinearLayout ratingBarContainer;
        private PlatformSelectView platformSelect;

        public GameHeader(Context context, ReviewDraft draft) {
            this.context = context;
            this.draft = draft;
        }

        @Override
        public View createHeaderFooter(ViewGroup parent, boolean attachToRoot) {
            final View headerView = LayoutInflater.from(context)
                    .inflate(com.talderex.frodo.subject.R.layout.write_game_review_header, parent, attachToRoot);
            ratingBarContainer = (LinearLayout) headerView.findViewById(com.talderex.frodo.subject.R.id.rating_bar_container);
            ratingBar = (CheckRatingBar) headerView.findViewById(com.talderex.frodo.subject.R.id.check_rating_bar);
            platformSelect = (PlatformSelectView) headerView.findViewById(com.talderex.frodo.subject.R.id.platform_select);
            return headerView;
        }

        @Override
        public void bindHeaderFooter(int position, OnRichFocusChangeListener richOnFocusChangeListener) {
            // A guide hides the rating entirely and leaves draft.rating untouched, possibly null.
            if ("guide".equals(draft.rtype)) {
                ratingBarContainer.setVisibility(View.GONE);
            } else {
                if (draft.rating == null) {
                    draft.rating = new Rating();
                    draft.rating.max = 5;
                }
                ratingBarContainer.setVisibility(View.VISIBLE);
                ratingBar.setRatingScaled(draft.rating.max, 5, draft.rating.value);
                ratingBar.setOnStarChangedListener(new CheckRatingBar.OnStarChangedListener() {
                    @Override
                    public void onStarChanged(float urStar) {
                        draft.rating.value = (int) urStar;
                    }
                });
            }
            // The subject is cast to Game because this header is only chosen when the subject type
            // is game.
            final Game game = (Game) draft.subject;
            // The picker is given every platform of the game and the draft's chosen list, which
            // the listener below keeps in sync.
            platformSelect.setPlatforms(game.platforms, draft.platforms);
            platformSelect.setTagClickListener(new WishAndCollectionTagsView.OnTagsChangedListener() {
                @Override
                public void onTagChanged(boolean isAdded, String tag) {
                    // A tag is matched to a platform by name; deselecting removes it, selecting
                    // adds it only if not already present so the list keeps no duplicates, and the
                    // loop stops at the first match. A tag matching no platform changes nothing.
                    for (GamePlatform platform : game.platforms) {
                        if (TextUtils.equals(platform.name, tag)) {
                            if (!isAdded) {
                                draft.platforms.remove(platform);
                            } else if (!draft.platforms.contains(platform)) {
                                draft.platforms.add(platform);
                            }
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Writes the draft to a per-user review directory and reports a save_draft event only the
     * first time a file for that id is written. Its id is subject id, topic id and rtype, such as
     * 123_9_review, or 123_review without a topic. Any exception is sent to the crash reporter
     * together with the draft id, type, subject class and URI, rather than being thrown.
     */
    @Override
    public void saveDraft(ReviewDraft draft, boolean isNew) {
        try {
            final String userId = FrodoAccountManager.getInstance().getUserId();
            final String draftId;

            if (!TextUtils.isEmpty(topicId)) {
                draftId = draft.subject.id + "_" + topicId + "_" + draft.rtype;
            } else {
                draftId = draft.subject.id + "_" + draft.rtype;
            }
            String dirPath = SubjectEditorUtils.getDraftDirPath("drafts", userId, "review");
            File dir = RichEditorFileUtils.ensureDirs(dirPath);
            // Tracking runs only when the directory exists and the file does not yet exist; the
            // save below still runs when the directory is null.
            if (dir != null && !new File(dir.getPath() + File.separator + draftId + ".draft").exists()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The tracked source is chosen in order: a gallery topic, then the frontpage
                    // publisher event source, then the subject's own type.
                    if (!TextUtils.isEmpty(topicId)) {
                        jsonObject.put("source", "gallery_topic");
                        jsonObject.put("gallery_id", topicId);
                    } else if(TextUtils.equals(eventSource, "frontpage_publisher")){
                        jsonObject.put("source", "frontpage");
                        jsonObject.put("subject_id", draft.subject.id);
                    } else {
                        jsonObject.put("source", draft.subject.type);
                        jsonObject.put("subject_id", draft.subject.id);
                    }
                    jsonObject.put("item_type", "review");
                    Tracker.trackEvent(AppContext.getApplication(), "save_draft", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SubjectEditorUtils.saveDraft(userId, draftId, draft, "review");

            // New saves, such as the one from onBack, also trim the stored review drafts
            // afterwards.
            if (isNew) {
                SubjectEditorUtils.trimDrafts(userId, "review");
            }

        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            if (draft != null) {
                CrashReport.putUserData(this, "id", draft.id);
                CrashReport.putUserData(this, "type", draft.type);
                if (draft.subject != null) {
                    CrashReport.putUserData(this, "class", draft.subject.getClass().getSimpleName());
                    CrashReport.putUserData(this, "url", draft.subject.uri);
                }
            }
        }
    }

    /**
     * Builds a new ReviewDraft from the given one; onBack hands such copies to background tasks
     * instead of mDraft itself.
     */
    protected static ReviewDraft cloneDraft(ReviewDraft draft) {
        return new ReviewDraft(draft);
    }

    /**
     * The file id is built from mDraft's subject and rtype plus the topicId field, in the same
     * form saveDraft uses, while the passed draft is also handed to deleteDraft.
     */
    @Override
    public void deleteDraft(ReviewDraft draft) {
        SubjectEditorUtils.deleteDraft(draft, FrodoAccountManager.getInstance().getUserId(),
                !TextUtils.isEmpty(topicId) ? mDraft.subject.id + "_" + topicId + "_" + mDraft.rtype :
                        mDraft.subject.id + "_" + mDraft.rtype,
                "review");
    }

    /**
     * Chooses the endpoint by whether the draft already has a server id: subject type movie with
     * id 123 gives movie/123/create_review, and draft id 456 gives review/456/edit. On a
     * successful upload the screen finishes, first opening a share card if the review is
     * uncensored; on failure it stays open. Publishing is tracked right after the upload starts,
     * with subject_publisher as the default source, and the method returns true.
     */
    @Override
    public boolean postDraft(final int type, ReviewDraft draft, Set<String> imageUris) {
        final ReviewUploader uploader;
        String path = TextUtils.isEmpty(draft.id) ?
                draft.subject.type + "/" + draft.subject.id + "/create_review" :
                "review/" + draft.id + "/edit";
        uploader = new ReviewUploader(ReviewEditorActivity.this, type, path, "review/upload",
                draft, imageUris, Review.class);
        uploader.setOnUploadCompleteListener(new DraftUploader.OnUploadCompleteListener() {
            @Override
            public void onUploadComplete(boolean isSucceed) {
                if (isSucceed) {
                    if (ReviewUploader.isUncensored(uploader.review)) {
                        ShareCardActivity.launchForReview(ReviewEditorActivity.this,
                                ScreenShotUtils.reviewType, uploader.review,
                                (LegacySubject) subject, false, false);
                    }
                    finish();
                }
            }
        });
        uploader.upload();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "review");
            if (!TextUtils.isEmpty(eventSource)) {
                jsonObject.put("source", eventSource);
            } else {
                jsonObject.put("source", "subject_publisher");
            }
            Tracker.trackEvent(this, "click_activity_publishing", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Every launch method first checks that the account may post content and returns silently
     * otherwise. This one opens a new review from a subject URI; the subject itself is fetched in
     * loadContent.
     */
    public static void launch(Activity activity, String subjectUri, String rtype, String pageUri) {
        if (!PostContentHelper.canPostContent(activity)) {
            return;
        }
        Intent intent = new Intent(activity, ReviewEditorActivity.class);
        intent.putExtra("key_draft_source", CONTENT_FROM_NEW);
        intent.putExtra("subject_uri", subjectUri);
        intent.putExtra("rtype", rtype);
        intent.putExtra("page_uri", pageUri);
        activity.startActivity(intent);
    }

    /**
     * Same as launch, with a gallery topic whose id enters the draft file id and whose name
     * becomes the default title.
     */
    public static void launchWithTopic(Activity activity, String subjectUri, String topicId, String topicName, String rtype, String pageUri) {
        if (!PostContentHelper.canPostContent(activity)) {
            return;
        }
        Intent intent = new Intent(activity, ReviewEditorActivity.class);
        intent.putExtra("key_draft_source", CONTENT_FROM_NEW);
        intent.putExtra("subject_uri", subjectUri);
        intent.putExtra("topicId", topicId);
        intent.putExtra("topicName", topicName);
        intent.putExtra("rtype", rtype);
        intent.putExtra("page_uri", pageUri);
        activity.startActivity(intent);
    }

    /**
     * Opens in draft mode with no draft object; loadContent fetches the subject by URI and, if an
     * interest rating or comment is present, builds the draft from them.
     */
    public static void launchFromDraft(Activity activity, String subjectUri, String rtype,
                                       String interestComment, float interestRating,
                                       int interestMax, String pageUri) {
        if (!PostContentHelper.canPostContent(activity)) {
            return;
        }
        Intent intent = new Intent(activity, ReviewEditorActivity.class);
        intent.putExtra("key_draft_source", CONTENT_FROM_DRAFT);
        intent.putExtra("subject_uri", subjectUri);
        intent.putExtra("rtype", rtype);
        intent.putExtra("interest_comment", interestComment);
        intent.putExtra("interest_rating", interestRating);
        intent.putExtra("interest_max", interestMax);
        intent.putExtra("page_uri", pageUri);
        activity.startActivity(intent);
    }

    /**
     * Passes the subject object itself and no subject URI; parseIntent then takes the URI from the
     * subject.
     */
    public static void launchForSubject(Activity activity, Subject subject, String rtype) {
        if (!PostContentHelper.canPostContent(activity)) {
            return;
        }
        Intent intent = new Intent(activity, ReviewEditorActivity.class);
        intent.putExtra("key_draft_source", CONTENT_FROM_NEW);
        intent.putExtra("subject", subject);
        intent.putExtra("rtype", rtype);
        activity.startActivity(intent);
    }

    /**
     * Like launchForSubject, with a gallery topic id and name attached.
     */
    public static void launchForSubjectTopic(Activity activity, Subject subject,
                                             String topicId, String topicName, String rtype) {
        if (!PostContentHelper.canPostContent(activity)) {
            return;
        }
        Intent intent = new Intent(activity, ReviewEditorActivity.class);
        intent.putExtra("key_draft_source", CONTENT_FROM_NEW);
        intent.putExtra("subject", subject);
        intent.putExtra("topicId", topicId);
        intent.putExtra("topicName", topicName);
        intent.putExtra("rtype", rtype);
        activity.startActivity(intent);
    }

    /**
     * Builds the draft from the interest before starting, so the new screen receives a ready draft
     * and no subject or URI extras.
     */
    public static void launchFromInterest(Activity activity, Interest interest) {
        if (!PostContentHelper.canPostContent(activity)) {
            return;
        }
        Utils.trackEditReview(activity, "comment");
        Intent intent = new Intent(activity, ReviewEditorActivity.class);
        ReviewDraft draft = SubjectEditorUtils.buildReviewDraft(interest);
        intent.putExtra("key_draft_source", CONTENT_FROM_DRAFT);
        intent.putExtra("key_draft", draft);
        activity.startActivity(intent);
    }

    /**
     * Opens in edit mode with only the server id of the draft that fetchDraftFromEditId takes.
     */
    public static void launchFromEditId(Activity activity, String draftId) {
        if (!PostContentHelper.canPostContent(activity)) {
            return;
        }
        Utils.trackEditReview(activity, "review");
        Intent intent = new Intent(activity, ReviewEditorActivity.class);
        intent.putExtra("key_draft_source", CONTENT_FROM_EDIT);
        intent.putExtra("key_draft_id", draftId);
        activity.startActivity(intent);
    }

    /**
     * Shows the topic's article rules when a topic name is present and TopicUtils reports them as
     * not yet shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TopicUtils.isRuleShown(this) && !TextUtils.isEmpty(topicName)) {
            TopicArticleRuleFragment.showArticleRule(this, topicName);
        }
    }

    /**
     * The topic is built even without a topic, with null id and name in that case.
     */
    private GalleryTopic buildTopic() {
        GalleryTopic galleryTopic = new GalleryTopic();
        galleryTopic.id = topicId;
        galleryTopic.name = topicName;
        return galleryTopic;
    }

    /**
     * Reads the launch extras into fields. The subject is read first so a missing subject URI can
     * fall back to the subject's own URI.
     */
    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        subject = intent.getParcelableExtra("subject");
        topicId = intent.getStringExtra("topicId");
        topicName = intent.getStringExtra("topicName");
        reviewType = intent.getStringExtra("rtype");
        subjectUri = intent.getStringExtra("subject_uri");
        if (TextUtils.isEmpty(subjectUri) && subject != null) {
            subjectUri = this.subject.uri;
        }
        interestComment = intent.getStringExtra("interest_comment");
        interestRating = intent.getFloatExtra("interest_rating", 0);
        interestMax = intent.getIntExtra("interest_max", 0);
        if (interestMax < interestRating) {
            interestMax = Math.round(interestRating);
        }
        // mPageUri comes from the base class; no page URI means eventSource stays null and
        // tracking uses its defaults.
        if (!TextUtils.isEmpty(mPageUri)) {
            Uri uri = Uri.parse(mPageUri);
            eventSource = uri.getQueryParameter("event_source");

        }
        // Builds the toolbar here if the subject came with the intent; otherwise it waits for a
        // later call.
        setupToolbar();
    }

    /**
     * Replaces the default toolbar with the subject toolbar at most once, because of the
     * editToolbar null check, and only once a subject is known; whichever of parseIntent,
     * parseBundle, the subject fetch or onLoadComplete first has a subject builds it. Colours
     * start from the default background and light mode, with cover type 2, and a colour scheme on
     * a Movie, Book or Music overrides them; Music uses cover type 1.
     */
    private void setupToolbar() {
        if (subject != null && editToolbar == null) {
            hideToolBar();
            hideDivider();
            editToolbar = new EditToolbar(this);
            editToolbar.setOnClickEditToolbarListener(this);
            int backgroundColor = SubjectInfoUtils.getBackgroundColor();
            String coverUrl = "";
            int coverTypeUrl = 2;
            boolean isDarkMode = false;
            if (subject instanceof Movie) {
                coverUrl = ((Movie) subject).getSmallCoverUrl();
                if (((Movie) subject).colorScheme != null) {
                    backgroundColor = SubjectUtils.parseColor(((Movie) subject).colorScheme.primaryColorLight);
                    isDarkMode = ((Movie) subject).colorScheme.isDark;
                }
            } else if (subject instanceof Book) {
                coverUrl = ((Book) subject).getCoverUrl();
                if (((Book) subject).colorScheme != null) {
                    backgroundColor = SubjectUtils.parseColor(((Book) subject).colorScheme.primaryColorLight);
                    isDarkMode = ((Book) subject).colorScheme.isDark;
                }
            } else if (subject instanceof Music) {
                coverUrl = ((Music) subject).getCoverUrl();
                coverTypeUrl = 1;
                if (((Music) subject).colorScheme != null) {
                    backgroundColor = SubjectUtils.parseColor(((Music) subject).colorScheme.primaryColorLight);
                    isDarkMode = ((Music) subject).colorScheme.isDark;
                }
            }
            editToolbar.setupViews(subject.title, coverUrl, false, coverTypeUrl);
            editToolbar.setThemeColor(backgroundColor, isDarkMode);
            mFixedHeaderContainer.addView(editToolbar);

            StatusBarCompat.setStatusBarColor2(this, backgroundColor);
            // The status bar icon mode is switched only on Android M and later, matching the
            // toolbar's dark or light scheme.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!isDarkMode) {
                    statusBarLightMode();
                } else {
                    statusBarDarkMode();
                }
            }
        }
    }

    /**
     * Remembers the fragment so showOriginHint and updateSendState can reach the rich editor.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        attachedFragment = fragment;
    }

    /**
     * Refreshes the send button once the editor exists, since its title decides whether sending is
     * enabled.
     */
    @Override
    public void onEditorCreated() {
        super.onEditorCreated();
        updateSendState();
    }

    /**
     * Saves under the same keys the intent uses, so parseBundle mirrors parseIntent; eventSource
     * is not saved but recomputed from mPageUri.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("subject", subject);
        outState.putString("topicId", topicId);
        outState.putString("topicName", topicName);
        outState.putString("rtype", reviewType);
        outState.putString("subject_uri", subjectUri);
        outState.putString("interest_comment", interestComment);
        outState.putFloat("interest_rating", interestRating);
        outState.putInt("interest_max", interestMax);
    }

    /**
     * Restores the fields saved above and repeats parseIntent's max correction, event source
     * lookup and toolbar setup.
     */
    @Override
    public void parseBundle(Bundle savedInstanceState) {
        super.parseBundle(savedInstanceState);
        subject = savedInstanceState.getParcelable("subject");
        topicId = savedInstanceState.getString("topicId");
        topicName = savedInstanceState.getString("topicName");
        reviewType = savedInstanceState.getString("rtype");
        subjectUri = savedInstanceState.getString("subject_uri");
        interestComment = savedInstanceState.getString("interest_comment");
        interestRating = savedInstanceState.getFloat("interest_rating", 0);
        interestMax = savedInstanceState.getInt("interest_max", 0);
        if (interestMax < interestRating) {
            interestMax = Math.round(interestRating);
        }
        if (!TextUtils.isEmpty(mPageUri)) {
            Uri uri = Uri.parse(mPageUri);
            eventSource = uri.getQueryParameter("event_source");

        }
        setupToolbar();
    }

    /**
     * Fetches the subject first when a new review has no subject, when draft mode has no draft, or
     * when the subject is a movie, tv, book, game or music, so such subjects are reloaded even
     * when passed in. Any other case, such as edit mode with no subject yet, goes straight to
     * doLoadContent. A fetch without a subject URI finishes the screen.
     */
    @Override
    public void loadContent() {
        if ((subject == null && mContentSource == CONTENT_FROM_NEW) ||
                (mDraft == null && mContentSource == CONTENT_FROM_DRAFT) ||
                 (subject != null && (TextUtils.equals(subject.type, "movie") || TextUtils.equals(subject.type, "tv") ||TextUtils.equals(subject.type, "book") || TextUtils.equals(subject.type, "game") || TextUtils.equals(subject.type, "music")))) {
            if (TextUtils.isEmpty(subjectUri)) {
                finish();
                return;
            }
            final String subjectLocationUri = Uri.parse(subjectUri).getPath();
            HttpRequest.Builder<LegacySubject> builder = SubjectApi.getSubjectWithLocation(subjectLocationUri);
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    // A finishing activity swallows the error; otherwise the error message goes to
                    // onLoadComplete with no draft.
                    if (ReviewEditorActivity.this.isFinishing()) {
                        return true;
                    }
                    onLoadComplete(null, null, ErrorMessageHelper.getErrorMessage(error));
                    return false;
                }
            };
            builder.listener = new Listener<LegacySubject>() {
                @Override
                public void onSuccess(LegacySubject response) {
                    if (ReviewEditorActivity.this.isFinishing()) {
                        return;
                    }
                    // The cover URL and the card subtitle are copied into fields on the fetched
                    // subject before it becomes the screen's subject.
                    if (response != null) {
                        response.coverUrl = response.getCoverUrl();
                        response.abstractString = response.cardSubtitle;
                    }
                    subject = response;
                    setupToolbar();
                    // Interest values from launchFromDraft replace mDraft with a draft built from
                    // them, with max and rating already corrected in parseIntent.
                    if (interestRating > 0 || !TextUtils.isEmpty(interestComment)) {
                        Interest interest = new Interest();
                        interest.subject = response;
                        interest.rating = new Rating();
                        interest.rating.max = interestMax;
                        interest.rating.value = interestRating;
                        interest.comment = interestComment;
                        ReviewDraft reviewDraft = SubjectEditorUtils.buildReviewDraft(interest);
                        mDraft = reviewDraft;
                    }
                    doLoadContent();
                }
            };
            // The request is tagged with this activity before it is submitted.
            builder.tag = this;
            builder.submit();
        } else {
            doLoadContent();
        }
    }

    /**
     * Handles back only while the content fragment is showing and a draft exists; otherwise it
     * returns false. When editing a published review, a confirmation dialog deletes the local
     * draft and finishes on yes, and the press is consumed. For new or draft reviews, empty
     * content deletes the draft and returns false, leaving the default back handling; non-empty
     * content is saved as a new draft, and the screen finishes.
     */
    @Override
    public boolean onBack() {
        if (mCurrentFragment != null &&
                mCurrentFragment == mContentFragment &&
                mDraft != null) {
            if (mContentSource == CONTENT_FROM_EDIT) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.check_if_cancel_edit_editor)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Auto-save stops and updateData runs before the copy is taken, so
                                // the copy holds the editor's latest data and the background task
                                // works on its own object.
                                stopAutoSave();
                                updateData();

                                final ReviewDraft draft = cloneDraft(mDraft);
                                // The list of URIs to delete is taken on this thread and then
                                // cleared on the background task.
                                final List<String> deleteUrisList = getPrevDeleteUris();
                                TaskBuilder.create(new Callable<Object>() {
                                    public Object call() {
                                        clearPrevDeleteUris(deleteUrisList);
                                        deleteDraft(draft);
                                        return null;
                                    }
                                }, null, ReviewEditorActivity.this).start();

                                finish();
                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                            }
                        }).show();
                return true;
            } else {
                if (isContentEmpty()) {
                    stopAutoSave();
                    updateData();

                    final ReviewDraft draft = cloneDraft(mDraft);
                    final List<String> deleteUrisList = getPrevDeleteUris();
                    TaskBuilder.create(new Callable<Object>() {
                        public Object call() {
                            clearPrevDeleteUris(deleteUrisList);
                            deleteDraft(draft);
                            return null;
                        }
                    }, null, this).start();
                    return false;
                } else {
                    stopAutoSave();
                    updateData();

                    final ReviewDraft draft = cloneDraft(mDraft);
                    final List<String> deleteUrisList = getPrevDeleteUris();
                    TaskBuilder.create(new Callable<Object>() {
                        public Object call() {
                            clearPrevDeleteUris(deleteUrisList);
                            saveDraft(draft, true);
                            return null;
                        }
                    }, null, this).start();
                    finish();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Games get the platform header and every other type the rating-only header; mDraft and its
     * subject must be set here.
     */
    @Override
    public IRichEditorHeaderFooter buildHeader() {
        if ("game".equals(mDraft.subject.type)) {
            return new GameHeader(this, mDraft);
        } else {
            return new OtherHeader(this, mDraft);
        }
    }

    @Override
    public boolean showGallery() {
        return true;
    }

    @Override
    public boolean showToolbarWhite() {
        return true;
    }

    /**
     * A draft with no server id gets the new-review title with the type's name; an existing one
     * gets a title including the subject's title.
     */
    @Override
    public String getToolbarTitle() {
        if (mDraft != null) {
            String nameForType = ReviewUtils.getReviewNameForType(mDraft.subject.type, mDraft.rtype);
            if (TextUtils.isEmpty(mDraft.id)) {
                return getString(com.talderex.frodo.subject.R.string.review_menu_title,
                        nameForType);
            } else {
                return getString(com.talderex.frodo.subject.R.string.review_activity_title, mDraft.subject.title,
                        nameForType);
            }
        }
        return null;
    }

    /**
     * No hint text is given for this editor.
     */
    @Override
    public String getHint() {
        return null;
    }

    /**
     * Builds a fresh draft from the current subject, review type and topic, with the topic name as
     * its default title. If the user's interest is done or doing, the draft takes that interest's
     * Rating object itself, so star changes in the header also change it.
     */
    @Override
    public ReviewDraft newDraft() {
        if (subject == null) {
            return null;
        }
        ReviewDraft draft = new ReviewDraft();
        draft.subject = subject;
        draft.topic = buildTopic();
        draft.rtype = reviewType;
        if (!TextUtils.isEmpty(topicName)) {
            draft.title = topicName;
        }
        if (subject instanceof LegacySubject) {
            Interest interest = ((LegacySubject) subject).interest;
            if (interest != null && (TextUtils.equals(interest.status, "done") ||
                    TextUtils.equals(interest.status, "doing"))) {
                draft.rating = interest.rating;
            }
        }
        return draft;
    }

    /**
     * On success the subject, topic and review type are copied from the fetched draft into the
     * fields, so later draft ids and the toolbar use them, before the draft and its editable info
     * go to onLoadComplete. Both callbacks do nothing once the activity is finishing.
     */
    @Override
    public void fetchDraftFromEditId(String id) {
        addRequest(SubjectApi.getReviewDraft(id, new Listener<ReviewResponseDraft>() {
            @Override
            public void onSuccess(ReviewResponseDraft response) {
                if (isFinishing()) {
                    return;
                }
                if (AppContext.isDebug()) {
                    Log.d("ReviewEditorActivity", "onResponse response=" + response);
                }
                if (response.draft != null) {
                    subject = response.draft.subject;
                    GalleryTopic topic = response.draft.topic;
                    if (topic != null) {
                        topicId = topic.id;
                        topicName = topic.name;
                    }
                    reviewType = response.draft.rtype;
                }
                onLoadComplete(response.draft, response.editable, null);
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (isFinishing()) {
                    return true;
                }
                if (AppContext.isDebug()) {
                    Log.w("ReviewEditorActivity", "onError error=" + ErrorMessageHelper.getErrorMessage(error));
                }
                onLoadComplete(null, null, ErrorMessageHelper.getErrorMessage(error));
                return false;
            }
        }));
    }

    /**
     * Runs setupToolbar after the base handling, which covers edit mode where the subject only
     * arrives with the fetched draft.
     */
    @Override
    public final void onLoadComplete(ReviewDraft draft, ArticleEditable editable, String errorMsg) {
        super.onLoadComplete(draft, editable, errorMsg);
        setupToolbar();
    }

    /**
     * Looks up the local draft under the current key and a legacy key. For user u1 and movie 123
     * the legacy key is richeditdata_review_u1_movie_123, and a null user gives an empty segment.
     */
    @Override
    public ReviewDraft loadDraftFromFile() {
        if (subject == null) {
            return null;
        }
        String userId = FrodoAccountManager.getInstance().getUserId();
        final String draftId;
        if (!TextUtils.isEmpty(topicId)) {
            draftId = subject.id + "_" + topicId + "_" + reviewType;
        } else {
            draftId = subject.id + "_" + reviewType;
        }
        // Try the legacy draft key first, then fall back to the current one
        final String oldDraftId = "richeditdata_review_" + (userId != null ? userId : "")
                + "_" + subject.type + "_" + subject.id;
        ReviewDraft draft = (ReviewDraft) SubjectEditorUtils.loadOldDraft(userId, oldDraftId,
                draftId, "review");
        // A draft found by the legacy lookup has its subject and topic reset from the fields and
        // its rtype set to review, whatever reviewType is.
        if (draft != null) {
            draft.subject = subject;
            draft.topic = buildTopic();
            draft.rtype = "review";
        } else {
            draft = (ReviewDraft) SubjectEditorUtils.loadDraft(userId, draftId,
                    "review");
        }
        return draft;
    }

    /**
     * Reviews offer no recovery from a failed upload, so this always returns null.
     */
    @Override
    public ReviewDraft loadDraftFromFailedFile() {
        return null;
    }

    /**
     * Without a topic the base test applies. With a topic, a title still equal to the prefilled
     * topic name counts as empty, so an untouched topic review with no body or introduction is
     * deleted rather than saved on back. A missing editor also counts as empty.
     */
    @Override
    public boolean isContentEmpty() {
        if (TextUtils.isEmpty(topicName)) {
            return super.isContentEmpty();
        } else {
            if (mContentFragment.getRichEditor() == null) {
                return true;
            }
            return mContentFragment.isEditorContentEmpty() && TextUtils.isEmpty(mContentFragment.getIntroduction()) &&
                    (TextUtils.isEmpty(mContentFragment.getTitle()) || TextUtils.equals(mContentFragment.getTitle(), topicName));
        }
    }

    /**
     * The toolbar close button behaves like the system back button.
     */
    @Override
    public void onClose() {
        onBackPressed();
    }

    /**
     * The toolbar send button follows the same path as the menu action.
     */
    @Override
    public void onSend() {
        onClickMenu();
    }

    /**
     * Sends only valid content, hides the keyboard and refuses while images are still uploading,
     * showing a toast instead. If postContent returns false the screen finishes.
     */
    @Override
    public void onClickMenu() {
        if (!isContentValid()) {
            return;
        }
        com.talderex.frodo.baseproject.util.Utils.hideSoftInput(((RichEditorFragment) mCurrentFragment).getRichEditor());
        if (MultipleImageUploader.getInstance().hasOnGoingUploadTask()) {
            Toaster.showAltTextRes(this, com.talderex.frodo.subject.R.string.toast_on_going_task, this);
            return;
        }
        if (!postContent()) {
            finish();
        }
    }

    @Override
    public void onCopyRightClicked() {
        showCopyrightDialog();
    }

    /**
     * Needs the base checks, a content fragment and enough text; a short review shows a dialog
     * naming the review kind and the limit, then returns false.
     */
    @Override
    public boolean isContentValid() {
        if (!super.isContentValid()){
            return false;
        }
        if (mContentFragment == null){
            return false;
        }
        int length = 0;
        String type = mDraft.subject.type;
        // A review needs more than 140 characters of text, images excluded
        for (Block block : mDraft.data.blocks) {
            if (!TextUtils.equals(block.type, BlockType.ATOMIC.value())) {
                if (block.text != null) {
                    length += block.text.length();
                }
                if (length > 140) {
                    return true;
                }
            }
        }
        if (length <= 140) {
            String name = ReviewUtils.getReviewNameForType(type, mDraft.rtype);
            // With no name for this subject type and rtype, the review is rejected without a
            // dialog.
            if (name == null) {
                return false;
            }
            new AlertDialog.Builder(this)
                    .setMessage(getString(com.talderex.frodo.subject.R.string.review_content_is_short, name, 140))
                    .setPositiveButton(com.talderex.frodo.subject.R.string.review_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog();
                        }
                    }).show();
            return false;
        }
        return true;
    }

    /**
     * Returns null while the draft or its subject is missing; otherwise the donate label names the
     * review kind.
     */
    @Override
    public String getDonateString() {
        if (mDraft == null
                || mDraft.subject == null) {
            return null;
        }
        String name = ReviewUtils.getReviewNameForType(mDraft.subject.type, mDraft.rtype);
        return getString(com.talderex.frodo.subject.R.string.content_donate_enable, name);
    }

    /**
     * Same null rule as getDonateString, for the private-post label.
     */
    @Override
    public String getPrivacyString() {
        if (mDraft != null && mDraft.subject != null) {
            String name = ReviewUtils.getReviewNameForType(mDraft.subject.type, mDraft.rtype);
            return getString(com.talderex.frodo.subject.R.string.create_content_private, name);
        }

        return null;
    }

    @Override
    public void onClickCopyRight() {
        showCopyrightDialog();
    }

    private void showCopyrightDialog() {
        StatementDialogFragment.show(this, getString(com.talderex.frodo.subject.R.string.review_copyright_title),
                getString(com.talderex.frodo.subject.R.string.review_copyright),
                getString(com.talderex.frodo.subject.R.string.review_copyright_hint));
    }

    @Override
    public String getOriginalString() {
        return getString(com.talderex.frodo.subject.R.string.create_content_origin_intro,
                getString(com.talderex.frodo.subject.R.string.review_copyright_hint));
    }

    /**
     * Ignored while no draft exists.
     */
    @Override
    public final void onSpoilerChanged(boolean isSpoiler) {
        if (mDraft != null) {
            mDraft.spoiler = isSpoiler;
        }
    }

    @Override
    public final boolean isDonateDescShown() {
        return true;
    }

    /**
     * The dialog opens with the draft's current original flag, or unchecked when there is no
     * draft.
     */
    @Override
    public final void onOriginClicked() {
        if (originCheckDialog == null) {
            originCheckDialog = new OriginCheckDialogFragment();
            originCheckDialog.setContentOriginPresenter(this);
        }
        OriginCheckDialogFragment.show(getSupportFragmentManager(), originCheckDialog,
                mDraft != null && mDraft.isOriginal);
    }

    /**
     * The draft's original flag changes only while the rating hint footer exists, and the footer's
     * checkbox is updated first.
     */
    @Override
    public void onOriginCheck(boolean check) {
        if (ratingHintBar != null) {
            ratingHintBar.setOriginChecked(check);
            if (mDraft != null) {
                mDraft.isOriginal = check;
            }
        }
    }

    /**
     * Adds a rating hint footer to the rich editor, only for the movie, book, tv and drama
     * subtypes and only when the attached fragment is a RichEditorFragment.
     */
    @Override
    public void showOriginHint() {
        if (attachedFragment != null &&
                attachedFragment instanceof RichEditorFragment && subject != null) {
            String type = subject.subType;
            if ("movie".equals(type) || "book".equals(type) || "tv".equals(type) || "drama".equals(type)) {
                IRichEditorHeaderFooter footer = new IRichEditorHeaderFooter() {
                    @Override
                    public View createHeaderFooter(ViewGroup parent, boolean attachToRoot) {
                        ratingHintBar = new SubjectRatingHintBar(ReviewEditorActivity.this);
                        ratingHintBar.setOnClickRatingHintBarListener(ReviewEditorActivity.this);
                        ratingHintBar.setupViews(mDraft);
                        ratingHintBar.setSpoilerTitle(ReviewUtils.getReviewSpoilerName(type));
                        // Top padding pushes the footer towards the bottom of the list: list
                        // height minus the last child's bottom minus 60dp. A height of 2000px,
                        // last bottom 1500px and 60dp of 180px give 320px; a result of zero or
                        // less uses 100dp instead.
                        if(parent instanceof RecyclerView){
                            RecyclerView mRecyclerView = (RecyclerView) parent;
                            int h = mRecyclerView.getHeight();
                            int childBottom = 0;
                            if(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1) != null) {
                                childBottom = mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1).getBottom();
                            }
                            h -= childBottom;
                            h -= UIUtils.dip2px(ReviewEditorActivity.this, 60);
                            if (h > 0) {
                                ratingHintBar.setPadding(0, h, 0, 0);
                            } else {
                                ratingHintBar.setPadding(0, UIUtils.dip2px(ReviewEditorActivity.this, 100), 0, 0);
                            }
                        }
                        return ratingHintBar;
                    }

                    // The footer needs no binding; its views are set up once when created.
                    @Override
                    public void bindHeaderFooter(int position,
                                                 OnRichFocusChangeListener richOnFocusChangeListener) {
                    }
                };
                ((RichEditorFragment) attachedFragment).mRichEdit.addFooter(footer);
            }
        }
    }

    /**
     * The base class's copy hook uses the same copy as onBack.
     */
    @Override
    public ReviewDraft copyDraft(ReviewDraft draft) {
        return cloneDraft(draft);
    }

    /**
     * Each content change re-checks whether sending is allowed.
     */
    @Override
    public void richEditContentChanged() {
        updateSendState();
    }

    /**
     * Does nothing until the toolbar exists. Sending is enabled only when the rich editor has a
     * non-empty title, and the toolbar is also told whether the subject uses dark mode.
     */
    private void updateSendState() {
        if (editToolbar != null) {
            boolean hasTitle = false;
            if (attachedFragment != null && attachedFragment instanceof RichEditorFragment) {
                hasTitle = !TextUtils.isEmpty(((RichEditorFragment) attachedFragment).getTitle());
            }
            editToolbar.setSendEnable(hasTitle, subject != null && subject.isDarkMode());
        }
    }
}
