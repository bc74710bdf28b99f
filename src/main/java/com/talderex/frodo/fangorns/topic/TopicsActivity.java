/*
 * Activity that shows one gallery topic: a header with cover and follow button, a tabbed pager of
 * posts and a floating post button. onCreate reads the uri, tab and optional topic, then runs a
 * background landing check whose callback either binds the topic it already has or fetches it with
 * TopicsActivity$2. Both paths end in bindTopic and then updateToolbarTitle. bindTopic fills the
 * fields, builds the tabs, picks the post-button handler, styles the header, and queues
 * TopicsActivity$12 and TopicsActivity$13 to measure the scroll threshold and finish the
 * background. After that, onOffsetUpdate moves the title into the toolbar on scroll, and bus
 * events keep the follow state in step.
 */
package com.talderex.frodo.fangorns.topic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.ShareableActivity;
import com.talderex.frodo.baseproject.upload.UploadTaskControllerView;
import com.talderex.frodo.baseproject.util.StatusBarCompat;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.util.ViewHelper;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.TwoStatusViewImpl;
import com.talderex.frodo.baseproject.view.spantext.QuestionSpan;
import com.talderex.frodo.baseproject.widget.EasyDialog;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;
import com.talderex.frodo.fangorns.topic.model.GalleryTopicTab;
import com.talderex.frodo.fangorns.topic.model.TopicInviteInfo;
import com.talderex.frodo.fangorns.topic.view.NewTopicHeaderView;
import com.talderex.frodo.fangorns.topic.view.TopicHeaderToolBarLayout;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.structure.view.RatingToolbarOverlayView;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mcxiaoke.next.task.TaskBuilder;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicsActivity extends ShareableActivity implements NewTopicHeaderView.OnClickExpandListener,
        TopicHeaderToolBarLayout.OffsetUpdateCallback {

    @BindView(R.id.background_image)
    ImageView backgroundImage;
    @BindView(R.id.gradient_background)
    View gradientBackground;
    @BindView(R.id.toolbar_sub_title)
    TextView mSubTitle;
    @BindView(R.id.toolbar_title)
    TextView mTitle;
    @BindView(R.id.container)
    CoordinatorLayout mScrollView;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tab_strip)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.upload_task_controller_view)
    UploadTaskControllerView mUploadTaskControllerView;
    @BindView(R.id.topic_in_review)
    FrameLayout mTopicInReview;
    @BindView(R.id.header_toolbar_layout)
    TopicHeaderToolBarLayout mHeaderLayout;
    @BindView(R.id.fab_icon)
    ImageView fabIcon;
    @BindView(R.id.fab_image)
    View fabImage;
    @BindView(R.id.fab_image_container)
    View fabImageContainer;
    @BindView(R.id.fab_compose)
    View fabPost;
    @BindView(R.id.fab_title)
    TextView fabTitle;
    @BindView(R.id.title_container)
    FrameLayout titleContainer;
    @BindView(R.id.title_subtitle_layout)
    LinearLayout titleSubTitleLayout;

    /**
     * Created in bindTopic only for topics with a rated subject card when the page was not opened
     * from that subject's page; otherwise null, so every user checks it first.
     */
    RatingToolbarOverlayView ratingOverlay;

    public final String logTag = "TopicsActivity";
    public boolean focused;
    String topicName;
    boolean isCreator;
    boolean isSubjectTopic;
    /**
     * Starts true; it is overwritten by a topic passed in the intent and again in bindTopic.
     */
    boolean isPublic = true;
    String topicId;

    EasyDialog inviteGuideDialog;
    TopicLandingManager landingManager;
    /**
     * Holds -1 until the first check, then 0 for not subscribed and 1 for subscribed;
     * updateSubscribedState compares against it.
     */
    private int subscribedState = -1;
    /**
     * Read from resources in onCreate.
     */
    private int headerBgColor;
    /**
     * Light grey by default. bindTopic replaces it with the topic's parsed maskColor when that
     * parses, and it then drives the window background and the header gradient.
     */
    int maskColor = Color.rgb(245, 245,245);
    /**
     * Stays 0 until TopicsActivity$12 measures the follow button; onOffsetUpdate ignores scrolling
     * while it is 0.
     */
    int scrollThreshold = 0;
    /**
     * True while the topic title sits in the toolbar. onOffsetUpdate flips it only when the offset
     * crosses scrollThreshold, so each crossing animates once.
     */
    private boolean titleShown = false;
    /**
     * The landing check's result. When true, bindTopic chooses the opening tab from the
     * subscription state and not from intentTabIndex.
     */
    boolean topicLoaded = false;
    /**
     * Created once, then reused for every cover load.
     */
    Target backgroundTarget;
    /**
     * Taken from the event_source query parameter of mPageUri and passed to every post-editor
     * link.
     */
    String eventSource = "";

    GalleryTopic topic;
    String uri;
    MenuItem followMenuItem;
    /**
     * When true, scrolling past the threshold moves the follow control into the toolbar menu;
     * otherwise the menu item stays hidden.
     */
    boolean followStateChanged;

    /**
     * Tab index requested through the "integer" extra or restored from saved state; -1 means no
     * request.
     */
    int intentTabIndex;
    /**
     * The tab chosen in bindTopic. onSaveInstanceState stores it under "integer", so it comes back
     * as intentTabIndex after the activity is recreated.
     */
    int currentTab;


    /**
     * Passing -1 means no tab preference, so bindTopic leaves the pager on its first page unless
     * the landing check picks another tab.
     */
    public static void startTopic(Context context, String uri) {
        startTopicAt(context, uri, -1);
    }

    /**
     * The same uri is stored under both "uri" and "page_uri".
     */
    private static void startTopicAt(Context context, String uri, int tabIndex) {
        Intent intent = new Intent(context, TopicsActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("page_uri", uri);
        intent.putExtra("integer", tabIndex);
        context.startActivity(intent);
    }

    /**
     * With a targetIntent, both activities start as one stack with the topic page on top, so Back
     * from the topic lands on targetIntent's screen. A null targetIntent falls back to a plain
     * start.
     */
    public static void startTopicWithIntent(Activity currentActivity, String uri, int tabIndex, Intent targetIntent) {
        if (targetIntent == null) {
            startTopicAt(currentActivity, uri, tabIndex);
            return;
        }
        Intent intent = new Intent(currentActivity, TopicsActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("page_uri", uri);
        intent.putExtra("integer", tabIndex);

        currentActivity.startActivities(new Intent[]{targetIntent, intent});
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewLayoutResource(R.layout.status_topic_activity);
        hideDivider();
        ButterKnife.bind(this);
        hideSupportActionBar();

        // Saved state takes precedence over the intent, so after recreation the restored topic and
        // tab are used and no topic is fetched again.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            uri = intent.getStringExtra("uri");
            intentTabIndex = intent.getIntExtra("integer", -1);
            topic = intent.getParcelableExtra("topic");
        } else {
            uri = savedInstanceState.getString("uri");
            intentTabIndex = savedInstanceState.getInt("integer", -1);
            topic = savedInstanceState.getParcelable("topic");
        }
        // Without a uri there is nothing to load, so the activity closes before any views, bus
        // registration or tasks are set up.
        if (TextUtils.isEmpty(uri)) {
            finish();
            return;
        }

        // eventSource keeps its initial "" when there is no page uri.
        if (!TextUtils.isEmpty(mPageUri)) {
            Uri pageUri = Uri.parse(mPageUri);
            eventSource = pageUri.getQueryParameter("event_source");
        }

        headerBgColor = getResources().getColor(R.color.topic_header_bg_color);

        StatusBarCompat.setStatusBarTranslucent(this, true);

        // The topic id is the third path segment. For example, a path /a/b/123 gives the segments
        // a, b and 123, and so the id 123. Shorter paths leave topicId null unless a topic object
        // supplies one.
        List<String> paths = Uri.parse(uri).getPathSegments();
        if (paths != null && paths.size() > 2) {
            topicId = paths.get(2);
        }
        // A topic object passed in or restored is more reliable than the parsed path, so its id
        // and visibility override them.
        if (topic != null) {
            isPublic = topic.isPublic;
            topicId = topic.id;
        }
        mUploadTaskControllerView.setTopicId(topicId);
        onFullScreenEntered();
        // The bus delivers to onEventMainThread from here until onDestroy unregisters.
        BusProvider.getBus().register(this);
        landingManager = new TopicLandingManager();
        TopicLandingManager.OnTopicLandingListener landingListener = new TopicLandingManager.OnTopicLandingListener() {
            @Override
            public void onResult(boolean result) {

                // topicLoaded has to be set before bindTopic runs, because bindTopic reads it to
                // choose the opening tab.
                topicLoaded = result;
                // With no topic yet, fetchTopic loads one and TopicsActivity$2 binds it later;
                // otherwise the existing topic is bound at once.
                if (topic == null) {
                    fetchTopic(TopicsActivity.this);
                    return;
                }
                bindTopic(TopicsActivity.this, topic);
                updateToolbarTitle(TopicsActivity.this);
            }
        };
        // The landing check runs as a background task and reports to landingListener
        TaskBuilder builder = TaskBuilder.create(new TopicLandingManager.LoadAssessedIdsCallable(landingManager, this));
        // The callback receives topicId so it can check it against the assessed ids it loaded, and
        // then reports to landingListener.
        builder.callback = new TopicLandingManager.LoadAssessedIdsCallback(landingManager, landingListener, topicId);
        builder.caller = this;
        builder.start();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        BusProvider.getBus().unregister(this);
    }

    /**
     * Handles four bus event types: 1027 toggles follow through the header, 10289 and 10288 record
     * an unfollow or follow of this topic, and 3074 switches to the second tab. Other types are
     * ignored.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {

        if (event.type == 1027) {
            // Unlike the branches below, this toggle runs without checking the event's id.
            mHeaderLayout.mHeaderView.toggleFollow(this, topic, true);
        } else if (event.type == 10289) {
            String id = event.extras.getString("id");
            LogUtils.debug(logTag, "onEventMainThread topic unfollow " + id);
            // Only events for the topic on screen count; events carrying another topic's id are
            // ignored.
            if (topic != null && TextUtils.equals(topic.id, id)) {
                topic.isSubscribed = false;
                followStateChanged = true;
                // The menu is rebuilt only when the state really changed, which avoids an extra
                // rebuild after a tap on the menu's own follow button.
                if (updateSubscribedState()) {
                    invalidateOptionsMenu();
                }
            }
        } else if (event.type == 10288) {
            String id = event.extras.getString("id");
            LogUtils.debug(logTag, "onEventMainThread topic follow " + id);
            if (topic != null && TextUtils.equals(topic.id, id)) {
                topic.isSubscribed = true;
                followStateChanged = true;
                if (updateSubscribedState()) {
                    invalidateOptionsMenu();
                }
            }
        } else if (event.type == 3074) {
            Bundle bundle = event.extras;
            // The event must name this topic, and the pager needs more than one page, because
            // index 1 is the "new" tab that bindTopic puts second.
            if (bundle != null && TextUtils.equals(bundle.getString("topic_id"), topicId)) {
                if (mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 1) {
                    mViewPager.setCurrentItem(1);
                }
            }
        }
    }

    /**
     * The text of titleResId gets two trailing spaces, and the icon span replaces the first one. E.g.
     * "Topic" becomes "Topic  " with the span over index 5..6. The icon is a fixed 51x51 pixels,
     * not scaled by density.
     */
    private CharSequence buildTitleWithIcon(int titleResId, int iconResId) {

        String title = getString(titleResId) + " ";
        SpannableString spannableString = new SpannableString(title + " ");
        Drawable drawable = getResources().getDrawable(iconResId);
        drawable.setBounds(0, 0, 51, 51);
        spannableString.setSpan(new QuestionSpan(drawable, 1), title.length(), title.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Returns true on the first call or when the subscription differs from the recorded state, and
     * records the new value. For example, from -1 with isSubscribed true it stores 1 and returns
     * true; the same call again returns false. Callers must make sure topic is non-null.
     */
    private boolean updateSubscribedState() {
        if (subscribedState != -1 && subscribedState == (topic.isSubscribed ? 1 : 0)) {
            return false;
        } else {
            subscribedState = topic.isSubscribed ? 1 : 0;
            return true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uri", uri);
        // currentTab is written under the same "integer" key that onCreate reads back as
        // intentTabIndex.
        outState.putInt("integer", currentTab);
        outState.putParcelable("topic", topic);
    }

    /**
     * Makes the header's toolbar the support action bar, with a transparent, flat bar and a dark
     * back arrow. bindTopic calls it again and may then change the arrow to white for dark masks.
     */
    final void onFullScreenEntered() {

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setBackgroundDrawable((Drawable) null);
            bar.setDisplayUseLogoEnabled(false);
            bar.setDisplayShowTitleEnabled(true);
            bar.setElevation(0.0F);
        }
        mHeaderLayout.mToolBar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_black90));
        mHeaderLayout.mToolBar.setClickable(true);
        // mShadowDivider is hidden so that no line shows between toolbar and header.
        mShadowDivider.setVisibility(View.GONE);
        setSupportActionBar(mHeaderLayout.mToolBar);
    }

    /**
     * True only when the referrer matches the subject-page pattern (a known category followed by
     * digits and an optional query) and contains subjectId. The id only needs to appear somewhere
     * in the referrer string. An empty referrer or id gives false.
     */
    private boolean isReferFromSubject(String subjectId) {

        String referUri = getReferUri();
        if (!TextUtils.isEmpty(referUri) && !TextUtils.isEmpty(subjectId)) {
            Pattern subjectPattern = Pattern.compile(
                    "douban://talderex.com/(movie|tv|book|music|event|game|app|drama)/(\\d+)[/]?(\\?.*)?");
            return subjectPattern.matcher(referUri).matches() && referUri.contains(subjectId);
        }

        return false;
    }

    /**
     * Makes the title container visible and fills it from the topic, or empties both texts when no
     * topic is bound yet.
     */
    final void showTitle() {

        titleContainer.setVisibility(View.VISIBLE);
        if (topic != null) {
            mTitle.setText(topic.name);
            mSubTitle.setText(topic.cardSubtitle);
        } else {
            mTitle.setText(null);
            mSubTitle.setText(null);
        }
    }

    /**
     * Only clears the texts; the container stays visible.
     */
    final void hideTitle() {

        mTitle.setText(null);
        mSubTitle.setText(null);
    }

    /**
     * Called by the header layout with its scroll offset. When the offset reaches scrollThreshold,
     * it moves the title, rating overlay and follow control into the toolbar; when it drops below,
     * it reverses that. With threshold 462, an offset of 470 shows the title once, further offsets
     * above 462 do nothing, and an offset of 400 hides it again.
     */
    @Override
    public final void onOffsetUpdate(int verticalOffset) {

        if (mHeaderLayout == null || topic == null) {
            return;
        }
        // Nothing happens until TopicsActivity$12 has measured the follow button and set a
        // non-zero threshold.
        if (mHeaderLayout.mHeaderView.getFollowBtnHeight() <= 0 || scrollThreshold == 0) {
            return;
        }
        if (verticalOffset >= scrollThreshold) {
            if (!titleShown) {
                titleShown = true;
                // The toolbar's own title is cleared so that it does not show next to the custom
                // title.
                mHeaderLayout.mToolBar.setTitle("");
                showTitle();
                if (titleSubTitleLayout != null) {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.toolbar_slide_fade_in_from_bottom);
                    // TopicsActivity$6 clears the toolbar title again and fills the custom title
                    // when the slide-in ends.
                    animation.setAnimationListener(new TopicsActivity$6(this));
                    titleSubTitleLayout.startAnimation(animation);
                }
                if (ratingOverlay != null) {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.toolbar_slide_fade_out_to_top);
                    // TopicsActivity$7 sets the overlay to GONE once it has slid out.
                    animation.setAnimationListener(new TopicsActivity$7(this));
                    ratingOverlay.startAnimation(animation);
                }
                if (followMenuItem != null) {
                    // The toolbar follow item replaces the header button only when
                    // followStateChanged is true. INVISIBLE keeps the header button's space, so
                    // the header's height stays the same.
                    if (followStateChanged) {
                        followMenuItem.setVisible(true);
                        Animation animation = AnimationUtils.loadAnimation(this, R.anim.toolbar_slide_fade_in_from_bottom);
                        followMenuItem.getActionView().startAnimation(animation);
                        mHeaderLayout.mHeaderView.mBtnFollow.setVisibility(View.INVISIBLE);
                    } else {
                        followMenuItem.setVisible(false);
                    }
                }
            }
        } else if (verticalOffset < scrollThreshold && titleShown) {
            titleShown = false;
            hideTitle();
            if (titleSubTitleLayout != null) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.toolbar_slide_fade_out_to_bottom);
                // TopicsActivity$4 clears the texts, shows the overlay and restores the toolbar
                // title when the slide-out ends.
                animation.setAnimationListener(new TopicsActivity$4(this));
                titleSubTitleLayout.startAnimation(animation);
                // The overlay slides back in right away, while the title is still sliding out.
                if (ratingOverlay != null) {
                    ratingOverlay.setVisibility(View.VISIBLE);
                    Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.toolbar_slide_fade_in_from_top);
                    ratingOverlay.startAnimation(fadeIn);
                }
            }
            if (followMenuItem != null) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.toolbar_slide_fade_out_to_bottom);
                // TopicsActivity$5 hides the menu item and shows the header button again after the
                // slide-out.
                animation.setAnimationListener(new TopicsActivity$5(this));
                followMenuItem.getActionView().startAnimation(animation);
            }
        }
    }

    /**
     * A missing topic or mask type counts as light, so dark styling needs an explicit non-light
     * maskType.
     */
    private static boolean isLightMask(GalleryTopic topic) {

        return (topic == null) || (TextUtils.isEmpty(topic.maskType) || TextUtils.equals(topic.maskType, "light"));
    }

    /**
     * Inflates the topic menu and wires its follow item. The item shows only when the title is in
     * the toolbar and followStateChanged is true. It is rebuilt on each invalidateOptionsMenu,
     * which bindTopic and the follow bus events trigger.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.activity_menu_topic, menu);
        followMenuItem = menu.findItem(R.id.follow);
        if (followMenuItem != null && topic != null) {
            followMenuItem.setVisible(titleShown);
            final TwoStatusViewImpl followButton = (TwoStatusViewImpl) followMenuItem.getActionView();
            // The action view reflects the topic's current subscription before it is shown.
            NewTopicHeaderView.updateFollowButton(topic, followButton);
            if (!followStateChanged) {
                followMenuItem.setVisible(false);
            }
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mHeaderLayout != null && topic != null) {
                        if (!FrodoAccountManager.getInstance().isLogin()) {
                            LoginUtils.login(TopicsActivity.this, "topic");

                        } else if (NewTopicHeaderView.isTopicCreator(topic)) {
                            TopicInviteFriendsActivity.launch(TopicsActivity.this, topic.id);

                        } else {
                            if (topic.isSubscribed) {
                                new AlertDialog.Builder(TopicsActivity.this)
                                        .setTitle(null)
                                        .setMessage(R.string.not_follow_topic)
                                        .setNegativeButton(R.string.cancel, null)
                                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                followStateChanged = true;
                                                // The expected state is recorded before the toggle.
                                                // When the matching bus event arrives,
                                                // updateSubscribedState then returns false and the
                                                // menu is not rebuilt a second time.
                                                subscribedState = 0;
                                                mHeaderLayout.mHeaderView.toggleSubscription(
                                                        TopicsActivity.this, topic, followButton, true);
                                            }
                                        }).show();
                            } else {
                                followStateChanged = true;
                                // Same as above for a follow: subscribedState becomes 1, so the
                                // later follow event for this topic changes nothing more in the
                                // menu.
                                subscribedState = 1;
                                mHeaderLayout.mHeaderView.toggleSubscription(TopicsActivity.this, topic, followButton, true);
                            }
                        }
                    }
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The base class creates the share menu view; it is styled only after that call.
        boolean res = super.onPrepareOptionsMenu(menu);

        if (shareMenuView != null) {
            // A light mask gets the light share icon, and a dark mask gets the other style.
            shareMenuView.setLightMode(isLightMask(topic));
        }

        return res;
    }

    /**
     * Sharing is offered only for a loaded, public topic.
     */
    @Override
    public final boolean isShareEnabled() {

        return topic != null && topic.isPublic;
    }

    @Override
    public final IShareable getShareable() {

        return topic;
    }

    /**
     * Moves the page content 15dp to the right over 200 ms, holds it for 100 ms, then bounces it
     * back over 200 ms, 500 ms in all. Both cancel and end reset the translation, so an
     * interrupted shake never leaves the content shifted.
     */
    @Override
    public void shake() {

        int startTranslationXValue = UIUtils.dip2px(this, 15f);
        int firstStepDuration = 200;
        Animator firstStep = ObjectAnimator.ofFloat(
                mScrollView, View.TRANSLATION_X, 0, startTranslationXValue).setDuration(firstStepDuration);
        firstStep.setInterpolator(new AccelerateDecelerateInterpolator());
        int secondStepDuration = 100;
        Animator secondStep = ObjectAnimator.ofFloat(mScrollView,
                View.TRANSLATION_X, startTranslationXValue, startTranslationXValue).setDuration(secondStepDuration);
        int thirdStepDuration = 200;
        Animator thirdStep = ObjectAnimator.ofFloat(mScrollView,
                View.TRANSLATION_X, startTranslationXValue, 0).setDuration(thirdStepDuration);
        thirdStep.setInterpolator(new BounceInterpolator());
        AnimatorSet set = new AnimatorSet();
        // The steps play one after another: out, hold, back.
        set.playSequentially(firstStep, secondStep, thirdStep);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {

                mScrollView.setTranslationX(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                mScrollView.setTranslationX(0);
            }
        });

        set.start();
    }

    /**
     * Requests the topic by the path of the activity's uri; TopicsActivity$2 handles the response.
     */
    static void fetchTopic(TopicsActivity activity) {
        HttpRequest.Builder builder = TopicApi.getGalleryTopic(Uri.parse(activity.uri).getPath());
        builder.listener = new TopicsActivity$2(activity);
        builder.body = activity;
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    /**
     * Copies the topic into the activity's fields and builds the whole page from it. It is called
     * from the landing callback and from TopicsActivity$2, always on the main thread and always
     * followed by updateToolbarTitle. topic must be non-null, because many later steps read it
     * without a check.
     */
    static void bindTopic(TopicsActivity activity, GalleryTopic topic) {
        activity.topic = topic;
        activity.topicName = activity.topic.name;
        activity.topicId = activity.topic.id;
        // contentType 2 marks a subject topic. Further down, 3, 4, 5 and 6 select the video,
        // year-look, theme-game and long-video variants of the post button.
        activity.isSubjectTopic = activity.topic.contentType == 2;
        activity.isPublic = activity.topic.isPublic;
        // isCreator keeps its previous value when the topic has no creator.
        if (activity.topic.creator != null) {
            activity.isCreator = TextUtils.equals(activity.topic.creator.id,
                    FrodoAccountManager.getInstance().getUserId());
        }

        // followStateChanged ends up true exactly for public topics the user has not subscribed
        // to, so the toolbar follow item is offered only where following is possible.
        if (!topic.isSubscribed && topic.isPublic) {
            activity.followStateChanged = true;
        } else {
            activity.followStateChanged = false;
        }
        // Two fixed tabs come first, "hot" at index 0 and "new" at index 1, followed by any tabs
        // the topic defines. Event 3074 and the subscription-based choice below depend on this
        // order.
        List<GalleryTopicTab> galleryTopicTabs = new ArrayList<>();
        GalleryTopicTab tab = new GalleryTopicTab();
        tab.name = activity.getString(R.string.topic_title_hot);
        tab.type = "hot";
        galleryTopicTabs.add(tab);

        GalleryTopicTab tab2 = new GalleryTopicTab();
        tab2.name = activity.getString(R.string.topic_title_new);
        tab2.type = "new";
        galleryTopicTabs.add(tab2);

        if (activity.topic.topicTabs != null && activity.topic.topicTabs.size() > 0) {
            galleryTopicTabs.addAll(activity.topic.topicTabs);
        }
        PagerAdapter adapter = new TopicsViewPagerAdapter(
                activity.getSupportFragmentManager(),
                activity, activity.topicId, activity.topicName, activity.focused, activity.isCreator,
                activity.isPublic, activity.topic.contentType, galleryTopicTabs);
        activity.mViewPager.setAdapter(adapter);

        // After the landing check, subscribers open on "new" (1) and others on "hot" (0); without
        // it the requested index is used. For example, intentTabIndex 3 with two topic tabs gives
        // four pages and selects index 3, while -1 fails the range check and leaves page 0.
        if (activity.topicLoaded) {
            if (activity.topic.isSubscribed) {
                activity.currentTab = 1;
            } else {
                activity.currentTab = 0;
            }
        } else {
            activity.currentTab = activity.intentTabIndex;
        }
        activity.mTabStrip.setViewPager(activity.mViewPager);
        activity.mTabStrip.setVisibility(View.VISIBLE);
        if (activity.currentTab >= 0 && activity.currentTab < adapter.getCount()) {
            activity.mViewPager.setCurrentItem(activity.currentTab);
            activity.mTabStrip.postInvalidate();
        }
        // Each topic id is added to the landing manager's list at most once.
        TopicLandingManager landingManager = activity.landingManager;
        if (landingManager != null) {
            String landedTopicId = activity.topicId;
            if (landingManager.assessedIds == null) {
                landingManager.assessedIds = new ArrayList<>();
            }
            // The background save runs only when a new id was added, so revisiting a topic writes
            // nothing.
            if (!landingManager.assessedIds.contains(landedTopicId)) {
                landingManager.assessedIds.add(landedTopicId);
                // Only the most recent 50 topic ids are kept
                if (landingManager.assessedIds.size() > 50) {
                    landingManager.assessedIds.remove(0);
                }
                TaskBuilder builder = TaskBuilder.create(new TopicLandingManager.SaveAssessedIdsCallable(landingManager, activity));
                // The save task is tied to the application context and not to this activity.
                builder.caller = activity.getApplicationContext();
                builder.start();
            }
        }
        // Re-applies the toolbar setup before the mask-based arrow colour is chosen.
        activity.onFullScreenEntered();
        // The arrow and status-bar icons follow the mask: dark on a light mask, white on a dark
        // one.
        if (isLightMask(topic)) {
            activity.mHeaderLayout.mToolBar.setNavigationIcon(
                    ContextCompat.getDrawable(activity, R.drawable.ic_arrow_back_black90));
            activity.statusBarLightMode();
        } else {
            activity.mHeaderLayout.mToolBar.setNavigationIcon(
                    ContextCompat.getDrawable(activity, R.drawable.ic_arrow_back_white));
            activity.statusBarDarkMode();
        }
        activity.invalidateOptionsMenu();
        // Invite information is requested only for public topics whose uri has an inviter query
        // parameter; TopicsActivity$15 shows the guide.
        if (activity.topic != null && activity.topic.isPublic) {
            LogUtils.debug("TopicsActivity", "GalleryTopic=" + activity.topic);
            String inviter = Uri.parse(activity.uri).getQueryParameter("inviter");
            if (!TextUtils.isEmpty(inviter)) {
                HttpRequest.Builder builder = TopicApi.getTopicInviteInfo(Uri.parse(activity.uri).getPath(), inviter);
                builder.listener = new TopicsActivity$15(activity);
                builder.body = activity;
                HttpRequest request = builder.build();
                FrodoApi.getInstance().submit(request);
            }
        }
        activity.invalidateOptionsMenu();
        boolean isFocusedSubject = activity.topic.focusedSubject != null
                && activity.topic.contentType == 2;
        boolean isVideo = activity.topic.contentType == 3;
        boolean isYearLook = activity.topic.contentType == 4;
        boolean isThemeGame = activity.topic.contentType == 5;
        boolean isLongVideo = activity.topic.contentType == 6;
        // The toolbar title colours follow the same light or dark choice as the arrow.
        if (isLightMask(activity.topic)) {
            activity.mTitle.setTextColor(activity.getResources().getColor(R.color.black_transparent_90));
            activity.mSubTitle.setTextColor(activity.getResources().getColor(R.color.black_transparent_50));
        } else {
            activity.mTitle.setTextColor(activity.getResources().getColor(R.color.white));
            activity.mSubTitle.setTextColor(activity.getResources().getColor(R.color.white_transparent_50));
        }
        // Types 3, 5 and 6 use TopicsActivity$8, or TopicsActivity$9 when the topic has an icon.
        // Type 4 gets the video post button (TopicsActivity$10), and every other type gets
        // TopicsActivity$11. For example, type 5 with a topicIcon shows the icon container and
        // opens the media editor.
        if (!isVideo && !isThemeGame && !isLongVideo) {
            if (isYearLook) {
                activity.fabImageContainer.setVisibility(View.GONE);
                // In each branch the post button shows only for public topics.
                activity.fabPost.setVisibility(topic.isPublic ? View.VISIBLE : View.GONE);
                ((FloatingActionButton) activity.fabPost).setImageResource(R.drawable.ic_record_video_l_white100);
                activity.fabPost.setOnClickListener(new TopicsActivity$10(activity));
            } else {
                activity.fabImageContainer.setVisibility(View.GONE);
                activity.fabPost.setVisibility(topic.isPublic ? View.VISIBLE : View.GONE);
                activity.fabPost.setOnClickListener(new TopicsActivity$11(activity, isFocusedSubject));
            }
        } else if (TextUtils.isEmpty(activity.topic.topicIcon)) {
            activity.fabImageContainer.setVisibility(View.GONE);
            activity.fabPost.setVisibility(topic.isPublic ? View.VISIBLE : View.GONE);
            activity.fabPost.setOnClickListener(new TopicsActivity$8(activity, isThemeGame, isLongVideo));
        } else {
            activity.fabPost.setVisibility(View.GONE);
            activity.fabImageContainer.setVisibility(View.VISIBLE);
            activity.fabTitle.setText(topic.createButtonText);
            // The icon is resized to 22dp, with a transparent placeholder and error image.
            final int fabIconSize = UIUtils.dip2px(activity, 22.0f);
            ImageLoaderManager.load(topic.topicIcon).placeholder(
                    R.drawable.transparent).error(R.drawable.transparent)
                    .resize(fabIconSize, fabIconSize).into(activity.fabIcon, null);
            activity.fabImageContainer.setOnClickListener(new TopicsActivity$9(activity, isThemeGame, isLongVideo));
        }
        activity.mHeaderLayout.setExpandListener(activity);
        // The header keeps this activity only through a weak reference when it reports scroll
        // offsets to onOffsetUpdate.
        activity.mHeaderLayout.offsetCallback = new WeakReference<>(activity);
        NewTopicHeaderView headerView = activity.mHeaderLayout.mHeaderView;
        // Header texts follow the mask. On a light mask they use dark tones at 90, 70 and 50
        // percent, and on a dark mask they use white.
        if (topic != null) {
            if (NewTopicHeaderView.isLightMask(topic)) {
                headerView.contentTitle.setTextColor(headerView.getColor2(R.color.common_title_color_new));
                headerView.interactionText.setTextColor(headerView.getColor2(R.color.black_transparent_50));
                headerView.contentIntroText.setTextColor(headerView.getColor2(R.color.black_transparent_70));
                headerView.contentCreator.setTextColor(headerView.getColor2(R.color.black_transparent_70));
                if (headerView.create.getVisibility() == View.VISIBLE) {
                    headerView.create.setTextColor(headerView.getColor2(R.color.black_transparent_50));
                }
                headerView.create.setTextColor(headerView.getColor2(R.color.black_transparent_50));
            } else {
                headerView.contentTitle.setTextColor(headerView.getColor2(R.color.white));
                headerView.interactionText.setTextColor(headerView.getColor2(R.color.douban_white_50_percent));
                headerView.contentIntroText.setTextColor(headerView.getColor2(R.color.white));
                headerView.contentCreator.setTextColor(headerView.getColor2(R.color.white));
                if (headerView.create.getVisibility() == View.VISIBLE) {
                    headerView.create.setTextColor(headerView.getColor2(R.color.douban_white_50_percent));
                }
                headerView.create.setTextColor(headerView.getColor2(R.color.white_transparent_60));
            }
            if (!TextUtils.isEmpty(topic.name)) {
                headerView.contentTitle.setText(topic.name.trim());
            }
            // An empty introduction hides its line; otherwise a one-shot layout listener receives
            // the header and topic after the text is laid out.
            if (TextUtils.isEmpty(topic.introduction)) {
                headerView.contentIntroText.setVisibility(View.GONE);
            } else {
                headerView.contentIntroText.setText(Utils.formatText(topic.introduction));
                headerView.contentIntroText.setVisibility(View.VISIBLE);
                ViewHelper.addOneShotLayoutListener(headerView.contentIntroText, true, new NewTopicHeaderView.IntroLayoutListener(headerView, topic));
            }
            // A related group with an id is shown in place of the creator, with a
            // rounded-rectangle avatar of 4dp radius.
            if (topic.relateGroup != null && !TextUtils.isEmpty(topic.relateGroup.id)) {
                Group relateGroup = topic.relateGroup;
                if (relateGroup == null) {
                    headerView.contentContainer.setVisibility(View.GONE);
                } else {
                    headerView.contentContainer.setVisibility(View.VISIBLE);
                    headerView.avatar.setShape(CircleImageView.Shape.Rect);
                    headerView.avatar.setRectRadius(UIUtils.dip2px(headerView.getContext(), 4.0F));
                    ImageLoaderManager.loadAvatar(relateGroup.avatar).into(headerView.avatar, null);
                    // A group name that already ends with this character is shown as it is; any
                    // other name is put into the group_of_name template.
                    if (relateGroup.name.endsWith("\u7ec4")) {
                        headerView.contentCreator.setText(relateGroup.name);
                    } else {
                        headerView.contentCreator.setText(String.format(Res.getString(R.string.group_of_name),
                                relateGroup.name));
                    }
                    headerView.contentContainer.setOnClickListener(new NewTopicHeaderView.GroupClickListener(headerView, relateGroup));
                }
            } else {
                // Without a group, the creator is shown instead. A topic with neither hides the
                // container.
                User creator = topic.creator;
                if (creator == null) {
                    headerView.contentContainer.setVisibility(View.GONE);
                } else {
                    headerView.contentContainer.setVisibility(View.VISIBLE);
                    ImageLoaderManager.loadAvatar(creator.avatar).into(headerView.avatar, null);
                    headerView.contentCreator.setText(creator.name);
                    headerView.contentContainer.setOnClickListener(new NewTopicHeaderView.AuthorClickListener(headerView, creator));
                }
            }
            headerView.interactionText.setText(topic.cardSubtitle);
            // Public topics get the follow button and the interaction line. Non-public topics hide
            // both and show the subtitle in a review hint instead.
            if (topic.isPublic) {
                headerView.mBtnFollow.setVisibility(View.VISIBLE);
                NewTopicHeaderView.updateFollowButton(topic, headerView.mBtnFollow);
                headerView.mBtnFollow.setOnClickListener(new NewTopicHeaderView.FollowClickListener(headerView, topic));
            } else {
                headerView.interactionText.setVisibility(View.GONE);
                headerView.mBtnFollow.setVisibility(View.GONE);
            }
            headerView.create.setVisibility(View.VISIBLE);
            if (!topic.isPublic) {
                headerView.mReviewHint.setVisibility(View.VISIBLE);
                headerView.mReviewHint.setText(topic.cardSubtitle);
            }
        }
        // If topic.maskColor does not parse, the previous mask colour is kept.
        activity.maskColor = Utils.parseColorOrDefault(topic.maskColor, activity.maskColor);
        // The window background takes the mask colour, so any area not covered by a view matches
        // the header.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(activity.maskColor));

        // Same condition as in updateToolbarTitle: a rated subject card, on a page not opened from
        // that subject's page.
        if (activity.topic != null
                && activity.topic.subjectCard != null
                && activity.topic.subjectCard.rating != null
                && !activity.isReferFromSubject(activity.topic.subjectCard.id)) {
            activity.ratingOverlay = new RatingToolbarOverlayView(activity);
            activity.ratingOverlay.bindData(activity.topic.subjectCard.coverUrl,
                    activity.topic.subjectCard.title,
                    activity.topic.subjectCard.rating != null ? activity.topic.subjectCard.rating.rating : null,
                    activity.topic.subjectCard.uri);
            activity.titleContainer.addView(activity.ratingOverlay);
            activity.ratingOverlay.mTitle.setTextColor(activity.getResources().getColor(R.color.douban_gray));
            activity.ratingOverlay.mRatingText.setTextColor(
                    activity.getResources().getColor(R.color.douban_gray_55_percent));
            activity.ratingOverlay.setArrowIcon(R.drawable.ic_arrow_forward_xs_black50);
            // The overlay takes the place of the toolbar title, so the title is cleared.
            activity.mHeaderLayout.mToolBar.setTitle("");
        }
        // TopicsActivity$12 runs once the main queue is idle, after layout, and sets
        // scrollThreshold from the follow button's position.
        Looper.myQueue().addIdleHandler(new TopicsActivity$12(activity));
        // TopicsActivity$13 then waits for the header's next layout to size and paint the
        // background.
        new Handler().post(new TopicsActivity$13(activity, topic));

        // Non-public topics also show the in-review banner.
        if (!topic.isPublic) {
            activity.mTopicInReview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses between two toolbar modes. A rated subject card not opened from its own page keeps
     * the toolbar title empty for the rating overlay. Otherwise the custom title container is
     * hidden and the toolbar shows "topic title plus tip icon", which opens the creation hint when
     * tapped.
     */
    static void updateToolbarTitle(TopicsActivity activity) {
        if (activity.topic != null
                && activity.topic.subjectCard != null
                && activity.topic.subjectCard.rating != null
                && !activity.isReferFromSubject(activity.topic.subjectCard.id)) {
            activity.mHeaderLayout.mToolBar.setTitle("");
        } else {
            activity.titleContainer.setVisibility(View.GONE);
            activity.mHeaderLayout.mToolBar.setTitleViewEnabled(true);
            activity.mHeaderLayout.mToolBar.titleView.setOnClickListener(new TopicsActivity$3(activity));
            // The icon and text colour follow the mask; before a topic is bound, the dark icon is
            // used with grey text.
            if (activity.topic != null) {
                if (isLightMask(activity.topic)) {
                    activity.mHeaderLayout.mToolBar.setTitle(activity.buildTitleWithIcon(R.string.topic_title, R.drawable.ic_tips_s_black50));
                    activity.mHeaderLayout.mToolBar.titleView.setTextColor(Res.getColor(R.color.black_transparent_90));
                } else {
                    activity.mHeaderLayout.mToolBar.setTitle(activity.buildTitleWithIcon(R.string.topic_title, R.drawable.ic_tips_s_white60));
                    activity.mHeaderLayout.mToolBar.titleView.setTextColor(Res.getColor(R.color.white));
                }
            } else {
                activity.mHeaderLayout.mToolBar.titleView.setTextColor(Res.getColor(R.color.douban_gray));
                activity.mHeaderLayout.mToolBar.setTitle(activity.buildTitleWithIcon(R.string.topic_title, R.drawable.ic_tips_s_black50));
            }
        }
    }

    /**
     * Sends a click_activity_publish event whose JSON holds the given type and a fixed source. A
     * JSON error is only printed, so tracking never interrupts the click.
     */
    static void trackPublishClick(TopicsActivity activity, String type) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", type);
            obj.put("source", "gallery_topic_publisher");
            Tracker.trackEvent(activity, "click_activity_publish", obj.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sends add_gallery_article_choose with action and type. channel_id is taken from a
     * channel-page referrer, for example 42 from a path ending in /channel/42. It is "" for any
     * other referrer and left out when there is no referrer.
     */
    static void trackArticleChoose(TopicsActivity activity, String type, String action) {
        try {
            JSONObject obj = new JSONObject();
            if (!TextUtils.isEmpty(activity.getReferUri())) {
                String referUri = activity.getReferUri();
                Matcher m = Pattern.compile("douban://talderex.com/channel/(\\d+)[/]?(\\?.*)?").matcher(referUri);
                obj.put("channel_id", m.matches() ? m.group(1) : "");
            }
            obj.put("action", action);
            obj.put("type", type);
            Tracker.trackEvent(activity, "add_gallery_article_choose", obj.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Loads the cover into the TopicsActivity$14 target, creating it on the first call and reusing
     * it after that.
     */
    static void loadBackgroundImage(TopicsActivity activity, String coverPicUrl) {
        if (activity.backgroundTarget == null) {
            activity.backgroundTarget = new TopicsActivity$14(activity);
        }
        ImageLoaderManager.load(coverPicUrl).into(activity.backgroundTarget);
    }

    // Draws the header background into a toolbar-sized bitmap; null until the views are laid out
    static Drawable createToolbarBackground(TopicsActivity activity) {
        // Both heights are 0 until layout has run, and the method then returns null.
        final int toolbarHeight = activity.mHeaderLayout.mToolBar.getHeight();
        final int headerLayoutHeight = activity.mHeaderLayout.getHeight();
        if (toolbarHeight > 0 && headerLayoutHeight > 0) {
            // The bitmap is one toolbar tall and one screen wide, so drawing the header views into
            // it keeps only their top strip. For example, a screen 1080 pixels wide with a
            // 168-pixel toolbar gives 1080 x 168 x 4 = 725,760 bytes.
            Bitmap viewConversionBitmap = Bitmap.createBitmap(UIUtils.getScreenWidth(activity),
                    toolbarHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(viewConversionBitmap);
            // The image is drawn first and the gradient over it, the same stacking as in the
            // header. The image is skipped when it has not loaded yet.
            if (activity.backgroundImage.getDrawable() != null) {
                activity.backgroundImage.draw(canvas);
            }
            activity.gradientBackground.draw(canvas);
            return new BitmapDrawable(viewConversionBitmap);
        }
        return null;
    }

    /**
     * Shows the invite tip near the bottom of the screen with the inviter's avatar, name and
     * optional postscript. A null anchor shows nothing. The dialog is created once and reused.
     * topicInviteInfo.inviter must be non-null, which TopicsActivity$15 checks before calling.
     */
    static void showInviteGuide(TopicsActivity activity, View anchor, TopicInviteInfo topicInviteInfo) {
        if (anchor != null) {
            if (activity.inviteGuideDialog == null) {
                activity.inviteGuideDialog = new EasyDialog(activity);
            }
            int windowWidth = UIUtils.getScreenWidth(activity);
            int screenHeight = UIUtils.getScreenHeight(activity);
            int width;
            int height;
            int x;

            // Subject topics get 56dp by 56dp margins with the tip at half the screen width;
            // others get 20dp by 100dp at a quarter of the width.
            if (activity.isSubjectTopic) {
                width = UIUtils.dip2px(activity, 56.0f);
                height = UIUtils.dip2px(activity, 56.0f);
                x = windowWidth / 2;
            } else {
                width = UIUtils.dip2px(activity, 20.0f);
                height = UIUtils.dip2px(activity, 100.0f);
                x = windowWidth / 4;
            }
            int[] location = new int[2];
            location[0] += x;
            // The tip sits 46dp above the bottom of the screen (-50dp + 4dp). At density 3 on a
            // 1920-pixel-high screen, that gives 1920 - 150 + 12 = 1782.
            location[1] = screenHeight - UIUtils.dip2px(activity, 50.0f) + UIUtils.dip2px(activity, 4.0f);
            activity.inviteGuideDialog
                    .setLayoutResourceId(R.layout.layout_topic_invite_guide)
                    .setBackgroundColor(Res.getColor(
                            R.color.background_color_black))
                    .setGravity(EasyDialog.GRAVITY_BOTTOM)
                    .setLocation(location)
                    .setTouchOutsideDismiss(false)
                    .setMarginLeftAndRight(width, height)
                    .setOutsideColor(Res.getColor(R.color.transparent))
                    .setCancelable(true)
                    .setMatchParent(false)
                    .show();
            View view = activity.inviteGuideDialog.getTipViewInstance();
            ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
            TextView title = (TextView) view.findViewById(R.id.title);
            ImageView quotationMark = (ImageView) view.findViewById(R.id.quotation_mark);
            TextView subtitle = (TextView) view.findViewById(R.id.sub_title);
            ImageView close = (ImageView) view.findViewById(R.id.close);
            ImageLoaderManager.load(topicInviteInfo.inviter.avatar).into(avatar, null);
            title.setText(activity.getString(R.string.topic_invite_title, topicInviteInfo.inviter.name));
            // The quotation mark and subtitle show only when there is a postscript.
            if (!TextUtils.isEmpty(topicInviteInfo.postscript)) {
                quotationMark.setVisibility(View.VISIBLE);
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(topicInviteInfo.postscript);
            } else {
                quotationMark.setVisibility(View.GONE);
                subtitle.setVisibility(View.GONE);
            }
            close.setOnClickListener(new TopicsActivity$16(activity));
        }
    }
}
