/*
 * Shows one group discussion topic: the topic body in a web view, with tabs for comments,
 * reactions, reshares and collections, plus a social bar, a toolbar overlay and a join-group menu
 * button. Loaded data flows through bindTopic, which sets up the social bar, the comment
 * fragments, the toolbar overlay and analytics; options menus are rebuilt from the shared `data`
 * field each time invalidateOptionsMenu is called. Posting or replying needs membership, so both
 * first pass through checkMemberAndJoin and, for subject groups, a community exam. Admin actions
 * (delete, lock, elite, ban) call GroupApi, then update local state and post bus events so other
 * screens can follow.
 */
package com.talderex.frodo.group.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.login.DoubanLoginHelper;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarView;
import com.talderex.frodo.baseproject.rexxar.view.RexxarActivity;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CommentMenuActionInterface;
import com.talderex.frodo.fangorns.model.Comment;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.GroupTopicPhoto;
import com.talderex.frodo.fangorns.model.IAddDouListAble;
import com.talderex.frodo.fangorns.model.IReportAble;
import com.talderex.frodo.fangorns.model.IShareToolbar;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.GroupUriHandler;
import com.talderex.frodo.group.GroupUtils;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.GroupPagedCommentsFragment;
import com.talderex.frodo.group.fragment.HintDialog;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.group.richedit.GroupTopicEditorActivity;
import com.talderex.frodo.group.view.GroupTopicRexxarView;
import com.talderex.frodo.group.view.ReasonSelectDialog;
import com.talderex.frodo.network.ApiError;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.structure.activity.RexxarHeaderContentStructureActivity;
import com.talderex.frodo.structure.comment.CommentBanUserDelegate;
import com.talderex.frodo.structure.comment.CommentDeleteDelegate;
import com.talderex.frodo.structure.comment.StructCommentsFragment;
import com.talderex.frodo.structure.fragment.CollectionsFragment;
import com.talderex.frodo.structure.fragment.ReactionsFragment;
import com.talderex.frodo.structure.fragment.ResharesFragment;
import com.talderex.frodo.structure.helper.HtmlHelper;
import com.talderex.frodo.structure.view.SubTitleToolbarOverlayView;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.rexxar.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Topic screen built on the header/content structure activity. It also serves as the ban and
 * delete delegate for its own comment fragments, so the comment lists ask it whether a comment may
 * be deleted or its author banned.
 */
public class GroupTopicActivity extends RexxarHeaderContentStructureActivity<GroupTopic> implements CommentBanUserDelegate, CommentDeleteDelegate {
    /**
     * Puts the topic URI in both "uri" and "page_uri". With no parent intent it needs a non-null
     * activity and starts just the topic; otherwise it starts the parent and topic together.
     */
    public static void startWithIntent(Activity activity, String uri, Intent intent) {
        if (intent == null) {
            if (activity == null) {
                return;
            }
            Intent i = new Intent(activity, GroupTopicActivity.class);
            i.putExtra("uri", uri);
            i.putExtra("page_uri", uri);
            activity.startActivity(i);
        } else {
            Intent i = new Intent(activity, GroupTopicActivity.class);
            i.putExtra("uri", uri);
            i.putExtra("page_uri", uri);
            // startActivities stacks the intents in array order, so the given parent sits under
            // the topic and is what Back returns to.
            activity.startActivities(new Intent[]{intent, i});
        }
    }

    /**
     * Same as startWithIntent, but also passes "pos" and "ugc_type" so the screen can open at a
     * given position; setupFragments uses the position for the alternate comments fragment.
     */
    public static void startWithPosition(Activity activity, String uri, int pos, String ugcType, Intent intent) {
        if (intent == null) {
            if (activity == null) {
                return;
            }
            Intent i = new Intent(activity, GroupTopicActivity.class);
            i.putExtra("uri", uri);
            i.putExtra("page_uri", uri);
            i.putExtra("pos", pos);
            i.putExtra("ugc_type", ugcType);
            activity.startActivity(i);
        } else {
            Intent i = new Intent(activity, GroupTopicActivity.class);
            i.putExtra("uri", uri);
            i.putExtra("page_uri", uri);
            i.putExtra("pos", pos);
            i.putExtra("ugc_type", ugcType);
            activity.startActivities(new Intent[]{intent, i});
        }
    }

    /**
     * Opens a topic already in memory by its own URI; it does nothing when either argument is
     * null.
     */
    public static void startFromTopic(Activity context, GroupTopic topic) {
        if (context == null || topic == null) {
            return;
        }

        Intent i = new Intent(context, GroupTopicActivity.class);
        i.putExtra("uri", topic.uri);
        i.putExtra("page_uri", topic.uri);
        context.startActivity(i);
    }

    /**
     * Caches a positive result of onShowRecommendContent. Once set it is never cleared, so the
     * measurement runs at most until the first true.
     */
    private boolean isLongContent = false;
    /**
     * Set when the exam screen is opened before a comment or reply. The exam-result bus event only
     * acts while this is true, and it always clears the flag.
     */
    private boolean waitingCommunityExam = false;
    /**
     * Script callback name from a web-view join request (event 4114). updateGroup runs it with the
     * group JSON, and the value stays set after use, so later updateGroup calls run it again.
     */
    private String rexxarJoinCallback;
    /**
     * The comment and its menu action are held while the delete-reason screen is open.
     * onActivityResult with request code 2 puts the chosen reason on the comment and completes the
     * deletion through the action.
     */
    RefAtComment pendingDeleteComment;
    CommentMenuActionInterface<RefAtComment> pendingDeleteAction;
    /**
     * Passed straight to each ReasonSelectDialog as its choices. No shown code assigns it, so it
     * stays null until something sets it.
     */
    String[] deleteReasons;

    /**
     * Comment to reply to once the exam passes; null means the retry is a plain postComment.
     */
    private RefAtComment pendingRefComment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole screen depends on `uri`, because buildUrl, the fragments and the bus filters
        // all use it, so it closes at once when there is none.
        if (TextUtils.isEmpty(uri)) {
            finish();
            return;
        }
    }

    @Override
    public String getSpareActivityUri() {
        return uri;
    }

    /**
     * Handles results only when the result is OK; both cases read extras from `data` without a
     * null check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Image picker result: only the first returned URI is used as the reply picture,
                // so picking three images attaches one.
                case 116:
                    ArrayList<Uri> uris = data.getParcelableArrayListExtra("image_uris");
                    if (uris != null && uris.size() > 0) {
                        socialBar.setSelectPicUri(uris.get(0));
                        socialBar.updateSelectPicState();
                    }

                    break;
                // Delete-reason result: it only takes effect when startDeleteReason has stored
                // both the comment and the action; otherwise the reason is dropped.
                case 2:
                    String reason = data.getStringExtra("reason");
                    if (pendingDeleteAction != null && pendingDeleteComment != null) {
                        pendingDeleteComment.deleteReason = reason;
                        pendingDeleteAction.onMenuReport(pendingDeleteComment, false);
                    }
                    break;
            }
        }
    }

    /**
     * The web view gets the refer URI, the same value isGroupReferUri and the 4115 event handler
     * compare against.
     */
    @Override
    public final FrodoRexxarView createRexxarView() {
        GroupTopicRexxarView view = new GroupTopicRexxarView(this);
        view.setReferUri(getReferUri());
        return view;
    }

    @Override
    public final void onDataLoaded(GroupTopic data) {
        bindTopic(data);
    }

    /**
     * Shared by onDataLoaded and bindData. The base class binds first so that `data` holds the
     * topic before anything below reads it.
     */
    private void bindTopic(GroupTopic topic) {
        super.bindData(topic);

        // For group admins only, the delete-reason list is requested before the rest of the
        // binding. The request is not tagged with the activity, unlike the admin requests further
        // down.
        if (data != null && data.group != null && data.group.isGroupAdmin()) {
            HttpRequest.Builder builder = GroupApi.getDeleteReasons();
            builder.listener = new GroupTopicActivity$1(this);
            HttpRequest request = builder.build();
            FrodoApi.getInstance().submit(request);
        }
        dismissDialog();
        socialBar.setItemInfo(topic.id, topic.type, getReferUri(), getActivityUri());
        socialBar.setMuteStatus(topic.isLocked);
        // Image replies are allowed only in official or subject groups; a topic with no group gets
        // false.
        socialBar.setCanReplyImage(topic.group != null && (topic.group.isOfficial || topic.group.isSubjectGroup));

        socialBar.setOnActionListener(new GroupTopicSocialActionAdapter(topic));

        // Any positive reactionType counts as reacted; zero or below leaves the react button
        // unchecked.
        socialBar.setReactChecked(topic.reactionType > 0);

        updateSocialCounts(topic.commentsCount, topic.reactionsCount, topic.resharesCount, topic.collectionsCount, topic.isCollected);
        // Caches the topic through the helper, then rebuilds the menu so the join button and extra
        // menu reflect the new membership.
        GroupTopicActivityHelper.cacheTopic(this, topic);

        invalidateOptionsMenu();

        // Either hides the join menu when the user came from this group's own page, or tints the
        // toolbar and shows the group overlay.
        getRecommendOffset();

        if (topic != null) {
            // Reshare tabs are enabled only while comments are open. The same flag is flipped
            // again in requestLockTopic and by edit events when the lock state changes.
            setReshareFragmentsFlag(data == null || !data.isLocked);

            // In ordinary groups the first comments tab of both the primary and secondary pagers
            // becomes read-only; official and subject groups instead keep replies from folding.
            // The cast assumes the first tab holds a StructCommentsFragment, as setupFragments
            // puts one there.
            if (!topic.group.isOfficial && !topic.group.isSubjectGroup) {
                if (pagerStatusHelper != null && pagerStatusHelper.primaryAdapter != null) {
                    int pos = pagerStatusHelper.primaryAdapter.getFirstTabIndex();
                    if (pos >= 0) {
                        ((StructCommentsFragment) pagerStatusHelper.primaryAdapter.getItem(pos)).readOnly = true;
                    }
                }

                if (pagerStatusHelper != null && pagerStatusHelper.secondaryAdapter != null) {
                    int pos = pagerStatusHelper.secondaryAdapter.getFirstTabIndex();
                    if (pos >= 0) {
                        ((StructCommentsFragment) pagerStatusHelper.secondaryAdapter.getItem(pos)).readOnly = true;
                    }
                }
            } else {
                // Same lookup as above: a negative first-tab index means no comments tab, so that
                // pager is skipped.
                if (pagerStatusHelper != null && pagerStatusHelper.primaryAdapter != null) {
                    int pos = pagerStatusHelper.primaryAdapter.getFirstTabIndex();
                    if (pos >= 0) {
                        ((StructCommentsFragment) pagerStatusHelper.primaryAdapter.getItem(pos)).disallowFoldedReply = true;
                    }
                }

                if (pagerStatusHelper != null && pagerStatusHelper.secondaryAdapter != null) {
                    int pos = pagerStatusHelper.secondaryAdapter.getFirstTabIndex();
                    if (pos >= 0) {
                        ((StructCommentsFragment) pagerStatusHelper.secondaryAdapter.getItem(pos)).disallowFoldedReply = true;
                    }
                }
            }
        }

        // Sends the open event with topic_id and, when known, group_id. A JSON failure is only
        // printed and does not stop the binding.
        try {
            JSONObject o = new JSONObject();
            if (topic != null) {
                o.put("topic_id", topic.id);
                if (topic.group != null) {
                    o.put("group_id", topic.group.id);
                }
                Tracker.trackEvent(this, "open_group_topic", o.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Social bar callbacks bound to one topic instance; the composer checks here read the
     * activity's `data` field, not the captured topic.
     */
    protected class GroupTopicSocialActionAdapter extends BaseSocialActionAdapter {
        private GroupTopic topic;

        public GroupTopicSocialActionAdapter(GroupTopic topic) {
            super();
            this.topic = topic;
        }

        /**
         * Always returns true, so the base reshare flow never runs. Private groups get a toast,
         * and every other topic opens the in-app reshare URI.
         */
        @Override
        public final boolean interceptReshare() {
            if (topic != null && topic.group != null && topic.group.isPrivate()) {
                Toaster.showAltText(GroupTopicActivity.this, Res.getStringById(R.string.private_group_reshare), GroupTopicActivity.this);
            } else {
                // Title, URI, abstract and first photo URL go in as query parameters; with no
                // photos the image_url parameter is an empty string.
                Uri.Builder builder = Uri.parse("douban://talderex.com/reshare").buildUpon();
                builder.appendQueryParameter("id", topic.id)
                        .appendQueryParameter("title", topic.title)
                        .appendQueryParameter("uri", topic.uri)
                        .appendQueryParameter("card_uri", topic.uri)
                        .appendQueryParameter("desc", topic.abstractString)
                        .appendQueryParameter("type", "group")
                        .appendQueryParameter("image_url", getFirstPhotoUrl(topic.photos));
                Utils.openUriWithFallback(GroupTopicActivity.this, builder.toString());
            }
            return true;
        }

        @Override
        public final boolean interceptCommentIconMode() {
            return super.interceptCommentIconMode();
        }

        /**
         * Returns false only for a member who needs no exam, which lets the base class open the
         * composer; every other path consumes the tap.
         */
        @Override
        public final boolean interceptCommentInput() {
            if (super.interceptCommentInput()) {
                return true;
            } else {
                // For members, a pending community exam in a subject group opens the exam screen
                // first; the 1124 event later retries postComment.
                if (hideBottomSheet()) {
                    User user = FrodoAccountManager.getInstance().getUser();
                    if (user != null && user.needCommunityExam && data.group != null && data.group.isSubjectGroup) {
                        waitingCommunityExam = true;

                        String data = "douban://talderex.com/user/" + user.id + "/examination?isTransparent=true&isPresent=true";
                        RexxarActivity.start(AppContext.getApplication(), data);
                        TrackUtils.trackEvent(AppContext.getApplication(), "start_group_quiz", new Pair[0]);
                    } else {
                        return false;
                    }
                } else {
                    // A non-member goes through the join flow, and postComment runs once joining
                    // succeeds.
                    checkMemberAndJoin(data.group, new Runnable() {
                        @Override
                        public void run() {
                            postComment();
                        }
                    });
                }
            }

            return true;
        }
    }

    /**
     * API code 4005 shows the topic-not-found toast and closes the screen; any other error goes to
     * the base handler.
     */
    @Override
    public final boolean handleError(FrodoError error) {
        ApiError apiError = error.apiError;
        if (apiError != null && apiError.code == 4005) {
            Toaster.showAltTextRes(this, R.string.error_topic_not_found, this);
            finish();
            return true;
        }
        return super.handleError(error);
    }

    /**
     * Always true, so the base class handles Back itself instead of leaving it to the default.
     */
    @Override
    public final boolean shouldInterceptBack() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Works out where the header ends: with a scroll range of 600 px and a 168 px toolbar,
     * headerER is 600 − 5 − 168 = 427, so any offset under 427 counts as the header area.
     */
    @Override
    public final void onOffsetUpdated(int verticalOffset, int appBarTotalScrollRange) {
        super.onOffsetUpdated(verticalOffset, appBarTotalScrollRange);
        int headerER = appBarTotalScrollRange - 5 - mStructureToolBarLayout.getToolbarHeight();
        if (verticalOffset < headerER) {
            // Coming from the group's own page removes the overlay and marks the header as shown,
            // which hides the join menu in onCreateOptionsMenu.
            if (isGroupReferUri(data.group.id)) {
                setToolbarOverlayView(null);
                headerOverlayShown = true;
                invalidateOptionsMenu();
                return;
            }
            // Builds the overlay only when it is not already a subtitle overlay, so repeated
            // scroll callbacks don't rebuild it.
            boolean headerShowed = toolbarOverlayView != null && toolbarOverlayView instanceof SubTitleToolbarOverlayView;
            if (!headerShowed) {
                getRecommendOffset();
                headerOverlayShown = false;
                invalidateOptionsMenu();
            }
        } else {
            // Outside the header area the join menu is suppressed through headerOverlayShown.
            headerOverlayShown = true;
            invalidateOptionsMenu();
        }
    }

    /**
     * Reads data.group without checks, so it must only run after a topic with a group is bound.
     */
    private void getRecommendOffset() {
        // Here headerOverlayShown = true hides the join menu, since the user already came from the
        // group's own page.
        if (isGroupReferUri(data.group.id)) {
            headerOverlayShown = true;
            invalidateOptionsMenu();
        } else {
            final Group group = data.group;
            animateFollowIn();
            SubTitleToolbarOverlayView overlayView = new SubTitleToolbarOverlayView(this);
            overlayView.bindData(group.avatar, group.name,
                    getResources().getString(R.string.channel_join_follow_desc_simple, group.memberCount),
                    group.uri);

            // Leaves 80 dp on the right so the overlay text doesn't run under a visible join
            // button; onCreateOptionsMenu later sets 70 dp once the menu is rebuilt.
            if (joinGroupMenuItem != null && joinGroupMenuItem.isVisible()) {
                overlayView.setPadding(0, 0, UIUtils.dip2px(this, 80.0F), 0);
            } else {
                overlayView.setPadding(0, 0, 0, 0);
            }
            setToolbarOverlayView(overlayView);
        }
    }

    /**
     * True when the refer URI points at this group. Both URI and id must be non-empty, so an empty
     * refer URI always gives false.
     */
    private boolean isGroupReferUri(String groupId) {
        String refUri = getReferUri();
        if (TextUtils.isEmpty(refUri) || TextUtils.isEmpty(groupId)) {
            return false;
        }

        // Containment is by substring: for group id 12, a refer URI containing 123 that matches
        // the detail pattern also returns true.
        if (GroupUriHandler.groupDetailItem.getPattern().matcher(refUri).matches()
                && refUri.contains(groupId)) {
            return true;
        }

        // Any refer URI containing "channel" and the id also counts, whether or not it matches the
        // detail pattern.
        if (refUri.contains("channel") && refUri.contains(groupId)) {
            return true;
        }

        return false;
    }

    /**
     * Returns the group's mask color as an int, falling back to the green resource color. A
     * missing "#" is added first, so "3a7bd5" is parsed as "#3a7bd5".
     */
    private int animateFollowOut() {
        String colorStr = data == null ? null : data.group.backgroundMaskColor;

        if (TextUtils.isEmpty(colorStr)) {
            return getResources().getColor(R.color.douban_green);
        }
        // Empty or null colors never reach parseColor; the method returns green early.
        if (!colorStr.startsWith("#")) {
            colorStr = "#" + colorStr;
        }

        int color;
        // parseColor throws on bad input such as "#zz"; the catch turns that into the same green
        // fallback.
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
            color = getResources().getColor(R.color.douban_green);
        }

        return color;
    }

    /**
     * Tints the toolbar with the group color; the join button in onCreateOptionsMenu uses the same
     * color for its text and icon.
     */
    private void animateFollowIn() {
        int color = animateFollowOut();
        applyColorToolbar(color);
    }

    /**
     * Builds two parallel sets of four tabs in a fixed order: comments, reactions, reshares,
     * collections. setupTabs takes the primary and alternate lists, matching the primary and
     * secondary adapters that bindTopic walks.
     */
    @Override
    public final void setupFragments(IShareable shareable) {
        GroupTopic topic = (GroupTopic) shareable;
        List<Fragment> fragments = new ArrayList<>();
        // The primary comments list starts at position 0, and comments are writable only when the
        // topic is unlocked.
        GroupPagedCommentsFragment commentsFragment = GroupPagedCommentsFragment.newInstance3(uri, 0, !topic.isLocked);
        commentsFragment.setTopic(data);
        commentsFragment.banUserDelegate = this;
        commentsFragment.deleteDelegate = this;
        // Only the primary fragment is given the group id; the alternate one is left without it.
        if (data.group != null) {
            commentsFragment.groupId = data.group.id;
        }
        commentsFragment.setUser(topic.getAuthor());
        commentsFragment.setItemClickListener(this);
        fragments.add(commentsFragment);
        fragments.add(ReactionsFragment.newInstance(uri));
        fragments.add(ResharesFragment.newInstance(uri));
        fragments.add(CollectionsFragment.newInstance(uri));

        List<Fragment> altFragments = new ArrayList<>();
        // The alternate comments list opens at initialPosition, so a "pos" extra from
        // startWithPosition takes effect only in this copy.
        GroupPagedCommentsFragment altCommentsFragment = GroupPagedCommentsFragment.newInstance3(uri, initialPosition, !topic.isLocked);
        altCommentsFragment.setTopic(data);
        altCommentsFragment.banUserDelegate = this;
        altCommentsFragment.deleteDelegate = this;
        altCommentsFragment.setUser(topic.getAuthor());
        altCommentsFragment.setItemClickListener(this);
        altFragments.add(altCommentsFragment);
        altFragments.add(ReactionsFragment.newInstance(uri));
        altFragments.add(ResharesFragment.newInstance(uri));
        altFragments.add(CollectionsFragment.newInstance(uri));

        // Tab titles come from the base class; both lists must keep the same order so tab indices
        // line up.
        setupTabs(tabTitles, fragments, altFragments);
        // Posting to the pager rebuilds the menu after the pager has run its pending work, rather
        // than inside this setup call.
        overlayViewPager.post(new Runnable() {
            @Override
            public void run() {
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public final IReportAble getReportable() {
        return (IReportAble) data;
    }

    /**
     * Comments are hidden for locked topics; with no topic yet, the base class decides.
     */
    @Override
    public final boolean shouldShowComments() {
        if (data != null) {
            return !data.isLocked;
        }

        return super.shouldShowComments();
    }

    /**
     * Decides whether the content is long enough to show recommended content. A text estimate of
     * 30 characters per line and photo heights are compared with the screen height minus the
     * toolbar and 100 dp; any positive result is cached in isLongContent.
     */
    @Override
    public final boolean onShowRecommendContent() {
        int height = 0;
        if (data == null) {
            return false;
        }

        if (isLongContent) {
            return true;
        }

        int showLines = 0;
        if (!TextUtils.isEmpty(data.content)) {
            String plainText = HtmlHelper.toPlainText(data.content);
            // Estimates lines as plain-text length / 30 with integer division: 650 characters
            // gives 21 lines, which is over 20 and counts as long at once; 600 characters gives 20
            // and goes on to the height check.
            showLines = plainText.trim().length() / 30;
            if (showLines > 20) {
                isLongContent = true;
                return true;
            }
        }

        // Photo heights are summed first; that sum alone can exceed the available height and
        // decide the result before the text is counted.
        if (data.photos != null && !data.photos.isEmpty()) {
            for (GroupTopicPhoto photo : data.photos) {
                height += photo.size.height;
            }

            // Available height is screen height minus toolbar height minus 100 dp, and the same
            // limit is used again below.
            if (height > UIUtils.getScreenHeight(GroupTopicActivity.this) -
                    mStructureToolBarLayout.getToolbarHeight() - UIUtils.dip2px(GroupTopicActivity.this, 100.0F)) {
                isLongContent = true;
                return true;
            }
        }

        // Adds 15 dp for each estimated line: at density 3, 20 lines add 20 × 45 = 900 px to the
        // photo heights.
        height += showLines * UIUtils.dip2px(GroupTopicActivity.this, 15.0F);

        if (height > UIUtils.getScreenHeight(GroupTopicActivity.this) -
                mStructureToolBarLayout.getToolbarHeight() - UIUtils.dip2px(GroupTopicActivity.this, 100.0F)) {
            isLongContent = true;
            return true;
        }

        return super.onShowRecommendContent();
    }

    /**
     * Turns the topic URI into the partial content URL by taking the first capture group of the
     * topic pattern.
     */
    @Override
    public final String buildUrl(String topicUri) {
        Matcher m = GroupUriHandler.topicItem.getPattern().matcher(topicUri);
        // A URI that doesn't match the pattern gives an empty id, and the URL becomes
        // ".../group/topic//_content".
        String topicId = m.matches() ? m.group(1) : "";
        return "douban://partial.talderex.com/group/topic/" + topicId + "/_content";
    }

    @Override
    public final String onFullScreenExited() {
        return data.title;
    }

    /**
     * True only for a topic with at least one video; a null or empty video list gives false.
     */
    @Override
    public final boolean isDeletable(GroupTopic shareable) {
        GroupTopic topic = shareable;
        return topic != null && topic.videos != null && topic.videos.size() > 0;
    }

    @Override
    public final void bindData(GroupTopic shareable) {
        bindTopic(shareable);
    }

    /**
     * Despite its name, it shows the topic-delete confirmation with the checkbox hidden and
     * deletes the topic when the user agrees. It returns early while the activity is finishing so
     * no dialog is attached to a closing window.
     */
    final void isCommentsTabSelected() {
        if (isFinishing()) {
            return;
        }

        View dialogView = getLayoutInflater().inflate(R.layout.layout_delete_ban_group_member_confirm, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.title);
        TextView tvSubTitle = (TextView) dialogView.findViewById(R.id.subtitle);
        tvTitle.setText(Res.getStringById(R.string.dialog_title_delete_group_topic));
        tvSubTitle.setText(Res.getStringById(R.string.dialog_content_delete_group_topic));
        CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.checkbox);
        checkBox.setVisibility(View.GONE);

        // Only the positive button acts: it calls requestDeleteTopic, which closes the screen on
        // success.
        new AlertDialog.Builder(this)
                .setView(dialogView)
                .setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestDeleteTopic();
                            }
                        })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * Needs a logged-in user who did not write the comment and whose role in the group is admin; a
     * null comment or missing group gives false.
     */
    @Override
    public final boolean canBanUser(Comment comment) {
        RefAtComment refComment = (RefAtComment) comment;
        if (FrodoAccountManager.getInstance().isLogin() && refComment != null) {
            User user = FrodoAccountManager.getInstance().getUser();
            if (user != null && !user.equals(refComment.author) && data != null && data.group != null && data.group.memberRole == Group.MEMBER_ROLE_MEMBER_ADMIN) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delete is shown for the comment's own author, when GroupUtils accepts the topic's author, or
     * for group admins; the checks run in that order and the first match returns true.
     */
    @Override
    public final boolean isDeleteVisible(Comment comment) {
        RefAtComment refComment = (RefAtComment) comment;
        if (FrodoAccountManager.getInstance().isLogin() && refComment != null) {
            User user = FrodoAccountManager.getInstance().getUser();
            if (user != null) {
                if (user.equals(refComment.author)) {
                    return true;
                }

                if (data != null) {
                    if (GroupUtils.isTopicAuthorValid(data)) {
                        return true;
                    }
                    if (data.group != null && data.group.memberRole == Group.MEMBER_ROLE_MEMBER_ADMIN) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Chooses a dialog by who is deleting, checked in this order: the comment's author, then a
     * group admin, then the topic's author. Anyone else gets no dialog, and nothing happens
     * without a logged-in user.
     */
    @Override
    public final void deleteComment(Comment refComment, boolean reasonRequired, CommentMenuActionInterface action) {
        RefAtComment comment = (RefAtComment) refComment;
        if (comment == null) {
            return;
        }

        User me = FrodoAccountManager.getInstance().getUser();
        if (me != null) {
            // The author's own comment is removed straight through action.onMenuReport after a
            // plain confirm.
            if (me.equals(comment.author)) {
                if (!isFinishing()) {
                    new AlertDialog.Builder(GroupTopicActivity.this)
                            .setTitle(com.talderex.frodo.baseproject.R.string.title_delete_comment)
                            .setMessage(com.talderex.frodo.baseproject.R.string.msg_delete_comment)
                            .setPositiveButton(com.talderex.frodo.baseproject.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (action != null) {
                                                action.onMenuReport(comment, false);
                                            }
                                        }
                                    })
                            .setNegativeButton(com.talderex.frodo.baseproject.R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).create().show();
                }
            } else if (data.group != null && data.group.memberRole == Group.MEMBER_ROLE_MEMBER_ADMIN) {
                // Admin deleting someone else's comment: if the checkbox is ticked, the ban-reason
                // dialog both bans and deletes; if not, the delete-reason screen opens and the
                // deletion finishes in onActivityResult.
                if (!isFinishing()) {
                    View dialogView = getLayoutInflater().inflate(R.layout.layout_delete_ban_group_member_confirm, null);
                    final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.checkbox);
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setText(R.string.banned_group_member);
                    TextView tvTitle = (TextView) dialogView.findViewById(R.id.title);
                    TextView tvSubTitle = (TextView) dialogView.findViewById(R.id.subtitle);

                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        }
                    });

                    tvTitle.setText(Res.getStringById(R.string.dialog_content_delete_group_comment));
                    tvSubTitle.setVisibility(View.GONE);

                    new AlertDialog.Builder(GroupTopicActivity.this)
                            .setView(dialogView)
                            .setPositiveButton(R.string.sure,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The checkbox is read only at confirm time; its
                                            // change listener does nothing.
                                            if (checkBox.isChecked()) {
                                                showCommentBanReasonDialog(action, comment);
                                            } else {
                                                startDeleteReason(comment, action);
                                            }
                                        }
                                    })
                            .setNegativeButton(R.string.cancel, null)
                            .create().show();
                }
            } else if (me.equals(data.author)) {
                // The topic's author deleting another user's comment gets a plain confirm, with no
                // reason or ban option.
                if (!isFinishing()) {
                    new AlertDialog.Builder(GroupTopicActivity.this)
                            .setMessage(Res.getStringById(R.string.dialog_content_delete_group_comment))
                            .setPositiveButton(R.string.sure,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (action != null) {
                                                action.onMenuReport(comment, false);
                                            }
                                        }
                                    })
                            .setNegativeButton(R.string.cancel, null).create().show();
                }
            }
        }
    }

    /**
     * Confirms a ban of the comment's author. Ad topics and ad-author topics only show a hint, and
     * nothing happens without a logged-in user.
     */
    @Override
    public final void banUser(Comment refComment, CommentMenuActionInterface action) {
        RefAtComment comment = (RefAtComment) refComment;
        if (comment == null) {
            return;
        }

        if (FrodoAccountManager.getInstance().getUser() != null) {
            // Both ad checks return before any dialog, so these bans can't be started from a
            // comment.
            if (data.isAd) {
                HintDialog.show(this, Res.getStringById(R.string.ad_topic_delete_hint));
                return;
            }
            if (data.isDoubanAdAuthor) {
                HintDialog.show(this, Res.getStringById(R.string.ad_topic_banned_hint));
                return;
            }

            // The checkbox chooses whether the member's related content is deleted along with the
            // ban.
            if (!isFinishing()) {
                View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_delete_ban_group_member_confirm, null);
                final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.checkbox);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setText(R.string.dialog_group_topic_member_delete_relative_info_confirm);
                TextView tvTitle = (TextView) dialogView.findViewById(R.id.title);
                TextView tvSubTitle = (TextView) dialogView.findViewById(R.id.subtitle);
                tvTitle.setText(getString(R.string.action_block));
                tvSubTitle.setVisibility(View.GONE);

                new AlertDialog.Builder(this)
                        .setView(dialogView)
                        .setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A comment with no author sends a null user id to the ban
                                // request; no reason is passed from this dialog.
                                requestBanMember(comment.author != null ? comment.author.id : null,
                                        checkBox.isChecked(), null, null, action);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
            }
        }
    }

    /**
     * Join button tap: asks to log in, or acts on the current role. A pending request only shows a
     * toast, a non-member goes by join type, and other roles do nothing.
     */
    protected final void onJoinMenuClicked() {
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(GroupTopicActivity.this, "group");
        } else {
            Group group = data.group;
            switch (group.memberRole) {
                case Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN:
                    Toaster.showAltTextRes(GroupTopicActivity.this, R.string.group_action_applyed_button, GroupTopicActivity.this);
                    break;
                case Group.MEMBER_ROLE_NOT_MEMBER:
                    // Join types are matched ignoring case: "A" joins at once, "R" asks for an
                    // application text, "M" asks to bind a phone, and "I" tells the user an invite
                    // is needed.
                    if ("A".equalsIgnoreCase(group.joinType)) {
                        sendJoinRequest(group, null, "join", null);
                    } else if ("R".equalsIgnoreCase(group.joinType)) {
                        showApplyDialog(group, null);
                    } else if ("M".equalsIgnoreCase(group.joinType)) {
                        showBindPhoneDialog();
                    } else if ("I".equalsIgnoreCase(group.joinType)) {
                        Toaster.showAltTextTwoRes(GroupTopicActivity.this, R.string.message_need_invited, AppContext.getApplication());
                    }
                    break;
            }
        }
    }

    /**
     * Reacts to app-wide bus events, filtering each by this screen's group, topic id, URI or refer
     * URI so that other open topic screens ignore it.
     */
    @Override
    public void onEventMainThread(BusProvider.BusEvent event) {
        super.onEventMainThread(event);
        // Type 1085 is what updateGroup posts; a matching group replaces data.group, so membership
        // changes made on other screens show up in the menu.
        if (event.type == 1085) {
            Bundle arguments = event.extras;
            if (arguments != null) {
                Group group = arguments.getParcelable("group");
                if (group != null && group.equals(data.group)) {
                    data.group = group;
                    invalidateOptionsMenu();
                }
            }
        } else if (event.type == 1062) {
            // Rich-edit results are ignored while logged out; only a topic edit whose id matches
            // this topic is applied.
            if (!FrodoAccountManager.getInstance().isLogin()) {
                return;
            }

            if (event.extras != null) {
                String richEditType = event.extras.getString("rich_edit_type");
                GroupTopic topic = event.extras.getParcelable("rich_edit_result");
                if (TextUtils.equals(richEditType, "topic") && topic != null) {
                    if (TextUtils.equals(topic.id, data.id)) {
                        // The reshare tabs are toggled only when the edit changed the lock state.
                        if (topic.isLocked != data.isLocked) {
                            setReshareFragmentsFlag(!topic.isLocked);
                        }

                        // Pushes the edited topic into the web view as JSON, so the content
                        // updates without reloading the page.
                        rexxarView.evaluateScript("Rexxar.Partial.setTopic", GsonHelper.getGson().toJson(topic));
                    }
                }
            }
        } else if (event.type == 4115) {
            // Type 4115 closes this screen only when the event's refer value equals this screen's
            // refer URI; an empty value never matches.
            Bundle args = event.extras;
            if (args != null) {
                String topicRefer = args.getString("group_topic_refer");
                if (!TextUtils.isEmpty(topicRefer) &&
                        TextUtils.equals(topicRefer, getReferUri())) {
                    finish();
                }
            }
        } else if (event.type == 4114) {
            // A join request from the web view: the callback is stored and run by updateGroup once
            // joining succeeds. No Runnable is passed, so no comment flow follows.
            Bundle extras = event.extras;
            if (extras == null) {
                return;
            }

            Group group = data.group;
            if (group == null) {
                return;
            }

            String url = extras.getString("rexxar_callback");

            LogUtils.debug("StructureActivity", "rexxar join group on event callback=" + url);
            if (url != null) {
                rexxarJoinCallback = url;
                checkMemberAndJoin(group, null);
            }
        } else if (event.type == 1057) {
            // Types 1057 and 1056 move commentsCount up or down for events carrying this screen's
            // URI; the delete menu in onCreateExtraMenu depends on this count being zero.
            if (TextUtils.equals(event.extras.getString("uri"), uri) && data != null) {
                data.commentsCount++;
            }
        } else if (event.type == 1056) {
            if (TextUtils.equals(event.extras.getString("uri"), uri) && data != null) {
                data.commentsCount--;
            }
        } else if (event.type == 1124) {
            // Exam result, acted on only if this screen launched the exam. A pass clears the
            // user's exam flag and saves it, so later comments skip the exam.
            boolean pass = event.extras.getBoolean("boolean");
            if (waitingCommunityExam) {
                if (pass) {
                    User user = FrodoAccountManager.getInstance().getUser();
                    if (user != null) {
                        user.needCommunityExam = false;
                        FrodoAccountManager.getInstance().updateUserInfo(user);
                    }

                    // The pending comment is copied into a local before the field is cleared
                    // below, so the delayed retry still sees it.
                    final RefAtComment refComment = pendingRefComment;
                    // Retries 500 ms later on the content view's queue: a reply if a comment was
                    // pending, otherwise a new post.
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (refComment != null) {
                                replyToComment(refComment);
                            } else {
                                postComment();
                            }
                        }
                    }, 500L);
                }
                // Both fields reset whether the exam passed or failed, so a failed exam drops the
                // pending reply.
                waitingCommunityExam = false;
                pendingRefComment = null;
            }
        }
    }

    /**
     * Reply path with the same gates as postComment: join first, then the exam for subject groups,
     * and only then the base reply.
     */
    @Override
    public final void replyToComment(RefAtComment refComment) {
        // A non-member gets the join flow, and on success the same reply is tried again through
        // this method, so the exam check still applies.
        if (!hideBottomSheet()) {
            checkMemberAndJoin(data.group, new Runnable() {
                @Override
                public void run() {
                    replyToComment(refComment);
                }
            });
            return;
        }

        User user = FrodoAccountManager.getInstance().getUser();
        // The comment is kept in pendingRefComment so the 1124 event can resume the reply after a
        // passing exam.
        if (user != null && user.needCommunityExam && data.group != null && data.group.isSubjectGroup) {
            waitingCommunityExam = true;
            pendingRefComment = refComment;
            String data = "douban://talderex.com/user/" + user.id + "/examination?isTransparent=true&isPresent=true";
            RexxarActivity.start(this, data);
            TrackUtils.trackEvent(this, "start_group_quiz", new Pair[0]);
        } else {
            super.replyToComment(refComment);
        }
    }

    // True when the current user is a member (1001) or an admin (1002) of the group.
    protected final boolean hideBottomSheet() {
        // With no group loaded it returns false, so callers treat the user as a non-member and
        // start the join flow.
        Group group = data.group;
        if (group == null) {
            return false;
        }

        return group.memberRole == Group.MEMBER_ROLE_MEMBER_ADMIN ||
                group.memberRole == Group.MEMBER_ROLE_MEMBER;
    }

    /**
     * Posting is allowed only for members and admins; anyone else goes through checkMemberAndJoin,
     * which calls this method again after a successful join.
     */
    @Override
    public final void postComment() {
        if (!hideBottomSheet()) {
            checkMemberAndJoin(data.group, new Runnable() {
                @Override
                public void run() {
                    postComment();
                }
            });
            return;
        }
        super.postComment();
    }

    /**
     * Join step shared by the comment, reply and web-view flows. Logged-out users are sent to
     * login, and the callback is not run.
     */
    private void checkMemberAndJoin(Group group, final Runnable successCallback) {
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(GroupTopicActivity.this, "group");
        } else {

            // Pending, banned and invite-pending roles only get a toast. Members, admins and
            // unlisted roles fall through with no action and no callback.
            switch (group.memberRole) {
                case Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN:
                    Toaster.showAltTextRes(this, R.string.group_state_request_auditing, this);
                    break;
                case Group.MEMBER_ROLE_MEMBER_BANNED:
                    Toaster.showAltTextRes(this, R.string.group_state_banned, this);
                    break;
                case Group.MEMBER_ROLE_MEMBER_INVITED_WAIT_FOR_ADMIN:
                    Toaster.showAltTextRes(this, R.string.group_state_invited_auditing, this);
                    break;
                case Group.MEMBER_ROLE_NOT_MEMBER:
                    joinByType(group, successCallback);
                    break;
                // An invited user confirms, then accepts the invitation; the new role is copied
                // into the group and published before the callback runs.
                case Group.MEMBER_ROLE_MEMBER_INVITED:
                    showConfirmDialog(R.string.message_admin_invited, R.string.action_approve_and_join, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HttpRequest.Builder builder = GroupApi.acceptInvitation(group.id);
                            builder.listener = new Listener<Group>() {
                                @Override
                                public void onSuccess(Group newGroup) {
                                    if (newGroup == null) {
                                        return;
                                    }

                                    // Only memberRole is copied from the response; a null response
                                    // leaves the group unchanged and skips the callback.
                                    group.memberRole = newGroup.memberRole;
                                    updateGroup(group);

                                    if (successCallback != null) {
                                        successCallback.run();
                                    }
                                }
                            };
                            builder.errorListener = new ErrorListener() {
                                @Override
                                public boolean onError(FrodoError error) {
                                    return false;
                                }
                            };
                            builder.tag = GroupTopicActivity.this;
                            HttpRequest request = builder.build();
                            FrodoApi.getInstance().submit(request);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Asks before joining. Join types other than "A", "M" and "R" (for example "I") show nothing
     * here.
     */
    private void joinByType(final Group group, final Runnable successCallback) {
        if (TextUtils.equals(group.joinType, "A") || TextUtils.equals(group.joinType, "M")) {
            showConfirmDialog(R.string.message_need_join_group, R.string.message_need_join_group_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // For "M" the confirm leads to the phone-binding dialog, not a request, and
                    // successCallback is never run.
                    if (TextUtils.equals(group.joinType, "M")) {
                        showBindPhoneDialog();
                    } else {
                        sendJoinRequest(group, null, "join", successCallback);
                    }
                }
            });
        } else if (TextUtils.equals(group.joinType, "R")) {
            // "R" groups need an application, so the confirm opens the application dialog, which
            // carries the callback on.
            showConfirmDialog(R.string.message_need_apply_group, R.string.action_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showApplyDialog(group, successCallback);
                }
            });
        }
    }

    /**
     * Plain message dialog with a Cancel button; it is skipped while the activity is finishing.
     */
    private void showConfirmDialog(int msgResId, int okResId, DialogInterface.OnClickListener listener) {
        if (isFinishing()) {
            return;
        }

        new AlertDialog.Builder(this).setMessage(msgResId)
                .setPositiveButton(okResId, listener)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Collects an application message and sends a "request_join" request. PostContentHelper may
     * block this before any dialog appears.
     */
    private void showApplyDialog(final Group group, final Runnable successCallback) {
        if (isFinishing()) {
            return;
        }

        // Returns quietly when the helper says content can't be posted.
        if (!PostContentHelper.canPostContent(this)) {
            return;
        }

        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_group_chat_apply, null);
        TextView forumName = (TextView) dialogView.findViewById(R.id.message);
        forumName.setText(group.name);
        final EditText input = (EditText) dialogView.findViewById(R.id.input);

        new AlertDialog.Builder(this).setTitle(R.string.join_group_apply)
                .setView(dialogView)
                .setPositiveButton(R.string.action_apply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String reason = input.getText().toString().trim();
                        // The trimmed message must be 1 to 99 characters: 100 shows the length
                        // hint, and an empty or all-space message shows the empty hint; neither
                        // sends anything.
                        if (reason.length() >= 100) {
                            Toaster.showAltText(GroupTopicActivity.this, Res.getFormattedString(R.string.hint_apply_group_length, 100), this);
                        } else if (reason.length() == 0) {
                            Toaster.showAltTextRes(GroupTopicActivity.this, R.string.hint_apply_group_can_not_empty, this);
                        } else {
                            sendJoinRequest(group, reason, "request_join", successCallback);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Sends "join" or "request_join" for a group, using the path part of the group URI as its
     * address. On success the group's role and count are updated and published, then the callback
     * runs.
     */
    private void sendJoinRequest(final Group joinGroup, String reason, final String action, final Runnable successCallback) {
        if (!PostContentHelper.canPostContent(this)) {
            return;
        }

        Toaster.showTextRes(GroupTopicActivity.this, R.string.progress_join_group, GroupTopicActivity.this);
        // The reason is null for direct joins and holds the application message for requests.
        HttpRequest.Builder builder = GroupApi.joinGroup(
                Uri.parse(joinGroup.uri).getPath(),
                action,
                reason);
        builder.listener = new Listener<Group>() {
            @Override
            public void onSuccess(Group group) {
                dismissDialog();
                if (TextUtils.equals("join", action)) {
                    Toaster.showTextRes(GroupTopicActivity.this, R.string.toast_join_success, GroupTopicActivity.this);
                } else if (TextUtils.equals("request_join", action)) {
                    Toaster.showTextRes(GroupTopicActivity.this, R.string.toast_request_join_success, GroupTopicActivity.this);
                }

                // Role and member count from the response are copied into the caller's Group
                // instance, so references to it elsewhere see the new values.
                joinGroup.memberRole = group.memberRole;
                joinGroup.memberCount = group.memberCount;

                updateGroup(joinGroup);

                if (successCallback != null) {
                    successCallback.run();
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                dismissDialog();

                // API code 4039 opens the phone-binding dialog and reports the error as handled;
                // every other error returns false.
                if (error != null && error.apiError != null && error.apiError.code == 4039) {
                    showBindPhoneDialog();
                    return true;
                }

                return false;
            }
        };

        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    /**
     * Offers phone binding; request code 119 goes to the login helper.
     */
    private void showBindPhoneDialog() {
        if (isFinishing()) {
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.title_bind_phone)
                .setMessage(R.string.msg_dialog_bind_phone)
                .setPositiveButton(R.string.bind_phone_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DoubanLoginHelper.openBindPhone(GroupTopicActivity.this, 119);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.bind_phone_cancel, null)
                .create().show();
    }

    /**
     * True while the header area or the user's source page makes the join button unnecessary;
     * onCreateOptionsMenu then hides it.
     */
    private boolean headerOverlayShown;
    /**
     * Records whether the last menu build showed the join button; it is also the button's
     * visibility right after each inflate.
     */
    protected boolean joinMenuShown = false;

    @Override
    public final IShareable getShareable() {
        return data;
    }

    /**
     * Opens the share sheet. For group admins it adds topic tools: elite (official or subject
     * groups only), lock, block author (skipped when GroupUtils accepts the topic author) and
     * delete.
     */
    @Override
    public void onClickShare() {
        IShareable shareable = getShareable();
        IAddDouListAble douListAble = getAddDouList();
        IReportAble reportAble = (IReportAble) data;
        List<IShareToolbar> toolbars = new ArrayList<>(4);

        if (data.group != null && data.group.isGroupAdmin()) {
            // The label flips with state, for example remove-elite when already elite, and the
            // second string is a status label or 0 for none.
            if (data.group.isOfficial || data.group.isSubjectGroup) {
                toolbars.add(new GroupTopicToolbar(this, R.drawable.ic_share_topic_select,
                        data.isElite ? R.string.remove_group_topic_elite : R.string.add_group_topic_elite,
                                data.isElite ? R.string.has_add_elite : 0, true,
                        new Runnable() {
                            @Override
                            public void run() {
                                requestEliteTopic();
                            }
                        }));
            }
            // Lock or unlock comments; requestLockTopic toggles the local flag only after the
            // server accepts.
            toolbars.add(new GroupTopicToolbar(this, R.drawable.ic_share_topic_noreply,
                    data.isLocked ? R.string.menu_group_topic_unlock_comment : R.string.menu_group_topic_lock_comment,
                            data.isLocked ? R.string.has_locked_comment : 0,
                    false, new Runnable() {
                @Override
                public void run() {
                    requestLockTopic();
                }
            }));

            // The same result chooses whether the block tool appears and whether the delete dialog
            // offers a ban checkbox.
            final boolean isGroupOwner = GroupUtils.isTopicAuthorValid(data);
            if (!isGroupOwner) {
                toolbars.add(new GroupTopicToolbar(this, R.drawable.ic_share_topic_user_block,
                        R.string.action_block, 0, false, new Runnable() {
                    @Override
                    public void run() {
                        showBlockAuthorDialog();
                    }
                }));
            }
            // Admin delete goes through a confirm dialog and then a reason dialog before the
            // request is sent.
            toolbars.add(new GroupTopicToolbar(this, R.drawable.ic_share_topic_delete,
                    R.string.menu_group_topic_delete_topic, 0, false, new Runnable() {
                @Override
                public void run() {
                    showAdminDeleteTopicDialog(isGroupOwner);
                }
            }));
        }

        ShareDialog.showWithToolbars(this, shareable, douListAble, reportAble, toolbars);
    }

    /**
     * With a group loaded it always returns true, so the base class never sees these items;
     * without one the base handles the item.
     */
    @Override
    public final boolean onExtraMenuItemSelected(MenuItem menuItem) {
        if (data != null && data.group != null) {
            if (menuItem.getItemId() == R.id.delete) {
                // Delete needs an admin or a topic author accepted by GroupUtils; anyone else's
                // tap is consumed with no effect.
                if (data.group == null || (!data.group.isGroupAdmin() && !GroupUtils.isTopicAuthorValid(data))) {
                    return true;
                } else {
                    isCommentsTabSelected();
                }
            } else if (menuItem.getItemId() == R.id.edit) {
                if (data.group == null) {
                    return true;
                } else {
                    GroupTopicEditorActivity.startEditTopic(this, data);
                }
            }
            // Consumes any other item while a group is loaded.
            return true;
        } else {
            return super.onExtraMenuItemSelected(menuItem);
        }
    }

    /**
     * Inflates delete and edit, then removes what doesn't apply. An empty result returns false, so
     * no extra menu is shown.
     */
    @Override
    public final boolean onCreateExtraMenu(Menu menu, MenuInflater inflater) {
        if (data != null && data.group != null) {
            final boolean isGroupOwner = GroupUtils.isTopicAuthorValid(data);
            inflater.inflate(R.menu.fragment_group_topic, menu);
            // Delete stays only for the topic author on a topic with zero comments: an author with
            // 3 comments loses delete but keeps edit.
            if (!isGroupOwner || data.commentsCount != 0) {
                menu.removeItem(R.id.delete);
            }

            // Precedence reads this as: not the author, or (group known and the user is banned);
            // either removes edit.
            if (!isGroupOwner || data.group != null && data.group.memberRole == Group.MEMBER_ROLE_MEMBER_BANNED) {
                menu.removeItem(R.id.edit);
            }

            // A non-empty menu returns whatever the base onPrepareOptionsMenu returns for it.
            if (menu.size() == 0) {
                return false;
            } else {
                return super.onPrepareOptionsMenu(menu);
            }
        }

        return super.onCreateExtraMenu(menu, inflater);
    }

    /**
     * Stores the group on the topic and broadcasts it; group must be non-null, because its id is
     * read below without a check.
     */
    public final void updateGroup(Group group) {
        if (group != null && data != null) {
            data.group = group;
            invalidateOptionsMenu();
        }

        // The broadcast also reaches this activity's own 1085 handler, which assigns the group
        // again and rebuilds the menu again.
        Bundle arguments = new Bundle();
        arguments.putParcelable("group", group);
        arguments.putString("group_id", group.id);
        BusProvider.getBus().post(new BusProvider.BusEvent(1085, arguments));

        // Answers a pending web-view join request with the updated group as JSON.
        if (rexxarJoinCallback != null) {
            String json = GsonHelper.getGson().toJson(group);
            LogUtils.debug("StructureActivity", "rexxar join group call callback=" + rexxarJoinCallback);
            rexxarView.evaluateScript(rexxarJoinCallback, json);
        }
    }

    /**
     * Rebuilt after each invalidateOptionsMenu. It decides whether the join button shows, styles
     * it for the current role and toolbar color, and pads the subtitle overlay to match.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_group_topic, menu);
        boolean result = super.onCreateOptionsMenu(menu);
        joinGroupMenuItem = menu.findItem(R.id.menu_join_group);
        // The item's visibility is reset to the last decision before anything is decided, so the
        // animation checks below compare against it.
        joinGroupMenuItem.setVisible(joinMenuShown);

        if (joinGroupMenuItem != null) {
            GroupTopic topic = data;
            // The button is a candidate only for non-members and pending requesters in "A" or "R"
            // groups; every other role or join type hides it.
            boolean showJoin = false;
            if (topic != null && topic.group != null) {
                int memberRole = topic.group.memberRole;
                if (memberRole == Group.MEMBER_ROLE_NOT_MEMBER || memberRole == Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN) {
                    String joinType = topic.group.joinType;
                    if (TextUtils.equals(joinType, "A")
                            || TextUtils.equals(joinType, "R")) {
                        showJoin = true;
                    }
                }
            }

            // When hiding, a visible button fades out only if a non-subtitle overlay is present;
            // otherwise it is hidden at once.
            if (!showJoin || headerOverlayShown) {
                if (joinGroupMenuItem.isVisible()) {
                    if (toolbarOverlayView != null && !(toolbarOverlayView instanceof SubTitleToolbarOverlayView)) {
                        animateJoinMenuOut();
                    } else {
                        joinGroupMenuItem.setVisible(false);
                    }
                }

                joinMenuShown = false;
            } else {
                ViewGroup container = (ViewGroup) joinGroupMenuItem.getActionView();
                ViewGroup buttonArea = (ViewGroup) container.findViewById(R.id.button_area);
                TextView text = (TextView) container.findViewById(R.id.text);
                ImageView icon = (ImageView) container.findViewById(R.id.icon);
                String name = "";
                Group group = data.group;
                // Picks the label by role; for a pending requester in an "R" group this gives the
                // applied-button text.
                switch (group.memberRole) {
                    case Group.MEMBER_ROLE_NOT_MEMBER:
                        if (TextUtils.equals("R", group.joinType)) {
                            name = getResources().getString(R.string.group_menu_apply);
                        } else if (TextUtils.equals("A", group.joinType)) {
                            name = getResources().getString(R.string.group_menu_join);
                        } else {
                            if (group.isPrivate()) {
                                name = getResources().getString(R.string.title_group_action_private);
                            } else {
                                name = getResources().getString(R.string.group_menu_join);
                            }
                        }
                        break;
                    case Group.MEMBER_ROLE_MEMBER:
                        name = getResources().getString(R.string.title_group_action_is_member);
                        break;
                    case Group.MEMBER_ROLE_MEMBER_ADMIN:
                        name = getResources().getString(R.string.title_group_action_is_member);
                        break;
                    case Group.MEMBER_ROLE_MEMBER_INVITED:
                        name = getResources().getString(R.string.title_group_action_accept_invite);
                        break;
                    case Group.MEMBER_ROLE_MEMBER_BANNED:
                        name = getResources().getString(R.string.title_group_action_is_banned);
                        break;
                    case Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN:
                        name = getResources().getString(R.string.group_action_applyed_button);
                        break;
                    case Group.MEMBER_ROLE_MEMBER_INVITED_WAIT_FOR_ADMIN:
                        name = getResources().getString(R.string.title_group_action_wait_permit);
                        break;
                    default:
                        name = getResources().getString(R.string.title_group_action_is_member);
                        break;
                }
                text.setText(name);

                // Everyone except non-members and invitees counts as joined: a pending requester
                // gets a transparent background, no check icon and no click handler.
                boolean isJoined = !(data.group.memberRole == Group.MEMBER_ROLE_NOT_MEMBER || data.group.memberRole == Group.MEMBER_ROLE_MEMBER_INVITED);
                if (isJoined) {
                    buttonArea.setBackgroundResource(R.color.transparent);
                    text.setTextColor(customToolbarColor ? getResources().getColor(R.color.white_transparent_50) : getResources().getColor(R.color.douban_gray_55_percent));
                    if (group.memberRole != Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN &&
                            group.memberRole != Group.MEMBER_ROLE_MEMBER_INVITED_WAIT_FOR_ADMIN) {
                        icon.setVisibility(View.VISIBLE);
                        icon.setImageDrawable(customToolbarColor ? getResources().getDrawable(R.drawable.ic_done_xs_white60) : getResources().getDrawable(R.drawable.ic_done_xs_black25));
                    } else {
                        icon.setVisibility(View.GONE);
                    }
                    container.setOnClickListener(null);
                } else {
                    if (customToolbarColor) {
                        buttonArea.setBackgroundResource(R.drawable.btn_solid_white);
                    } else {
                        buttonArea.setBackgroundResource(R.drawable.btn_hollow_green);
                    }
                    // For joinable users, the add icon and text use the group color on a custom
                    // toolbar and green otherwise; only this state gets a click handler.
                    int color = animateFollowOut();
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_add_xs_white100);
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    icon.setImageDrawable(customToolbarColor ? drawable : getResources().getDrawable(R.drawable.ic_add_xs_green100));
                    text.setTextColor(customToolbarColor ? color : getResources().getColor(R.color.douban_green));
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onJoinMenuClicked();
                        }
                    });
                }

                // Animates in only on a change from hidden to shown, so repeated rebuilds don't
                // replay the animation.
                if (!joinGroupMenuItem.isVisible()) {
                    joinGroupMenuItem.setVisible(true);
                    animateJoinMenuIn();
                }

                joinMenuShown = true;
            }
        } else {
            joinMenuShown = false;
        }

        // The overlay leaves 70 dp for a visible join button and no padding when it is hidden.
        View v = toolbarOverlayView;
        if (v != null && v instanceof SubTitleToolbarOverlayView) {
            if (joinGroupMenuItem != null && joinGroupMenuItem.isVisible()) {
                v.setPadding(0, 0, UIUtils.dip2px(this, 70.0F), 0);
            } else {
                v.setPadding(0, 0, 0, 0);
            }
        }

        return result;
    }

    /**
     * Slides the join button in from the side that matches the scroll direction.
     */
    private void animateJoinMenuIn() {
        if (joinGroupMenuItem == null) {
            return;
        }
        // An animation still running is cancelled and the item made visible, so two animations
        // never overlap on the action view.
        if (joinMenuAnimating) {
            joinGroupMenuItem.getActionView().clearAnimation();
            joinGroupMenuItem.setVisible(true);
            joinMenuAnimating = false;
        }

        // Scrolling down uses the from-bottom slide; otherwise it slides in from the top.
        int animRes = toolbarScrollDown ? com.talderex.frodo.baseproject.R.anim.toolbar_slide_fade_in_from_bottom
                : com.talderex.frodo.baseproject.R.anim.toolbar_slide_fade_in_from_top;
        Animation animIn = AnimationUtils.loadAnimation(this, animRes);
        animIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                joinMenuAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        joinGroupMenuItem.getActionView().startAnimation(animIn);
        joinMenuAnimating = true;
    }

    /**
     * Fades the join button out; the item stays visible until the animation ends.
     */
    private void animateJoinMenuOut() {
        if (joinGroupMenuItem == null) {
            return;
        }
        if (joinMenuAnimating) {
            joinGroupMenuItem.getActionView().clearAnimation();
            joinGroupMenuItem.setVisible(true);
            joinMenuAnimating = false;
        }

        int animRes = toolbarScrollDown ? com.talderex.frodo.baseproject.R.anim.toolbar_slide_fade_out_to_top
                : com.talderex.frodo.baseproject.R.anim.fade_out;
        Animation animOut = AnimationUtils.loadAnimation(this, animRes);
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding is posted to the app bar layout instead of being done inside the
                // animation callback, and the animating flag clears only then.
                mAppBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        joinGroupMenuItem.setVisible(false);
                        joinMenuAnimating = false;
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        joinGroupMenuItem.getActionView().startAnimation(animOut);
        joinMenuAnimating = true;
    }

    /**
     * True between the start and end of a join-button animation; the two animate methods cancel
     * any running one before starting.
     */
    protected boolean joinMenuAnimating = false;
    /**
     * Set in onCreateOptionsMenu; null until the first menu build, which the animate methods check
     * for.
     */
    MenuItem joinGroupMenuItem;

    /**
     * Announces the deletion with the topic id so other screens can drop this topic.
     */
    private void postTopicDeletedEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("group_topic_id", data.id);
        BusProvider.getBus().post(new BusProvider.BusEvent(4109, bundle));
    }

    /**
     * Records an administer event with action "delete"; nothing is sent without a loaded group,
     * and a JSON error is only printed.
     */
    private void trackDeleteTopic() {
        if (data != null && data.group != null) {
            try {
                JSONObject o = new JSONObject();
                o.put("action", "delete");
                Tracker.trackEvent(this, "administer_topic", o.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the topic at the path of its URI; success broadcasts, tracks and closes the screen,
     * and errors are not handled here.
     */
    private void requestDeleteTopic() {
        HttpRequest.Builder builder = GroupApi.deleteGroup(Uri.parse(data.uri).getPath());
        builder.listener = new Listener<Object>() {
            @Override
            public void onSuccess(Object o) {
                postTopicDeletedEvent();
                trackDeleteTopic();
                finish();
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return false;
            }
        };
        builder.tag = this;
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    /**
     * Admin delete with the chosen reason code, its text and whether to ban the author; success
     * does the same as requestDeleteTopic.
     */
    void requestAdminDeleteTopic(String reason, String reasonText, boolean banAuthor) {
        HttpRequest.Builder builder = GroupApi.adminDeleteGroup(Uri.parse(data.uri).getPath(), reason, reasonText, banAuthor);
        builder.listener = new Listener<Object>() {
            @Override
            public void onSuccess(Object o) {
                postTopicDeletedEvent();
                trackDeleteTopic();
                finish();
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return false;
            }
        };
        builder.tag = this;
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    /**
     * Bans a user from this topic's group, optionally deleting their related content; success only
     * posts the member-banned event.
     */
    void requestBanMember(String userId, final boolean deleteRelated, String reason, String reasonText,
            final CommentMenuActionInterface action) {
        HttpRequest.Builder builder = GroupApi.banMember(data.group.id, userId, deleteRelated, reason, reasonText);
        builder.listener = new Listener<Object>() {
            @Override
            public void onSuccess(Object o) {
                postMemberBannedEvent();
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return false;
            }
        };
        builder.tag = this;
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    /**
     * Lets the admin pick a reason from deleteReasons and then sends the admin delete, carrying on
     * the ban choice from the confirm dialog.
     */
    void showDeleteReasonDialog(final boolean banAuthor) {
        if (!isFinishing()) {
            ReasonSelectDialog dialog = new ReasonSelectDialog(this, deleteReasons);
            dialog.listener = new ReasonSelectDialog.ReasonSelectDialogListener() {
                @Override
                public void onReasonSelected(String reason, String reasonText) {
                    requestAdminDeleteTopic(reason, reasonText, banAuthor);
                }
            };
            dialog.show();
        }
    }

    /**
     * Broadcasts the whole topic object, used after the lock state changes.
     */
    void postTopicChangedEvent() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("group_topic", data);
        BusProvider.getBus().post(new BusProvider.BusEvent(4113, bundle));
    }

    /**
     * Records an administer event with action "lock" for both lock and unlock, since
     * requestLockTopic calls it either way.
     */
    private void trackLockTopic() {
        if (data != null && data.group != null) {
            try {
                JSONObject o = new JSONObject();
                o.put("action", "lock");
                Tracker.trackEvent(this, "administer_topic", o.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries the topic id, not the banned user's id.
     */
    void postMemberBannedEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("group_topic_id", data.id);
        BusProvider.getBus().post(new BusProvider.BusEvent(4104, bundle));
    }

    /**
     * Used when an admin deletes a comment with the ban box ticked: the chosen reason is sent with
     * the ban.
     */
    void showCommentBanReasonDialog(final CommentMenuActionInterface action, final RefAtComment comment) {
        if (!isFinishing()) {
            ReasonSelectDialog dialog = new ReasonSelectDialog(this, deleteReasons);
            dialog.listener = new ReasonSelectDialog.ReasonSelectDialogListener() {
                @Override
                public void onReasonSelected(String reason, String reasonText) {
                    // Bans without deleting related content, then removes the comment through the
                    // action in the same step, without waiting for the ban to succeed.
                    requestBanMember(comment.author != null ? comment.author.id : null, false, reason, reasonText, action);
                    if (action != null) {
                        action.onMenuReport(comment, false);
                    }
                }
            };
            dialog.show();
        }
    }

    /**
     * Tells other screens the new elite state of this topic id.
     */
    void postTopicEliteEvent(String topicId, boolean elite) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("boolean", elite);
        bundle.putString("topic_id", topicId);
        BusProvider.getBus().post(new BusProvider.BusEvent(4121, bundle));
    }

    /**
     * Toggles elite on the server. The response body is ignored, and the local flag is flipped
     * only on success.
     */
    private void requestEliteTopic() {
        HttpRequest.Builder builder = GroupApi.eliteTopic(Uri.parse(data.uri).getPath());
        builder.listener = new Listener<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The flag is flipped before broadcasting, so the event carries the new state.
                data.isElite = !data.isElite;
                postTopicEliteEvent(data.id, data.isElite);
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return false;
            }
        };
        builder.tag = this;
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    /**
     * Toggles the comment lock; on success the social bar mute state, reshare tabs and listeners
     * all follow the new flag.
     */
    void requestLockTopic() {
        HttpRequest.Builder builder = GroupApi.lockGroup(Uri.parse(data.uri).getPath());
        builder.listener = new Listener<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Flips the local flag instead of reading the response, so it relies on the
                // server's toggle matching the local state.
                data.isLocked = !data.isLocked;
                socialBar.setMuteStatus(data.isLocked);
                setReshareFragmentsFlag(!data.isLocked);
                postTopicChangedEvent();
                trackLockTopic();
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return false;
            }
        };
        builder.tag = this;
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    /**
     * Confirms blocking the topic's author, whose name appears in the subtitle, or an empty string
     * when there is no author.
     */
    void showBlockAuthorDialog() {
        if (!isFinishing()) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_delete_ban_group_member_confirm, null);
            final CheckBox checkBox;
            // The delete-related checkbox is offered only on unlocked topics; on locked ones
            // checkBox is null and the ban sends false.
            if (!data.isLocked) {
                checkBox = (CheckBox) dialogView.findViewById(R.id.checkbox);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setText(R.string.dialog_group_topic_member_delete_relative_info_confirm);
            } else {
                checkBox = null;
            }
            TextView tvTitle = (TextView) dialogView.findViewById(R.id.title);
            TextView tvSubTitle = (TextView) dialogView.findViewById(R.id.subtitle);
            tvTitle.setText(getString(R.string.action_block));
            tvSubTitle.setText(getString(R.string.dialog_group_topic_member_banned_confirm,
                    data.author != null ? data.author.name : ""));
            new AlertDialog.Builder(this)
                    .setView(dialogView)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestBanMember(data.author != null ? data.author.id : null,
                                    checkBox != null && checkBox.isChecked(), null, null, null);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create().show();
        }
    }

    /**
     * Admin delete confirm. The ban checkbox appears only when the topic's author is not the one
     * GroupUtils accepts, and its state is passed on to the reason dialog.
     */
    void showAdminDeleteTopicDialog(boolean isAuthor) {
        if (!isFinishing()) {
            View dialogView = getLayoutInflater().inflate(R.layout.layout_delete_ban_group_member_confirm, null);
            TextView tvTitle = (TextView) dialogView.findViewById(R.id.title);
            TextView tvSubTitle = (TextView) dialogView.findViewById(R.id.subtitle);
            tvTitle.setText(Res.getStringById(R.string.dialog_title_delete_group_topic_admin));
            tvSubTitle.setText(Res.getFormattedString(R.string.dialog_content_delete_group_topic_confirm, data.title));
            final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.checkbox);
            // The checkbox's change listener does nothing; only its state at confirm time matters.
            if (!isAuthor) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setText(R.string.banned_group_member);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    }
                });
            } else {
                checkBox.setVisibility(View.GONE);
            }
            new AlertDialog.Builder(this)
                    .setView(dialogView)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showDeleteReasonDialog(checkBox.isChecked());
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create().show();
        }
    }

    // The chosen reason comes back in onActivityResult with request code 2.
    void startDeleteReason(RefAtComment comment, CommentMenuActionInterface action) {
        // Both fields must be set before the reason screen opens, because onActivityResult needs
        // both to finish the deletion.
        pendingDeleteComment = comment;
        pendingDeleteAction = action;
        DeleteReasonActivity.start(this, 2);
    }

    /**
     * URL of the first photo, or an empty string when the list is null, empty or starts with a
     * null entry.
     */
    private String getFirstPhotoUrl(List<GroupTopicPhoto> photos) {
        if (photos != null && photos.size() > 0) {
            GroupTopicPhoto photo = photos.get(0);
            if (photo != null) {
                return photo.url;
            }
        }
        return "";
    }

    /**
     * Always false, so comments on this screen never offer a report option through this delegate.
     */
    @Override
    public final boolean isReportVisible(Comment comment) {
        return false;
    }
}
