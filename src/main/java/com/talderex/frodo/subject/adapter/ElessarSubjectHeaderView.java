/*
 * Fills the header of a subject page from an ElessarSubject: header photo, cover, titles, intro,
 * tags, a follow button with its count, and a vertical list of module views picked by each
 * module's type string. setHeaderData is the entry point and reads bgColor as each module view is
 * built, so setBgColor has to be called first for those views to get the color. Module views go
 * into mModules at most once per full pass, tracked by modulesAdded. Voter module views carry
 * their ElessarModule as a tag so updateVoter can find them later. Follow and unfollow send
 * SubjectApi requests whose callbacks update the subject's flag and count, redraw the button and
 * post bus events carrying the subject.
 */
package com.talderex.frodo.subject.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.TagsView;
import com.talderex.frodo.baseproject.view.flowlayout.DouFlowLayout;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.elessar.Collection;
import com.talderex.frodo.subject.model.elessar.ElessarAward;
import com.talderex.frodo.subject.model.elessar.ElessarModule;
import com.talderex.frodo.subject.model.elessar.ElessarSubject;
import com.talderex.frodo.subject.model.elessar.Extra;
import com.talderex.frodo.subject.model.elessar.Payload;
import com.talderex.frodo.subject.model.elessar.PayloadItem;
import com.talderex.frodo.subject.model.elessar.PayloadOption;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.subject.view.SubjectVoterWidget;
import com.talderex.frodo.subject.view.elessar.AuthorsHorizontalView;
import com.talderex.frodo.subject.view.elessar.ElessarAwardsView;
import com.talderex.frodo.subject.view.elessar.ElessarIntroView;
import com.talderex.frodo.subject.view.elessar.ElessarPhotosView;
import com.talderex.frodo.subject.view.elessar.ElessarWorksView;
import com.talderex.frodo.subject.view.elessar.SubjectsHorizontalView;
import com.talderex.frodo.subject.view.elessar.WorksHorizontalView;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the add-voter listener of every voter widget it builds, so those widgets report through
 * onAddVoter.
 */
public class ElessarSubjectHeaderView extends LinearLayout implements SubjectVoterWidget.OnAddVoterItemListener {

    /**
     * Measured height of the header info block, captured by the layout listener in setHeaderData
     * on the first layout pass that gives a positive height; it stays 0 until then.
     */
    int headerHeight;
    /**
     * Background color given to related-items, voter, user-collection and work-collection module
     * views when they are created; it is 0 until setBgColor runs, and changing it later does not
     * recolor views already added.
     */
    int bgColor;
    /**
     * The constructor's context, used for inflating, strings, colors, the unfollow dialog and as
     * the tag on follow requests.
     */
    private Context context;
    /**
     * Last subject passed to setHeaderData; the follow handlers, onAddVoter and setIntro read it,
     * and the follow callbacks also change its fields.
     */
    private ElessarSubject subject;
    /**
     * Makes the exposure tracking event in setHeaderData fire once per view instance, however
     * often data is set.
     */
    private boolean exposed;
    /**
     * Built on the first unfollow tap and then reused; it stays null when the context is not an
     * Activity.
     */
    private AlertDialog unfollowDialog;

    @BindView(R.id.header_photo)
    ImageView mHeaderPhoto;
    @BindView(R.id.header_photo_layout)
    FrameLayout mHeaderPhotoLayout;
    /**
     * Public container of the module views; updateVoter walks its children to find voter modules.
     */
    @BindView(R.id.modules)
    public LinearLayout mModules;
    @BindView(R.id.intro_view)
    ElessarIntroView mIntroView;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.latin_name)
    TextView mLatinName;
    @BindView(R.id.follow_count)
    TextView mFollowCount;
    @BindView(R.id.follow_button)
    TextView mFollowButton;
    @BindView(R.id.gradient_cover)
    ImageView mGradientCover;
    @BindView(R.id.header_layout)
    View mHeaderLayout;
    @BindView(R.id.image)
    ImageView mImage;
    @BindView(R.id.channels)
    TagsView mChannels;
    @BindView(R.id.header_info_layout)
    View mHeaderInfo;

    /**
     * Used when the view is created in code; init inflates the layout and binds the fields before
     * anything else can touch them.
     */
    public ElessarSubjectHeaderView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Used when the view is inflated from XML; it follows the same init path as the code
     * constructor.
     */
    public ElessarSubjectHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void setHeaderData(final ElessarSubject subject) {
        this.subject = subject;

        // Registered on every call, before the null check, so a null subject still adds a listener
        // and repeated calls can stack listeners until each one sees a positive height.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Layout passes that measure the info block at 0 keep the listener
                        // attached, so the first real height is the one recorded.
                        if (mHeaderInfo.getMeasuredHeight() > 0) {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            headerHeight = mHeaderInfo.getMeasuredHeight();
                        }
                    }
                });

        // A null subject leaves every view as it was, apart from the layout listener added above.
        if (subject == null) {
            return;
        }

        Extra extra = subject.extra;
        // The header photo and its gradient overlay are shown together, and only when extra holds
        // a non-empty header image URL; otherwise both are hidden.
        if (extra != null && !TextUtils.isEmpty(extra.getHeaderImage())) {
            mHeaderPhotoLayout.setVisibility(VISIBLE);
            ImageLoaderManager.load(extra.getHeaderImage()).into(mHeaderPhoto, null);
            mGradientCover.setVisibility(VISIBLE);
        } else {
            mGradientCover.setVisibility(GONE);
            mHeaderPhotoLayout.setVisibility(GONE);
        }
        mTitle.setText(subject.title);
        if (!TextUtils.isEmpty(subject.latinTitle)) {
            mLatinName.setVisibility(VISIBLE);
            mLatinName.setText(subject.latinTitle);
        } else {
            mLatinName.setVisibility(GONE);
        }

        // The intro gets a control button only when extra.info exists; an empty desc skips
        // setIntro, so the intro view keeps whatever visibility it had.
        if (!TextUtils.isEmpty(subject.desc) && subject.extra != null && subject.extra.info != null) {
            setIntro(subject.desc, true);
        } else if (!TextUtils.isEmpty(subject.desc)){
            setIntro(subject.desc, false);
        }

        // The large cover wins over the normal one; if large exists but its URL is empty, normal
        // is not tried and no image is loaded.
        if (subject.cover != null) {
            if (subject.cover.large != null) {
                SizedImage.ImageItem imageItem = subject.cover.large;
                if (!TextUtils.isEmpty(imageItem.url)) {
                    ImageLoaderManager.load(imageItem.url).fit().centerInside().into(mImage, null);
                }
            } else if (subject.cover.normal != null) {
                SizedImage.ImageItem imageItem = subject.cover.normal;
                if (!TextUtils.isEmpty(imageItem.url)) {
                    ImageLoaderManager.load(imageItem.url).fit().centerInside().into(mImage, null);
                }
            }
        }
        // The cover image view is made visible even when no cover URL was loaded.
        mImage.setVisibility(VISIBLE);
        if (subject.tags != null && subject.tags.size() > 0) {
            mChannels.setVisibility(VISIBLE);
            mChannels.setTagsEntry(subject.tags);
        } else {
            mChannels.setVisibility(GONE);
        }

        List<ElessarModule> modules = subject.modules;
        // Once a pass finishes, later calls skip the modules, so a refreshed subject with
        // different modules does not change this list.
        if (modules != null && modules.size() != 0 && !modulesAdded) {
            // an empty work collection stops adding modules without marking them as added
            boolean interrupted = false;
            for (final ElessarModule module : modules) {
                // Each related item becomes an avatar plus a name inside a flow layout; both open
                // item.uri when tapped, but the avatar only gets a click handler when the item has
                // a cover.
                if (TextUtils.equals(module.type, "related_items")) {
                    View moduleView = LayoutInflater.from(context).inflate(R.layout.view_elessar_subject_header_releatd_module, null);
                    moduleView.setBackgroundColor(bgColor);
                    DouFlowLayout recContainer = moduleView.findViewById(R.id.related_items_container);
                    TextView title = moduleView.findViewById(R.id.related_items_title);
                    // With no items the container is hidden and the title is never set, but the
                    // module view is still added below.
                    if (module.payload != null && module.payload.items != null && module.payload.items.size() > 0) {
                        recContainer.removeAllViews();
                        title.setText(module.payload.title);
                        List<PayloadItem> payloadItems = module.payload.items;
                        if (payloadItems != null && payloadItems.size() > 0) {
                            for (final PayloadItem item : payloadItems) {
                                LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_elessar_related_item, recContainer, false);
                                CircleImageView avatar = layout.findViewById(R.id.image);
                                TextView name = layout.findViewById(R.id.name);
                                if (item.cover != null) {
                                    // Unlike the main cover, the normal size is preferred here and
                                    // large is the fallback.
                                    if (item.cover.normal != null) {
                                        ImageLoaderManager.load(item.cover.normal.url).into(avatar, null);
                                    } else if (item.cover.large != null) {
                                        ImageLoaderManager.load(item.cover.large.url).into(avatar, null);
                                    }
                                    avatar.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            com.talderex.frodo.baseproject.util.Utils.openUri(item.uri);
                                        }
                                    });
                                }
                                name.setText(item.title);
                                name.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        com.talderex.frodo.baseproject.util.Utils.openUri(item.uri);
                                    }
                                });
                                recContainer.addView(layout);
                            }
                        } else {
                            recContainer.setVisibility(GONE);
                        }
                    } else {
                        recContainer.setVisibility(GONE);
                    }
                    mModules.addView(moduleView);
                } else if (TextUtils.equals(module.type, "voter") && module.payload != null) {
                    View moduleView = LayoutInflater.from(context).inflate(R.layout.view_elessar_subject_header_voter_module, null);
                    moduleView.setBackgroundColor(bgColor);
                    moduleView.findViewById(R.id.voter_layout);
                    TextView title = moduleView.findViewById(R.id.voter_title);
                    TextView count = moduleView.findViewById(R.id.voter_count);
                    SubjectVoterWidget voter = moduleView.findViewById(R.id.voter);
                    title.setText(module.payload.title);
                    // The count string is formatted from the payload's votedUserCount; updateVoter
                    // rewrites this same text when votes change.
                    count.setText(context.getString(R.string.voter_count, module.payload.votedUserCount));
                    voter.bindOptions(module.payload.options, module.payload.id);
                    voter.setOnAddVoterItemListener(this);
                    moduleView.setTag(module);
                    mModules.addView(moduleView);
                } else if (TextUtils.equals(module.type, "user_collection") && module.payload != null) {
                    String userOrder = module.payload.title;
                    List<User> users = module.payload.users;
                    AuthorsHorizontalView authorsView = new AuthorsHorizontalView(context);
                    authorsView.setBackgroundColor(bgColor);
                    if (users != null && users.size() != 0) {
                        authorsView.setVisibility(View.VISIBLE);
                        authorsView.mTitle.setText(userOrder);
                        authorsView.mTitle.setVisibility(View.VISIBLE);
                        authorsView.adapter.addAll(users);
                    }
                    LinearLayout.LayoutParams authorsHorizontalViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mModules.addView(authorsView, authorsHorizontalViewLp);
                } else if (TextUtils.equals(module.type, "work_collections") && module.payload != null) {
                    if (module.payload.collections != null && module.payload.collections.size() != 0) {
                        if (module.payload.collections.size() == 1) {
                            List<Collection> collections = module.payload.collections;
                            WorksHorizontalView worksItemView = new WorksHorizontalView(context);
                            worksItemView.setBackgroundColor(bgColor);
                            // A null first collection still adds the horizontal view, just with
                            // nothing bound to it.
                            if (collections.get(0) != null) {
                                String subjectId = subject.id;
                                Collection collection = collections.get(0);
                                String title = collections.get(0).title;
                                worksItemView.url = collection.uri;
                                worksItemView.mTitle.setVisibility(View.VISIBLE);
                                worksItemView.mTitle.setText(title);
                                worksItemView.title = title;
                                worksItemView.bindCollection(subjectId, collection);
                            }
                            mModules.addView(worksItemView);
                        } else {
                            ElessarWorksView workView = new ElessarWorksView(context);
                            workView.setBackgroundColor(bgColor);
                            workView.bindPayload(subject.id, module.payload);
                            LinearLayout.LayoutParams elLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    UIUtils.dip2px(context, 295));
                            mModules.addView(workView, elLp);
                        }
                    } else {
                        interrupted = true;
                        break;
                    }
                } else if (TextUtils.equals(module.type, "award_result_collection") && module.payload != null) {
                    // Only the first award is shown; the awards view is added even when the awards
                    // list is null or empty, and then none of its fields are filled.
                    final ElessarAwardsView awardsView = new ElessarAwardsView(context);
                    Payload payload = module.payload;
                    if (payload.awards != null && payload.awards.size() != 0) {
                        awardsView.mTitle.setText(payload.title);
                        final ElessarAward award = payload.awards.get(0);
                        if (award != null) {
                            if (award.ceremony != null) {
                                awardsView.mAwardTitle.setText(award.ceremony.title);
                            }
                            if (award.category != null) {
                                StringBuilder builder = new StringBuilder();
                                // An award that was not won is shown through the nominate string
                                // with the category title filled in; a won award shows the
                                // category title as it is.
                                if (!award.isWon) {
                                    builder.append(awardsView.getResources()
                                            .getString(R.string.celebrity_award_nominate, award.category.title));
                                } else {
                                    builder.append(award.category.title);
                                }
                                awardsView.mAwardSubtitle.setText(builder);
                            }
                            awardsView.mCover.setImageDrawable(Res.getDrawable(R.drawable.ic_award));
                            // The ceremony is checked again at tap time, so a missing ceremony
                            // makes the tap do nothing.
                            awardsView.mAwardLayout.setOnClickListener(
                                    v -> {
                                        if (award.ceremony != null) {
                                            com.talderex.frodo.baseproject.util.Utils.openUri(award.ceremony.uri);
                                        }
                                    });
                            awardsView.setMoreAction(payload);
                        }
                    }
                    mModules.addView(awardsView);
                } else if (TextUtils.equals(module.type, "subject_collection") && module.payload != null) {
                    SubjectsHorizontalView horizontalView = new SubjectsHorizontalView(context);
                    horizontalView.setPayload(module.payload);
                    mModules.addView(horizontalView);
                } else if (TextUtils.equals(module.type, "photos") && module.payload != null) {
                    ElessarPhotosView photosView = new ElessarPhotosView(context);
                    Payload payload = module.payload;
                    // The adapter learns whether more photos exist than were sent; for example
                    // total 12 with 9 photos gives true, and total 9 with 9 photos gives false.
                    if (payload != null && payload.photos != null) {
                        photosView.mTitle.setText(payload.title);
                        photosView.mTitle.setVisibility(View.VISIBLE);
                        photosView.totalCount = payload.total;
                        photosView.photoAdapter = photosView.new ElessarPhotoItemAdapter(photosView.getContext(),
                                payload.total > payload.photos.size(), subject);
                        photosView.mRecyclerView.setAdapter(photosView.photoAdapter);
                        photosView.photoAdapter.addAll(payload.photos);
                        photosView.mMoreText.setVisibility(View.VISIBLE);
                        // The label is the "more" string, a space, then the total, such as the
                        // string followed by " 12"; tapping it opens subject.uri.
                        photosView.mMoreText.setText(Res.getString(R.string.title_elessar_module_more) + " " + payload.total);
                        photosView.mMoreText.setOnClickListener(
                                v -> com.talderex.frodo.baseproject.util.Utils.openUri(subject.uri));
                    }
                    mModules.addView(photosView);
                }
            }
            // Only a pass that reached the end of the module list marks modules as added.
            if (!interrupted) {
                modulesAdded = true;
            }
        }

        // The follow button, count and click handler are refreshed on every call, and the handler
        // replaces any earlier one.
        mFollowButton.setVisibility(VISIBLE);
        updateFollowCount();

        updateFollowButton();
        mFollowButton.setOnClickListener(v -> onFollowClick(v));

        // The exposure event is sent with type "tipping_point" for that subType and with "person"
        // for every other subType, null included.
        if (!exposed) {
            exposed = true;
            if (TextUtils.equals(subject.subType, "tipping_point")) {
                TrackUtils.trackEvent(getContext(), "publish_gallery_topic_exposed", new Pair<>("type", "tipping_point"));
            } else {
                TrackUtils.trackEvent(getContext(), "publish_gallery_topic_exposed", new Pair<>("type", "person"));
            }
        }
    }

    /**
     * Set at the end of an uninterrupted module pass and never cleared, so it lives as long as
     * this view instance.
     */
    private boolean modulesAdded = false;

    /**
     * Inflates the header layout into this view and binds the annotated fields; both constructors
     * call it first, so every bound field is set before setHeaderData can run.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_elessar_subject_header_view, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * Passes the text only up to the index that Utils.indexOfPattern returns for a style-block
     * pattern, along with the subject id and whether to draw the control button.
     */
    private void setIntro(String text, boolean drawControlButton) {
        mIntroView.setVisibility(View.VISIBLE);
        int styleEnd = Utils.indexOfPattern(text, "<style>.*</style>");
        mIntroView.setIntro(subject.id, text.substring(0, styleEnd), drawControlButton);
    }

    /**
     * Current laid-out height of the header photo, 0 before the first layout.
     */
    public int getHeaderPhotoHeight() {
        return mHeaderPhoto.getHeight();
    }

    /**
     * Must come before setHeaderData to affect module backgrounds, because bgColor is read only
     * when module views are built.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }


    @Override
    public final void onAddVoter(String pollId) {
        Bundle bundle = new Bundle();
        bundle.putString("id", pollId);
        bundle.putString("com.talderex.frodo.SUBJECT_ID", subject.id);
        BusProvider.BusEvent event = new BusProvider.BusEvent(5159, bundle);
        BusProvider.getBus().post(event);
    }


    /**
     * Shows the count through the topic_follow_count format string, so it has to run after every
     * change to followedCount.
     */
    private void updateFollowCount() {
        mFollowCount.setVisibility(VISIBLE);
        mFollowCount.setText(context.getResources().getString(R.string.topic_follow_count, subject.followedCount));
    }

    /**
     * Followed shows a hollow gray button with the followed label and gray text; not followed
     * shows a solid green button with the follow label and white text.
     */
    private void updateFollowButton() {
        if (subject.isFollowed) {
            mFollowButton.setBackgroundResource(R.drawable.btn_hollow_gray_normal);
            mFollowButton.setText(context.getString(R.string.followed));
            mFollowButton.setTextColor(context.getResources().getColor(R.color.douban_gray_55_percent));
        } else {
            mFollowButton.setBackgroundResource(R.drawable.btn_solid_green);
            mFollowButton.setText(context.getString(R.string.follow));
            mFollowButton.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * A logged-out user is sent to login and nothing else happens; a followed subject asks for
     * confirmation before unfollowing; otherwise a follow request is sent right away without
     * disabling the button.
     */
    private void onFollowClick(View view) {
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(context, "subject");
            return;
        }

        if (subject.isFollowed) {
            // unfollow
            if (unfollowDialog == null) {
                // The dialog is only built for an Activity context; with any other context no
                // dialog appears and this path cannot unfollow.
                if (context instanceof Activity) {
                    unfollowDialog = new AlertDialog.Builder(context)
                            .setMessage(R.string.title_unfollow_confirm)
                            .setPositiveButton(R.string.sure, (b, w) -> {
                                onUnfollowConfirm(b, w);
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create();
                }
            }
            if (unfollowDialog != null) {
                unfollowDialog.show();
            }
        } else {
            // follow
            HttpRequest.Builder builder = SubjectApi.followElessarSubject(subject.id);
            // Success and error go to the handlers below, and both re-enable the button; the
            // request is tagged with the context.
            builder.listener = (Listener<Void>) v -> onFollowSuccess(v);
            builder.errorListener = e -> onFollowError(e);
            builder.tag = context;
            builder.submit();
        }
    }

    /**
     * The button is disabled until the response arrives, so repeated taps cannot send more
     * unfollow requests; both result handlers turn it back on.
     */
    private void onUnfollowConfirm(DialogInterface dialogInterface, int which) {
        // click unfollow
        mFollowButton.setEnabled(false);
        HttpRequest.Builder unfollowRequest = SubjectApi.unfollowElessarSubject(subject.id);
        unfollowRequest.listener = (Listener<Void>) v -> onUnfollowSuccess(v);
        unfollowRequest.errorListener = e -> onUnfollowError(e);
        unfollowRequest.tag = context;
        unfollowRequest.submit();
    }

    /**
     * Only re-enables the button; the flag, the count and the button look stay unchanged.
     */
    private boolean onUnfollowError(FrodoError e) {
        mFollowButton.setEnabled(true);
        return false;
    }

    /**
     * Clears the follow flag and lowers the count by one with no lower bound, redraws the button,
     * posts bus event code 5165 with the subject under "elessar_subject", then updates the count
     * text and shows a toast.
     */
    private void onUnfollowSuccess(Void v) {
        mFollowButton.setEnabled(true);
        subject.isFollowed = false;
        subject.followedCount--;
        updateFollowButton();
        if (subject != null) {
            Bundle args = new Bundle();
            args.putParcelable("elessar_subject", subject);
            BusProvider.BusEvent event = new BusProvider.BusEvent(5165, args);
            BusProvider.getBus().post(event);
        }
        updateFollowCount();
        Toaster.showTextRes(context, R.string.elessar_unfollow_toast, AppContext.getApplication());

    }

    /**
     * Re-enables the button and changes nothing else.
     */
    private boolean onFollowError(FrodoError e) {
        mFollowButton.setEnabled(true);
        return false;
    }

    /**
     * Sets the follow flag and raises the count by one, redraws the button, posts bus event code
     * 5164 with the subject under "elessar_subject", then shows a toast that depends on subType
     * and tracks the click.
     */
    private void onFollowSuccess(Void v) {
        mFollowButton.setEnabled(true);
        subject.isFollowed = true;
        subject.followedCount++;
        updateFollowButton();
        if (subject != null) {
            Bundle args = new Bundle();
            args.putParcelable("elessar_subject", subject);
            BusProvider.BusEvent event = new BusProvider.BusEvent(5164, args);
            BusProvider.getBus().post(event);
        }

        updateFollowCount();
        if (TextUtils.equals(subject.subType, "tipping_point")) {
            Toaster.showTextRes(context, R.string.elessar_followed_tippoint_toast, context);
        } else {
            Toaster.showTextRes(context, R.string.elessar_followed_person_toast, context);
        }

        String type = subject.subType;
        try {
            JSONObject obj = new JSONObject();
            // With a null subType, JSONObject.put removes the key, so the tracked payload becomes
            // "{}".
            obj.put("type", type);
            Tracker.trackEvent(context, "click_follow_subject", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds each voter module whose payload id matches option.pollId and recomputes its count.
     * With clearVoter the option's own votes are taken off with a floor of 0: 10 total and 3 for
     * the option gives 7. A vote adds one only if the widget was not already voted: 10 gives 11.
     * An unvote takes one off with a floor of 0: 10 gives 9. The new count is saved back into the
     * payload, so the next call starts from it.
     */
    public final void updateVoter(PayloadOption option, boolean clearVoter) {
        for (int i = 0; i < mModules.getChildCount(); i++) {
            View child = mModules.getChildAt(i);
            Object tag = child.getTag();
            // Only voter module views carry an ElessarModule tag, so every other child is skipped.
            if (tag != null && tag instanceof ElessarModule) {
                ElessarModule module = (ElessarModule) tag;
                if (TextUtils.equals(module.type, "voter") && module.payload != null) {
                    if (TextUtils.equals(option.pollId, module.payload.id)) {
                        TextView count = child.findViewById(R.id.voter_count);
                        SubjectVoterWidget voter = child.findViewById(R.id.voter);
                        int votedUserCount = module.payload.votedUserCount;
                        if (clearVoter) {
                            votedUserCount = Math.max(module.payload.votedUserCount - option.votedUserCount, 0);
                        } else if (option.isVoted) {
                            if (!voter.voted) {
                                votedUserCount = module.payload.votedUserCount + 1;
                            }
                            voter.setVoted(true);
                        } else {
                            votedUserCount = Math.max(module.payload.votedUserCount - 1, 0);
                            voter.setVoted(false);
                        }
                        module.payload.votedUserCount = votedUserCount;
                        count.setText(context.getString(R.string.voter_count, votedUserCount));
                        child.setTag(module);
                    }
                }
            }
        }
    }

    /**
     * Returns 0 until a layout pass has measured the info block with a positive height.
     */
    public int getHeaderHeight() {
        return headerHeight;
    }
}
