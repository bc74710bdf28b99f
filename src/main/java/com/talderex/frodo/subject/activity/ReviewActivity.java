package com.talderex.frodo.subject.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.util.AdDownloadManager;
import com.talderex.frodo.baseproject.util.AdDownloadWidget;
import com.talderex.frodo.baseproject.util.AdDownloaderCallback;
import com.talderex.frodo.baseproject.util.HardwareAccelerateUtil;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.SizedPhoto;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.model.feed.RecommendTheme;
import com.talderex.frodo.fangorns.pay.PayUtils;
import com.talderex.frodo.fangorns.topic.TopicUtils;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.structure.activity.ContentStructureActivity;
import com.talderex.frodo.structure.activity.RexxarHeaderContentStructureActivity;
import com.talderex.frodo.structure.helper.HtmlHelper;
import com.talderex.frodo.structure.model.React;
import com.talderex.frodo.structure.view.RatingToolbarOverlayView;
import com.talderex.frodo.structure.view.UserToolbarOverlayView;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.subject.model.subject.ColorScheme;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.scrennshot.ReviewScreenShotFragment;
import com.talderex.frodo.subject.util.ReviewUtils;
import com.talderex.frodo.subject.util.SubjectMockUtils;
import com.talderex.frodo.subject.util.SubjectUserHotEnablePresenter;
import com.talderex.frodo.subject.util.url.SubjectUriHandler;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.rexxar.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReviewActivity extends RexxarHeaderContentStructureActivity<Review> implements
        SubjectUserHotEnablePresenter.UserHotMenuItemSwitcher {

    /**
     * Feed theme read from the extras under "theme". When it is set, buildUrl adds its id to the
     * content URI and the screenshot fragment receives it.
     */
    RecommendTheme recommendTheme = null;
    /**
     * Vote popup, non-null only while it is showing. Its dismiss listener clears this field and
     * reactPopupView, so interceptReact builds a fresh popup on the next tap, and
     * dispatchTouchEvent uses the null check to know whether a popup is open.
     */
    PopupWindow reactPopup;
    private View reactPopupView;
    /**
     * Last text this page put on the clipboard. The clip listener compares each new clip with it,
     * so the listener's own write does not get a second notice.
     */
    String lastClipText;
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;
    /**
     * Set by onCreateExtraMenu. animateFollowIn reads showMenuItem, so the menu must exist before
     * it or setEnabled runs.
     */
    private MenuItem editMenuItem;
    private MenuItem deleteMenuItem;
    private MenuItem showMenuItem;
    ClipboardManager clipboardManager;
    private AdDownloaderCallback adDownloadCallback;
    /**
     * True between onResume and onPause. The clip listener adds the notice only while it is true.
     */
    boolean resumed;
    /**
     * Scroll offset in pixels past which the author toolbar appears. It starts at 100dp and
     * onAuthorPosition replaces it.
     */
    private int scrollThreshold2;
    /**
     * Built with this activity as its switcher, and used by the show menu item to add the review
     * to the hot module or remove it.
     */
    private SubjectUserHotEnablePresenter<BaseActivity> userHotPresenter;
    /** The vote count shown on the social bars, following the current vote. */
    private int currentReactCount;
    /**
     * Caches a long result from onShowRecommendContent. Once true it stays true, and later calls
     * skip the measuring.
     */
    private boolean contentLong = false;

    @Override
    public final void onDataLoaded(Review result) {
        // The first load and later rebinds both go through bindReview.
        bindReview(result);
    }

    @Override
    public final boolean isDeletable(Review review) {
        // Deletable only when hardware acceleration is in use and the review has no videos. A null
        // video list and an empty one both count as no videos.
        return HardwareAccelerateUtil.shouldUseHardwareAccelerate() &&
                (review.videos == null || review.videos.isEmpty());
    }

    @Override
    public final void bindData(Review data) {
        bindReview(data);
    }

    @Override
    public final void setupAuthor(IShareable review) {
        // The base setup runs first. A null argument stops before the author request, which reads
        // the user id from the loaded data field rather than from the argument.
        super.setupAuthor(review);
        if (review == null) {
            return;
        }

        fetchAuthor(data.user.id);
    }

    @Override
    public final boolean isAuthorFollowed(IShareable data) {
        // Reads the follow flag straight from the review's user, so the argument must be a Review
        // with a non-null user.
        return ((Review) data).user.followed;
    }

    @Override
    public final boolean shouldShowUserToolbar(IShareable shareable) {
        Review data = (Review) shareable;
        // True only while the overlay shown is the user overlay that onOffsetUpdated installs, and
        // only when the author is not the signed-in user.
        boolean isAuthor = toolbarOverlayView != null && toolbarOverlayView instanceof
                UserToolbarOverlayView;
        return data != null && data.user != null && !Utils.isCurrentUser(data.user) && isAuthor;
    }

    public static void launch(Context context, String uri) {
        Intent intent = new Intent(context, ReviewActivity.class);
        // NEW_TASK lets a context that is not an activity start the page. The same URI goes into
        // both the uri extra and the page_uri extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uri", uri);
        intent.putExtra("page_uri", uri);
        context.startActivity(intent);
    }
    /**
     * Same as launch, and also passes the list position and the UGC type as extras.
     */
    public static void launchWithPosition(Context context, String uri, int pos, String ugcType) {
        Intent intent = new Intent(context, ReviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uri", uri);
        intent.putExtra("page_uri", uri);
        intent.putExtra("pos", pos);
        intent.putExtra("ugc_type", ugcType);
        context.startActivity(intent);
    }

    public static void launchFromActivity(Activity activity, String uri, Intent intent) {
        // Reuses the caller's intent, keeping its extras, and only changes its target class. A
        // null intent gets a plain one, and no task flag is set because an activity starts it.
        if(intent == null) {
            intent = new Intent(activity, ReviewActivity.class);
        } else {
            intent.setClass(activity, ReviewActivity.class);
        }

        intent.putExtra("uri", uri);
        intent.putExtra("page_uri", uri);
        activity. startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, which is where mExtraBundle gets its value. The clip listener
        // is only built here; hideBottomSheet registers it in onResume.
        if (mExtraBundle != null) {
            recommendTheme = mExtraBundle.getParcelable("theme");
        }

        clipboardManager = (ClipboardManager) AppContext.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Prefixes long text copied from an original review with a copyright notice.
        clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                // Clipboard callbacks can arrive after finish, and nothing is written for a
                // closing page.
                if (isFinishing()) {
                    return;
                }

                ClipData clip;
                // Any exception thrown while reading the clip drops this change instead of ending
                // the callback with it.
                try {
                    clip = clipboardManager.getPrimaryClip();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() ==
                        null) {
                    return;
                }

                String text = clip.getItemAt(0).getText().toString();
                // Ends the loop: copyToClipboard below changes the primary clip again, and the
                // callback fired by that write sees the text it just stored and returns.
                if (TextUtils.equals(lastClipText, text)) {
                    return;
                }

                StringBuilder sb = new StringBuilder();
                // Example: copying 50 characters from an original review while resumed gives the
                // notice, then the author or source line, then the sharing URL if there is one, a
                // newline and the text. With 42 characters or fewer, or on a review that is not
                // original, the text is written back unchanged.
                if (data != null && data.isOriginal && text.length() > 42 &&
                        resumed) {
                    sb.append(getString(com.talderex.frodo.subject.R.string.artical_copy_right));
                    if (data.getAuthor() != null) {
                        sb.append(getString(com.talderex.frodo.subject.R.string.artical_author, data.getAuthor().name));
                    } else {
                        sb.append(getString(com.talderex.frodo.subject.R.string.artical_from));
                    }
                    if (!TextUtils.isEmpty(data.sharingUrl)) {
                        sb.append(getString(com.talderex.frodo.subject.R.string.artical_from_url, data.sharingUrl));
                    }
                    sb.append("\n");
                    sb.append(text);
                } else {
                    sb.append(text);
                }

                // Stored before the write, so the callback that the write fires matches it.
                lastClipText = sb.toString();
                Utils.copyToClipboard(ReviewActivity.this, lastClipText, false, null);
            }
        };

        userHotPresenter = new SubjectUserHotEnablePresenter<>(this);
        // Default author toolbar threshold: 100dp in pixels, for example 300px at density 3.
        scrollThreshold2 = UIUtils.dip2px(this, 100);
    }

    @Override
    public final boolean onShowRecommendContent() {
        // Nothing is recommended before data loads.
        if (data == null) {
            return false;
        }

        // A page already judged long is not measured again.
        if (contentLong) {
            return true;
        }

        int maxCharacterCount = 0;
        if (!TextUtils.isEmpty(data.content)) {
            // Counts 30 characters as one row, and each row counts 15dp in the combined check
            // below. Example: 900 characters of plain text give 30 rows, which is over 20, so the
            // page is long. 450 characters give 15 rows and go on to the height checks.
            int onePageCharacterCount = 30;
            // The HTML is converted to text and trimmed, so markup and whitespace at the ends do
            // not count toward the length.
            String contentStr = HtmlHelper.htmlToText(data.content).trim();
            maxCharacterCount = contentStr.length() / onePageCharacterCount;
            if (maxCharacterCount > 20) {
                contentLong = true;
                return true;
            }
        }

        int photoHeight = 0;
        // Photos without images.normal are skipped. The sum counts as long when it exceeds the
        // screen height minus the toolbar minus 100dp.
        if (data.photos != null && !data.photos.isEmpty()) {
            for (SizedPhoto photo : data.photos) {
                if (photo.images != null && photo.images.normal != null) {
                    photoHeight += photo.images.normal.height;
                }
            }

            // Example: with a 2000px screen, a 168px toolbar and 100dp equal to 300px, photos
            // taller than 1532px in total make the page long.
            if (photoHeight > (UIUtils.getScreenHeight(this) - mStructureToolBarLayout.getToolbarHeight() -
                    UIUtils.dip2px(this, 100))) {
                contentLong = true;
                return true;
            }
        }

        // Combines text and photos. Example with the 1532px limit above: 15 rows at 45px each give
        // 675px, and 900px of photos brings the total to 1575px, which is long even though neither
        // part alone was over the limit.
        if ((maxCharacterCount * UIUtils.dip2px(this, 15) + photoHeight) >
                (UIUtils.getScreenHeight(this) - mStructureToolBarLayout.getToolbarHeight() -
                        UIUtils.dip2px(this, 100))) {
            contentLong = true;
            return true;
        }

        // A short review defers to the base class. contentLong stays false, so later calls measure
        // again.
        return super.onShowRecommendContent();
    }

    @Override
    public final boolean isRelatedEnabled() {
        if (data == null) {
            return false;
        }

        // Related content is enabled only when the loaded review reports that it has some.
        return data.hasRelatedContent;
    }

    @Override
    public final String buildUrl(String uri) {
        // The review id is the run of digits after /review/ in the page URI, which may end with a
        // slash and a query. A URI that does not match leaves the id empty, so the built path has
        // nothing between its two slashes.
        Pattern pattern = Pattern.compile("douban://talderex.com/review/(\\d+)[/]?(\\?.*)?");
        Matcher matcher = pattern.matcher(uri);
        String reviewId = matcher.matches() ? matcher.group(1) : "";

        String contentUri = "douban://partial.talderex.com/review/" + reviewId + "/_content";
        // Example: id 123 with a theme of id t1 and related content enabled gives the content path
        // for 123 followed by ?feature_feed_theme_key=t1&hide_related_content=1. Without a theme,
        // only ?hide_related_content=1 is added, and only when related content is enabled.
        if (recommendTheme != null) {
            contentUri += "?feature_feed_theme_key=" + recommendTheme.id;
            if (isRelatedContentEnabled()) {
                contentUri += "&hide_related_content=1";
            }
        } else if (isRelatedContentEnabled()) {
            contentUri += "?hide_related_content=1";
        }

        return contentUri;
    }

    private void bindReview(Review discussion) {
        // Used by both onDataLoaded and bindData. When the review has no subject, only the ad
        // download listener is registered.
        super.bindData(discussion);
        if (data != null && data.subject != null) {
            // A subject of type thing opens the review's alt URL in the web page and finishes this
            // activity instead of binding.
            if (TextUtils.equals(data.subject.type, "thing")) {
                WebActivity.openUrl(this, data.alt);
                finish();
                return;
            }
            // Applies the subject-colored toolbar. hasInitialPosition casts the subject to
            // LegacySubject, so it relies on that subject type.
            hasInitialPosition();
            socialBar.setItemInfo(discussion.id, discussion.type, getReferUri(), getActivityUri());
            socialBar.setOnActionListener(new ReviewSocialActionAdapter());
            // First flag: the user has voted either way. Second flag: that vote is useless,
            // reactionType 2.
            socialBar.setReactState(discussion.reactionType > 0, data.reactionType == 2);
            socialBar.showReactFlag();
            // The footer bar may be absent. When it exists it gets the same item info and state,
            // but with its own footer adapter.
            if (footerSocialBar != null) {
                footerSocialBar.setItemInfo(discussion.id, discussion.type, getReferUri(), getActivityUri());
                footerSocialBar.setOnActionListener(new ReviewContentFooterSocialActionAdapter());
                footerSocialBar.setReactState(discussion.reactionType > 0,
                        data.reactionType == 2);
                footerSocialBar.showReactFlag();
            }
            // The bars show the count for the side the user voted for. Example: with useful 10 and
            // useless 3, reactionType 2 shows 3, and reactionType 0 or 1 shows 10.
            int reactCount = data.reactionType == 2 ?
                    discussion.uselessCount : discussion.usefulCount;
            updateSocialCounts(discussion.commentsCount, reactCount,
                    discussion.resharesCount, discussion.collectionsCount, discussion.isCollected);
            // The tab counts always use usefulCount, in the same order as getTabTitles: comments,
            // useful, reshares, collections.
            updateCounts(discussion.commentsCount ,discussion.usefulCount,
                    discussion.resharesCount, discussion.collectionsCount);
        }

        // Registered on each bind with the current web view. onDestroy removes the callback held
        // in this field, and onActivityResult reads its file and tracking URLs.
        adDownloadCallback = new AdDownloaderCallback(this, rexxarView);
        AdDownloadManager.getInstance().addListener(adDownloadCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 with RESULT_OK installs the file that the download callback holds and
        // passes its install tracking URLs.
        if (resultCode == RESULT_OK && requestCode == 1) {
            AdDownloadManager.installApk(this, adDownloadCallback.file, adDownloadCallback.installTrackUrls,
                    2);
        }
    }

    @Override
    public final void onFullScreenEntered() {
        super.onFullScreenEntered();
        // The ad download widget is added to the web view each time full screen is entered.
        rexxarView.addRexxarWidget(new AdDownloadWidget());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no review was ever bound, and then there is nothing to remove.
        if (adDownloadCallback != null) {
            AdDownloadManager.getInstance().removeListener(adDownloadCallback);
        }
    }

    @Override
    public final List<String> getTabTitles() {
        // Four fixed titles, in the same order as the counts that bindReview passes to
        // updateCounts.
        List<String> titles = new ArrayList<>();
        titles.add(AppContext.getApplication().getString(R.string.cs_comment_title));
        titles.add(AppContext.getApplication().getString(com.talderex.frodo.subject.R.string.title_react_useful));
        titles.add(AppContext.getApplication().getString(R.string.cs_share_title));
        titles.add(AppContext.getApplication().getString(R.string.cs_collect_title));
        return titles;
    }

    @Override
    public final void onAuthorPosition(int position) {
        super.onAuthorPosition(position);
        // A position of zero or less keeps the previous threshold. A positive position is read as
        // dp, so 250 becomes 750px at density 3.
        if (position > 0) {
            scrollThreshold2 = UIUtils.dip2px(this, position);
        }
    }

    @Override
    public final void onOffsetUpdated(int scrollY, int webViewHeight) {
        super.onOffsetUpdated(scrollY, webViewHeight);

        // Middle band: past the threshold and above the page bottom minus 5px and the toolbar
        // height. Example with a 300px threshold, a web view 5000px tall and a 168px toolbar: 301
        // to 4826 shows the author bar, 300 or less restores the subject bar, and 4827 or more
        // changes nothing.
        if (scrollY > scrollThreshold2 && scrollY < webViewHeight - 5 -
                mStructureToolBarLayout.getToolbarHeight()) {
            boolean shouldChanged = toolbarOverlayView != null && toolbarOverlayView instanceof
                    UserToolbarOverlayView;
            // The author overlay is created only once per entry into the band. Further scrolls
            // inside the band only reapply the light share icon and the dark back arrow.
            if (!shouldChanged && data != null && data.user != null) {
                applyLightToolbar();

                UserToolbarOverlayView view = new UserToolbarOverlayView(this);
                view.bindData(data.user.avatar, data.user.name, data.user.uri);
                setToolbarOverlayView(view);
            }

            if (shareMenuView != null) {
                shareMenuView.setLightMode(true);
            }

            mToolBar.setNavigationIcon(com.talderex.frodo.subject.R.drawable.ic_arrow_back_black90);
        } else if (scrollY <= scrollThreshold2){
            // If the page was opened from this review's subject page, no overlay is shown above
            // the threshold. Otherwise the subject bar is rebuilt only when a different overlay is
            // showing.
            if (data != null && data.subject != null &&  isReferFromSubject(data.subject.id)) {
                setToolbarOverlayView(null);
            } else {
                boolean isOverlay = toolbarOverlayView != null && toolbarOverlayView instanceof
                        RatingToolbarOverlayView;
                if (!isOverlay && data != null && data.subject != null) {
                    hasInitialPosition();
                }
            }
        }
    }

    @Override
    public final void onFollowStatusChanged(boolean isFollowed) {
        super.onFollowStatusChanged(isFollowed);
        // Keeps data.user in step with the new follow state and rebuilds the menu. This needs
        // data.user to be set whenever data is.
        if (data != null) {
            data.user.followed = isFollowed;
            invalidateOptionsMenu();
        }
    }

    @Override
    public final String onFullScreenExited() {
        if (data != null) {
            // Restores the review title when leaving full screen. Before data loads, the base
            // class title is used.
            return data.title;
        }
        return super.onFullScreenExited();
    }

    private void hasInitialPosition() {
        // Styles the toolbar from the subject: background color, rating overlay, back arrow and
        // share icon tint. Does nothing when the page was opened from this subject's own page.
        if (isReferFromSubject(data.subject.id)) {
            return;
        }

        // headerBgColor is the default. A color scheme overrides it with primaryColorDark and sets
        // the tint from isDark. Without a scheme the tint is white.
        String color = ((LegacySubject)data.subject).headerBgColor;
        boolean isWhite = true;
        ColorScheme colorScheme = ((LegacySubject)data.subject).colorScheme;
        if (colorScheme != null){
            color = ((LegacySubject)data.subject).colorScheme.primaryColorDark;
            isWhite = ((LegacySubject)data.subject).colorScheme.isDark;
        }
        // An empty color falls back to the green resource. A missing # is added, so 3a5f8c becomes
        // #3a5f8c, and Color.parseColor throws IllegalArgumentException for any value it cannot
        // parse.
        if (TextUtils.isEmpty(color)) {
            applyColorToolbar(getResources().getColor(R.color.douban_green));
        } else {
            if (!color.startsWith("#")) {
                color = "#" + color;
            }

            applyColorToolbar(Color.parseColor(color));
        }
        RatingToolbarOverlayView view = new RatingToolbarOverlayView(this);
        view.bindData(((LegacySubject)data.subject).picture.normal, ((LegacySubject)data.subject).title,
                ((LegacySubject)data.subject).rating, ((LegacySubject)data.subject).uri);
        setToolbarOverlayView(view);

        // The white variant uses a white title, a white back arrow and half-transparent white
        // rating text. The other variant uses dark ones, and its share icon switches to light
        // mode.
        if (isWhite) {
            mToolBar.setNavigationIcon(com.talderex.frodo.subject.R.drawable.ic_arrow_back_white);
            view.mTitle.setTextColor(getResources().getColor(com.talderex.frodo.subject.R.color.white));
            view.mRatingText.setTextColor(getResources().getColor(com.talderex.frodo.subject.R.color.white_transparent_50));
        } else {
            mToolBar.setNavigationIcon(com.talderex.frodo.subject.R.drawable.ic_arrow_back_black90);
            view.mTitle.setTextColor(getResources().getColor(com.talderex.frodo.subject.R.color.black_transparent_70));
            view.mRatingText.setTextColor(getResources().getColor(com.talderex.frodo.subject.R.color.black_transparent_50));
        }

        if (shareMenuView != null) {
            shareMenuView.setLightMode(!isWhite);
        }
    }

    private boolean isReferFromSubject(String subjectId) {
        // True only when a refer URI and a subject id are both present, the refer URI fully
        // matches the subject item pattern, and it contains the id as a substring.
        String referUrl = getReferUri();
        if (TextUtils.isEmpty(referUrl) || TextUtils.isEmpty(subjectId)) {
            return false;
        }
        Matcher matcher = SubjectUriHandler.subjectItem.getPattern().matcher(referUrl);
        return matcher.matches() && referUrl.contains(subjectId);
    }

    private void hideBottomSheet() {
        if (clipboardManager != null && clipListener != null) {
            clipboardManager.addPrimaryClipChangedListener(clipListener);
        }
    }

    private void getRecommendOffset() {
        // Unregisters the clip listener. It is called from onPause and before the share dialog
        // opens, so text copied while sharing gets no notice.
        if (clipboardManager != null && clipListener != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the listener is registered, so the first clip change already sees the page as
        // resumed.
        resumed = true;
        hideBottomSheet();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared together with the unregistering, so a clip change after pausing adds no notice.
        resumed = false;
        getRecommendOffset();
    }

    @Override
    public final boolean onCreateExtraMenu(Menu menu, MenuInflater menuInflater) {
        // No extra menu is built until data exists; later calls to invalidateOptionsMenu rebuild
        // it.
        if (data == null) {
            return false;
        }

        menuInflater.inflate(com.talderex.frodo.subject.R.menu.fragment_review, menu);
        editMenuItem = menu.findItem(com.talderex.frodo.subject.R.id.edit);
        deleteMenuItem = menu.findItem(com.talderex.frodo.subject.R.id.delete);
        showMenuItem = menu.findItem(com.talderex.frodo.subject.R.id.show);
        // Only the author, matched by user id, sees edit and delete. The show item also needs the
        // review to be recommended.
        if (data.user != null && TextUtils.equals(data.user.id, getActiveUserId())) {
            editMenuItem.setVisible(true);
            deleteMenuItem.setVisible(true);
            showMenuItem.setVisible(data.isRecommended);
        } else {
            editMenuItem.setVisible(false);
            deleteMenuItem.setVisible(false);
            showMenuItem.setVisible(false);
        }

        // Titles the show item from isInHotModule, which needs showMenuItem as found just above.
        animateFollowIn();

        return super.onCreateExtraMenu(menu, menuInflater);
    }

    @Override
    public final boolean onExtraMenuItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == com.talderex.frodo.subject.R.id.edit) {
            // Opens the editor for this review id. An edit result comes back as bus event 1062,
            // handled in onEventMainThread.
            SubjectMockUtils.openReviewEditor(this, data.id);
            return true;
        } else if (id == com.talderex.frodo.subject.R.id.delete) {
            // The name of the review for the subject type and the review type fills the dialog
            // title, the message and the failure toast.
            final String reviewName = ReviewUtils.getReviewNameForType(data.subject.type,
                    data.rtype);
            new AlertDialog.Builder(this)
                    .setTitle(getString(com.talderex.frodo.subject.R.string.delete_review, reviewName))
                    .setMessage(getString(com.talderex.frodo.subject.R.string.if_delete_review, reviewName))
                    .setPositiveButton(com.talderex.frodo.subject.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            HttpRequest request = SubjectApi.removeReview(
                                    data.id,
                                    new Listener() {
                                        public void onSuccess(Object result) {
                                            // On success, if the page is still open, posts bus
                                            // event 1072 with the subject id, the review type, the
                                            // review id and the review URI, then finishes. A null
                                            // subject skips only the event.
                                            if (!isFinishing()) {
                                                if (data.subject != null) {
                                                    Bundle b = new Bundle();
                                                    b.putString("com.talderex.frodo.SUBJECT_ID", data.subject.id);
                                                    b.putString("review_type", data.rtype);
                                                    b.putString("com.talderex.frodo.REVIEW_ID", data.id);
                                                    b.putString("subject_uri", data.uri);
                                                    BusProvider.BusEvent event = new BusProvider.BusEvent(1072, b);
                                                    BusProvider.getBus().post(event);
                                                }
                                                finish();
                                            }
                                        }
                                    },
                                    new ErrorListener() {
                                        public boolean onError(FrodoError error) {
                                            // A finishing page shows no toast. Both paths return
                                            // true.
                                            if (isFinishing()) {
                                                return true;
                                            }
                                            Toaster.showAltTwoText(
                                                    ReviewActivity.this,
                                                    getString(com.talderex.frodo.subject.R.string.delete_review_failed, reviewName),
                                                    this);
                                            return true;
                                        }
                                    }
                            );
                            request.body = ReviewActivity.this;
                            ReviewActivity.this.addRequest(request);
                        }
                    }).setNegativeButton(com.talderex.frodo.subject.R.string.no, null).show();
            return true;
        } else if (id == com.talderex.frodo.subject.R.id.show) {
            // Toggles whether the review is shown in the author's hot module.
            SubjectUserHotEnablePresenter<BaseActivity> presenter = userHotPresenter;
            boolean isInHotModule = data.isInHotModule;
            String reviewUri = data.uri;
            // Removes the review from the hot module when it is already there and adds it
            // otherwise. No request is sent when the presenter's target is null. The request is
            // tagged with that target, and the presenter's listeners handle the reply.
            if (isInHotModule) {
                Object host = presenter.getTarget();
                if (host != null) {
                    HttpRequest.Builder builder = BaseApi.removeUserHotItem(reviewUri);
                    builder.listener = new SubjectUserHotEnablePresenter.DisableListener(presenter);
                    builder.errorListener = new SubjectUserHotEnablePresenter.DisableErrorListener(presenter);
                    builder.tag = host;
                    builder.submit();
                }
            } else {
                Object host = presenter.getTarget();
                if (host != null) {
                    HttpRequest.Builder builder = BaseApi.addUserHotItem(reviewUri);
                    builder.listener = new SubjectUserHotEnablePresenter.EnableListener(presenter);
                    builder.errorListener = new SubjectUserHotEnablePresenter.EnableErrorListener(presenter);
                    builder.tag = host;
                    builder.submit();
                }
            }
            return true;
        }
        // Any other id is also reported as handled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == com.talderex.frodo.subject.R.id.share) {
            if (data == null) {
                return false;
            }

            // A copy of data, so clearing its content here leaves the loaded review intact.
            Review share = com.talderex.frodo.utils.GsonHelper.getGson().fromJson(
                    com.talderex.frodo.utils.GsonHelper.getGson().toJson(data), Review.class);
            share.content = "";
            // The clip listener is off while the share dialog is up and is registered again when
            // it is dismissed.
            getRecommendOffset();
            // The same copy is passed as all four share arguments.
            ShareDialog shareDialog = ShareDialog.showWithIrrelevantReport(this, share, share, share, share);
            shareDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideBottomSheet();
                }
            });
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void animateFollowIn() {
        // Shows the hide title when the review is in the hot module and the show title otherwise.
        // showMenuItem must already exist.
        if (data.isInHotModule) {
            showMenuItem.setTitle(getString(com.talderex.frodo.subject.R.string.user_hot_hide));
        } else {
            showMenuItem.setTitle(getString(com.talderex.frodo.subject.R.string.user_hot_show));
        }
    }

    @Override
    public String getSpareActivityUri() {
        // Falls back to the URI this page was launched with.
        return uri;
    }

    @Override
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }

        // Vote events posted by this page itself are ignored.
        if (event.type == 1098 ||
                event.type == 1100) {
            return;
        }
        super.onEventMainThread(event);
        // 5141 is what this page posts after a successful vote, and only events for this page's
        // URI are handled. The counts come from this page's data, not from the event's bundle.
        if (event.type == 5141) {
            String vUri = event.extras.getString("uri");
            if (Utils.isSameUri(this.uri, vUri)) {
                // reactionType 1 plays the vote animation on the footer bar when the top bar is
                // hidden and on the top bar otherwise, and type 2 does the same with the useless
                // animation. Example: after a useful vote brings usefulCount to 11, both bars show
                // 11.
                if (data.reactionType == 1) {
                    currentReactCount = data.usefulCount;
                    if (footerSocialBar != null && socialBar.getVisibility() != View.VISIBLE) {
                        footerSocialBar.playSmallVoteAnimation();
                    } else {
                        socialBar.playSmallVoteAnimation();
                    }
                } else if (data.reactionType == 2) {
                    currentReactCount = data.uselessCount;
                    socialBar.playUselessVoteAnimation();
                    if (footerSocialBar != null && socialBar.getVisibility() != View.VISIBLE) {
                        footerSocialBar.playUselessVoteAnimation();
                    } else {
                        socialBar.playUselessVoteAnimation();
                    }
                } else if (data.reactionType == 0){
                    // With no vote, the bars show the useful count.
                    currentReactCount = data.usefulCount;
                }
                socialBar.setReactCount(currentReactCount);
                if (footerSocialBar != null) {
                    footerSocialBar.setReactCount(currentReactCount);
                }
                // The badge always takes usefulCount, whichever way the user voted.
                updateReactBadge(data.usefulCount);
                socialBar.setReactState(data.reactionType > 0, data.reactionType == 2);
                if (footerSocialBar != null) {
                    footerSocialBar.setReactState(data.reactionType > 0,
                            data.reactionType == 2);
                }
            }
        } else if (event.type == 1062) {
            String richEditType = event.extras.getString("rich_edit_type");
            String richEditId = event.extras.getString("rich_edit_id");
            // A rich-edit result for this review, matched by type and id, replaces data. It is
            // sent to the web content as JSON and the menu is rebuilt; a null result changes
            // nothing.
            if (data != null && TextUtils.equals(richEditType, data.type) && TextUtils.equals(richEditId, data.id)) {
                Review discussion = event.extras.getParcelable("rich_edit_result");
                if (discussion != null) {
                    data = discussion;
                    rexxarView.evaluateScript("Rexxar.Partial.setReview", GsonHelper.getGson().toJson(data));
                    invalidateOptionsMenu();
                }
            }
        } else if (event.type == 1059 && data != null) {
            User user = event.extras.getParcelable("user");
            // The follow flag is copied only when the event's user equals the author. The menu is
            // rebuilt and the author JSON is sent again in either case.
            if (data.user.equals(user)) {
                data.user.followed = user.followed;
            }
            invalidateOptionsMenu();
            rexxarView.evaluateScript("Rexxar.Partial.setReviewAuthor", GsonHelper.getGson().toJson(data.getAuthor()));
        } else if (event.type == 1079) {
            // When payment for this review succeeds, a signed-in user is counted once through
            // isDonated, while without login each success adds one. The updated review is then
            // sent to the web page.
            if (PayUtils.isPaymentSuccessful(data.id, event.extras)) {
                if (getAccountManager().isLogin()) {
                    if (!data.isDonated) {
                        data.isDonated = true;
                        data.donateCount++;
                    }
                } else {
                    data.donateCount++;
                }
                rexxarView.evaluateScript("Rexxar.Page.review.setData", GsonHelper.getGson().toJson(data));
            }
        }
    }

    @Override
    public final void setEnabled(boolean enable) {
        // Implements the switcher that userHotPresenter was built with: it stores the flag and
        // gives the show item a new title.
        data.isInHotModule = enable;
        animateFollowIn();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the vote popup is open, a touch down outside the popup and outside the top bar's
        // count, flag and icon dismisses it. Touches on those views leave it open, so
        // interceptReact can toggle it. The event is always passed on.
        if (reactPopup != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (!isTouchInside(ev, reactPopupView) && !isTouchInside(ev, socialBar.mReactCount)
                    && !isTouchInside(ev, socialBar.mReactFlag) && !isTouchInside(ev,
                        socialBar.mIconReact)) {
                    reactPopup.dismiss();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private static boolean isTouchInside(MotionEvent event, View container) {
        // Compares raw screen coordinates with the view's on-screen box, built from its measured
        // size. Example: a view at (100,1800) sized 200x120 contains a touch at (250,1900) but not
        // one at (350,1900). A null view or event is never inside.
        if (event == null || container == null) {
            return false;
        }
        Rect rect = new Rect();
        int[] pos = new int[2];
        container.getLocationOnScreen(pos);
        rect.left = pos[0];
        rect.top = pos[1];
        rect.right = rect.left + container.getMeasuredWidth();
        rect.bottom = rect.top + container.getMeasuredHeight();

        int rawx = (int) event.getRawX();
        int rawy = (int) event.getRawY();
        return rect.contains(rawx, rawy);
    }

    protected final void postReactAdded(React react) {
        // Posts 1098 with the react and this page's URI. onEventMainThread on this page returns
        // early for it.
        Bundle b = new Bundle();
        b.putParcelable("react", react);
        b.putString("uri", uri);
        BusProvider.BusEvent e = new BusProvider.BusEvent(1098, b);
        BusProvider.getBus().post(e);
    }

    protected final void postReactRemoved(React react) {
        // Posts 1100 with the react and this page's URI. This page ignores it in the same way as
        // 1098.
        Bundle b = new Bundle();
        b.putParcelable("react", react);
        b.putString("uri", uri);
        BusProvider.BusEvent e = new BusProvider.BusEvent(1100, b);
        BusProvider.getBus().post(e);
    }

    @Override
    public final void showScreenShotFragment() {
        // The tag lookup stops a second screenshot fragment from opening while one is shown. The
        // event is tracked only when a fragment is actually opened.
        if (getSupportFragmentManager().findFragmentByTag("screen_shot") == null) {
            TrackUtils.trackEvent(this, "screenshot", new Pair<>("item_type", "review"));
            ReviewScreenShotFragment.show(this, data, recommendTheme , 0);
        }
    }

    private static String getFirstPhotoUrl(ReviewActivity activity, List<SizedPhoto> photos) {
        // Only the first photo is looked at, with its normal image preferred over large. Returns
        // an empty string when the list is null or empty, or when that photo has neither image.
        if (photos != null && photos.size() > 0) {
            SizedPhoto photo = photos.get(0);
            if (photo.images != null) {
                if (photo.images.normal != null) {
                    return photo.images.normal.url;
                } else if (photo.images.large != null) {
                    return photo.images.large.url;
                }
            }
        }
        return "";
    }

    /**
     * Actions for the top social bar: reshare opens a reshare URI, and react toggles the vote
     * popup anchored on this bar's icon.
     */
    protected class ReviewSocialActionAdapter extends ContentStructureActivity<Review>.BaseSocialActionAdapter {
        public ReviewSocialActionAdapter() {
            super();
        }

        @Override
        public final boolean interceptCommentIconMode() {
            return super.interceptCommentIconMode();
        }

        @Override
        public final boolean interceptReshare() {
            // Builds the reshare URI, with each value encoded by the builder and the first photo's
            // URL as image_url. openUriWithFallback then opens it.
            Uri uri = Uri.parse("douban://talderex.com/reshare").buildUpon()
                    .appendQueryParameter("id", data.id)
                    .appendQueryParameter("title", data.title)
                    .appendQueryParameter("uri", data.uri)
                    .appendQueryParameter("card_uri", data.uri)
                    .appendQueryParameter("desc", data.abstractString)
                    .appendQueryParameter("type", data.type)
                    .appendQueryParameter("image_url", getFirstPhotoUrl(ReviewActivity.this, data.photos))
                    .build();
            Utils.openUriWithFallback(ReviewActivity.this, uri.toString());
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public final boolean interceptReact() {
            // The first tap builds and shows the popup, and a tap while it is showing dismisses
            // it. The dismiss listener clears both fields, so the next tap builds a new popup.
            if (reactPopup == null) {
                reactPopup = new PopupWindow(mBottomFixLayout.getContext());
                reactPopup.setAnimationStyle(com.talderex.frodo.subject.R.style.Animation);
                reactPopupView = LayoutInflater.from(mBottomFixLayout.getContext()).inflate(com.talderex.frodo.subject.R.layout.layout_review_react, null);
                // Buttons are bound before measuring, so their counts are already set when the
                // width is taken from the measured view.
                bindVoteButtons(reactPopupView);
                reactPopup.setContentView(reactPopupView);
                reactPopup.setBackgroundDrawable(mBottomFixLayout.getResources().getDrawable(com.talderex.frodo.subject.R.drawable.back_review_react));
                reactPopupView.measure(1000, 1000);
                // Fixed 44dp height; the width comes from the measured content.
                reactPopup.setHeight(UIUtils.dip2px(AppContext.getApplication(), 44));
                reactPopup.setWidth(reactPopupView.getMeasuredWidth());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    reactPopup.setElevation(UIUtils.dip2px(AppContext.getApplication(), 20));
                }
                // Shifted 80dp left and 96dp up from the spot where a plain drop-down under the
                // react icon would appear.
                int xoff = 0 - UIUtils.dip2px(mBottomFixLayout.getContext(), 80);
                int yoff = 0 - UIUtils.dip2px(mBottomFixLayout.getContext(), 96);
                reactPopup.showAsDropDown(socialBar.mIconReact, xoff, yoff);
                reactPopup.setOnDismissListener(new PopupWindow.OnDismissListener(){
                    @Override
                    public void onDismiss() {
                        reactPopup = null;
                        reactPopupView = null;
                    }
                });
            } else {
                reactPopup.dismiss();
            }
            return true;
        }

        /**
         * Fills the popup: sets both counts, attaches click handlers to all four views of the
         * useful and useless groups, and sets icons that mark the current vote. It is called again
         * after each vote to refresh the same root.
         */
        private void bindVoteButtons(final View root) {
            if (root == null) {
                return;
            }
            final RelativeLayout usefulLaout = (RelativeLayout)root.findViewById(com.talderex.frodo.subject.R.id.useful_layout);
            final ImageView usefulIcon = (ImageView) usefulLaout.findViewById(com.talderex.frodo.subject.R.id.useful_icon);
            final TextView usefulCount = (TextView) usefulLaout.findViewById(com.talderex.frodo.subject.R.id.useful_count);
            final TextView usefulText = (TextView) usefulLaout.findViewById(com.talderex.frodo.subject.R.id.useful_text);
            usefulCount.setText(String.valueOf(data.usefulCount));
            View.OnClickListener onVote = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebinds this root after a successful vote, so the counts and icons follow
                    // the new vote.
                    final VoteCallback vcb = new VoteCallback() {
                        @Override
                        public void onVoted() {
                            bindVoteButtons(root);
                        }
                    };
                    // A signed-out user is sent to login and no request is sent. canPostContent
                    // must also allow posting, and data must be loaded.
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(ReviewActivity.this, "subject");
                        return;
                    }
                    if (PostContentHelper.canPostContent(ReviewActivity.this) && data != null) {
                        final String id = data.id;
                        // Toggles the vote: sends 1 unless the current vote is already useful, in
                        // which case it sends 0 to withdraw it. Only the case that sends 1 is
                        // tracked.
                        int vreact = 0;
                        if (data.reactionType != 1) {
                            vreact = 1;
                            TopicUtils.trackVoteReview(ReviewActivity.this, id, "useful", "review_page");
                        }
                        final int sentReaction = vreact;
                        HttpRequest.Builder builder = SubjectApi.reactToReview(id, vreact);
                        builder.listener = new Listener<React>() {
                            @Override
                            public void onSuccess(React react) {
                            // Counts change locally from the state before the vote. Example: with
                            // reactionType 2, useful 10 and useless 3, a useful vote gives useless
                            // 2, useful 11 and type 1. Voting useful again gives useful 10 and
                            // type 0.
                            if (data.reactionType == 2) {
                                data.uselessCount--;
                            }
                            if (data.reactionType == 1) {
                                data.reactionType = 0;
                                data.usefulCount--;
                            } else {
                                data.reactionType = 1;
                                data.usefulCount++;
                            }
                            // When a react comes back, posts 5141 carrying the updated review,
                            // which this page reads back to refresh both bars. It then posts added
                            // or removed, depending on what was sent.
                            if (react != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", data.id);
                                bundle.putParcelable("review", data);
                                bundle.putString("uri", uri);
                                BusProvider.BusEvent busEvent = new BusProvider.BusEvent(5141, bundle);
                                BusProvider.getBus().post(busEvent);
                            }
                            if (sentReaction == 1) {
                                postReactAdded(react);
                            } else {
                                postReactRemoved(react);
                            }
                            if (vcb != null) {
                                vcb.onVoted();
                            }
                            // The dismissal is posted through the app bar, so it runs after this
                            // callback has rebound the buttons.
                            mAppBarLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (reactPopup != null) {
                                        reactPopup.dismiss();
                                    }
                                }
                            });
                            }
                        };
                        builder.errorListener = new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                return false;
                            }
                        };
                        builder.tag = ReviewActivity.this;
                        builder.submit();
                    }
                }
            };
            usefulLaout.setOnClickListener(onVote);
            usefulIcon.setOnClickListener(onVote);
            usefulCount.setOnClickListener(onVote);
            usefulText.setOnClickListener(onVote);

            final RelativeLayout uselessLaout = (RelativeLayout)root.findViewById(com.talderex.frodo.subject.R.id.useless_layout);
            final ImageView uselessIcon = (ImageView) uselessLaout.findViewById(com.talderex.frodo.subject.R.id.useless_icon);
            final TextView uselessCount = (TextView) uselessLaout.findViewById(com.talderex.frodo.subject.R.id.useless_count);
            final TextView uselessText = (TextView) uselessLaout.findViewById(com.talderex.frodo.subject.R.id.useless_text);
            // The useless group mirrors the useful one, with its own count and click handler on
            // all four of its views.
            uselessCount.setText(String.valueOf(data.uselessCount));
            View.OnClickListener onUselessVote = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final VoteCallback vcb = new VoteCallback() {
                        @Override
                        public void onVoted() {
                            bindVoteButtons(root);
                        }
                    };
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(ReviewActivity.this, "subject");
                        return;
                    }
                    if (PostContentHelper.canPostContent(ReviewActivity.this) && data != null) {
                        String id = data.id;
                        int vreact = 0;
                        // Mirrors the useful toggle: sends 2 unless the current vote is already
                        // useless, in which case it sends 0. Only the case that sends 2 is
                        // tracked.
                        if (data.reactionType != 2) {
                            vreact = 2;
                            TopicUtils.trackVoteReview(ReviewActivity.this, id, "useless", "review_page");
                        }

                        HttpRequest.Builder builder = SubjectApi.reactToReviewAlt(id, vreact);
                        builder.listener = new Listener<React>() {
                            @Override
                            public void onSuccess(React react) {
                            // Example: with reactionType 1, useful 11 and useless 2, a useless
                            // vote gives useful 10, useless 3 and type 2. Voting useless again
                            // gives useless 2 and type 0.
                            if (data.reactionType == 1) {
                                data.usefulCount--;
                            }
                            if (data.reactionType == 2) {
                                data.reactionType = 0;
                                data.uselessCount--;
                            } else {
                                data.reactionType = 2;
                                data.uselessCount++;
                            }
                            if (react != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", data.id);
                                bundle.putParcelable("review", data);
                                bundle.putString("uri", uri);
                                BusProvider.BusEvent busEvent = new BusProvider.BusEvent(5141, bundle);
                                BusProvider.getBus().post(busEvent);
                            }
                            postReactRemoved(react);
                            if (vcb != null) {
                                vcb.onVoted();
                            }
                            mAppBarLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (reactPopup != null) {
                                        reactPopup.dismiss();
                                    }
                                }
                            });
                            }
                        };
                        builder.errorListener = new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                return false;
                            }
                        };
                        builder.tag = ReviewActivity.this;
                        builder.submit();
                    }
                }
            };
            uselessLaout.setOnClickListener(onUselessVote);
            uselessIcon.setOnClickListener(onUselessVote);
            uselessCount.setOnClickListener(onUselessVote);
            uselessText.setOnClickListener(onUselessVote);

            // The filled thumb marks the current vote: up for 1, down for 2, and neither for any
            // other value.
            if (data.reactionType == 1) {
                usefulIcon.setImageResource(com.talderex.frodo.subject.R.drawable.ic_thumbed_up_black50);
                uselessIcon.setImageResource(com.talderex.frodo.subject.R.drawable.ic_thumb_down_black50);
            } else if (data.reactionType == 2) {
                usefulIcon.setImageResource(com.talderex.frodo.subject.R.drawable.ic_thumb_up_black50);
                uselessIcon.setImageResource(com.talderex.frodo.subject.R.drawable.ic_thumbed_down_black50);
            } else {
                usefulIcon.setImageResource(com.talderex.frodo.subject.R.drawable.ic_thumb_up_black50);
                uselessIcon.setImageResource(com.talderex.frodo.subject.R.drawable.ic_thumb_down_black50);
            }
        }
    }

    /**
     * Actions for the footer social bar, identical to ReviewSocialActionAdapter except that the
     * popup anchors on the footer bar's react icon.
     */
    protected class ReviewContentFooterSocialActionAdapter
            extends ContentStructureActivity<Review>.ContentFooterSocialActionAdapter {
        public ReviewContentFooterSocialActionAdapter() {
            super();
        }

        @Override
        public final boolean interceptCommentIconMode() {
            return super.interceptCommentIconMode();
        }

        @Override
        public final boolean interceptReshare() {
            // Builds the same reshare URI as the top bar's adapter.
            Uri uri = Uri.parse("douban://talderex.com/reshare").buildUpon()
                    .appendQueryParameter("id", data.id)
                    .appendQueryParameter("title", data.title)
                    .appendQueryParameter("uri", data.uri)
                    .appendQueryParameter("card_uri", data.uri)
                    .appendQueryParameter("desc", data.abstractString)
                    .appendQueryParameter("type", data.type)
                    .appendQueryParameter("image_url", getFirstPhotoUrl(ReviewActivity.this, data.photos))
                    .build();
            Utils.openUriWithFallback(ReviewActivity.this, uri.toString());
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public final boolean interceptReact() {
            // Uses the same reactPopup field as the top bar's adapter, so only one vote popup
            // exists at a time.
            if (reactPopup == null) {
                reactPopup = new PopupWindow(mBottomFixLayout.getContext());
                reactPopup.setAnimationStyle(com.talderex.frodo.subject.R.style.Animation);
                reactPopupView = LayoutInflater.from(mBottomFixLayout.getContext()).inflate(com.talderex.frodo.subject.R.layout.layout_review_react, null);
                bindVoteButtons(reactPopupView);
                reactPopup.setContentView(reactPopupView);
                reactPopup.setBackgroundDrawable(mBottomFixLayout.getResources().getDrawable(com.talderex.frodo.subject.R.drawable.back_review_react));
                reactPopupView.measure(1000, 1000);
                reactPopup.setHeight(UIUtils.dip2px(AppContext.getApplication(), 44));
                reactPopup.setWidth(reactPopupView.getMeasuredWidth());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    reactPopup.setElevation(UIUtils.dip2px(AppContext.getApplication(), 20));
                }
                int xoff = 0 - UIUtils.dip2px(mBottomFixLayout.getContext(), 80);
                int yoff = 0 - UIUtils.dip2px(mBottomFixLayout.getContext(), 96);
                // Anchored on the footer bar's icon. dispatchTouchEvent still tests only the top
                // bar's views when deciding whether to dismiss.
                reactPopup.showAsDropDown(footerSocialBar.mIconReact, xoff, yoff);
                reactPopup.setOnDismissListener(new PopupWindow.OnDismissListener(){
                    @Override
                    public void onDismiss() {
                        reactPopup = null;
                        reactPopupView = null;
                    }
                });
            } else {
                reactPopup.dismiss();
            }
            return true;
        }

        /**
         * Same binding as the top bar's adapter, refreshing this popup's root after each vote.
         */
        private void bindVoteButtons(final View root) {
            if (root == null) {
                return;
            }
            final RelativeLayout usefulLaout = (RelativeLayout)root.findViewById(com.talderex.frodo.subject.R.id.useful_layout);
            final ImageView usefulIcon = (ImageView) usefulLaout.findViewById(com.talderex.frodo.subject.R.id.useful_icon);
            final TextView usefulCount = (TextView) usefulLaout.findViewById(com.talderex.frodo.subject.R.id.useful_count);
            final TextView usefulText = (TextView) usefulLaout.findViewById(com.talderex.frodo.subject.R.id.useful_text);
            usefulCount.setText(String.valueOf(data.usefulCount));
            View.OnClickListener onVote = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final VoteCallback vcb = new VoteCallback() {
                        @Override
                        public void onVoted() {
                            bindVoteButtons(root);
                        }
                    };
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(ReviewActivity.this, "subject");
                        return;
                    }
                    if (PostContentHelper.canPostContent(ReviewActivity.this) && data != null) {
                        final String id = data.id;
                        int vreact = 0;
                        // Sends 1 for a new useful vote and 0 to withdraw one that is already
                        // useful.
                        if (data.reactionType != 1) {
                            vreact = 1;
                            TopicUtils.trackVoteReview(ReviewActivity.this, id, "useful", "review_page");
                        }
                        final int sentReaction = vreact;
                        HttpRequest.Builder builder = SubjectApi.reactToReview(id, vreact);
                        builder.listener = new Listener<React>() {
                            @Override
                            public void onSuccess(React react) {
                            // Same local count update as the top bar: a useless vote is undone
                            // first, then the useful vote flips.
                            if (data.reactionType == 2) {
                                data.uselessCount--;
                            }
                            if (data.reactionType == 1) {
                                data.reactionType = 0;
                                data.usefulCount--;
                            } else {
                                data.reactionType = 1;
                                data.usefulCount++;
                            }
                            if (react != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", data.id);
                                bundle.putParcelable("review", data);
                                bundle.putString("uri", uri);
                                BusProvider.BusEvent busEvent = new BusProvider.BusEvent(5141, bundle);
                                BusProvider.getBus().post(busEvent);
                            }
                            if (sentReaction == 1) {
                                postReactAdded(react);
                            } else {
                                postReactRemoved(react);
                            }
                            if (vcb != null) {
                                vcb.onVoted();
                            }
                            mAppBarLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (reactPopup != null) {
                                        reactPopup.dismiss();
                                    }
                                }
                            });
                            }
                        };
                        builder.errorListener = new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                return false;
                            }
                        };
                        builder.tag = ReviewActivity.this;
                        builder.submit();
                    }
                }
            };
            usefulLaout.setOnClickListener(onVote);
            usefulIcon.setOnClickListener(onVote);
            usefulCount.setOnClickListener(onVote);
            usefulText.setOnClickListener(onVote);

            final RelativeLayout uselessLaout = (RelativeLayout)root.findViewById(com.talderex.frodo.subject.R.id.useless_layout);
            final ImageView uselessIcon = (ImageView) uselessLaout.findViewById(com.talderex.frodo.subject.R.id.useless_icon);
            final TextView uselessCount = (TextView) uselessLaout.findViewById(com.talderex.frodo.subject.R.id.useless_count);
            final TextView uselessText = (TextView) uselessLaout.findViewById(com.talderex.frodo.subject.R.id.useless_text);
            uselessCount.setText(String.valueOf(data.uselessCount));
            View.OnClickListener onUselessVote = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final VoteCallback vcb = new VoteCallback() {
                        @Override
                        public void onVoted() {
                            bindVoteButtons(root);
                        }
                    };
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(ReviewActivity.this, "subject");
                        return;
                    }
                    if (PostContentHelper.canPostContent(ReviewActivity.this) && data != null) {
                        String id = data.id;
                        int vreact = 0;
                        // Sends 2 for a new useless vote and 0 to withdraw one that is already
                        // useless.
                        if (data.reactionType != 2) {
                            vreact = 2;
                            TopicUtils.trackVoteReview(ReviewActivity.this, id, "useless", "review_page");
                        }

                        HttpRequest.Builder builder = SubjectApi.reactToReviewAlt(id, vreact);
                        builder.listener = new Listener<React>() {
                            @Override
                            public void onSuccess(React react) {
                            // Any useful vote is undone first, then the useless vote flips, and
                            // the counts change by one each.
                            if (data.reactionType == 1) {
                                data.usefulCount--;
                            }
                            if (data.reactionType == 2) {
                                data.reactionType = 0;
                                data.uselessCount--;
                            } else {
                                data.reactionType = 2;
                                data.uselessCount++;
                            }
                            if (react != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", data.id);
                                bundle.putParcelable("review", data);
                                bundle.putString("uri", uri);
                                BusProvider.BusEvent busEvent = new BusProvider.BusEvent(5141, bundle);
                                BusProvider.getBus().post(busEvent);
                            }
                            postReactRemoved(react);
                            if (vcb != null) {
                                vcb.onVoted();
                            }
                            mAppBarLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (reactPopup != null) {
                                        reactPopup.dismiss();
                                    }
                                }
                            });
                            }
                        };
                        builder.errorListener = new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                return false;
                            }
                        };
                        builder.tag = ReviewActivity.this;
                        builder.submit();
                    }
                }
            };
            uselessLaout.setOnClickListener(onUselessVote);
            uselessIcon.setOnClickListener(onUselessVote);
            uselessCount.setOnClickListener(onUselessVote);
            uselessText.setOnClickListener(onUselessVote);

            // Marks the current vote with the filled up or down thumb, as in the top bar's popup.
            if (data.reactionType == 1) {
                usefulIcon.setImageResource(com.talderex.frodo.subject.R.drawable.ic_thumbed_up_black50);
                uselessIcon.setImageResource(com.talderex.frodo.subject.R.drawable.ic_thumb_down_black50);
            } else if (data.reactionType == 2) {
                usefulIcon.setImageResource(com.talderex.frodo.subject.R.drawable.ic_thumb_up_black50);
                uselessIcon.setImageResource(com.talderex.frodo.subject.R.drawable.ic_thumbed_down_black50);
            } else {
                usefulIcon.setImageResource(com.talderex.frodo.subject.R.drawable.ic_thumb_up_black50);
                uselessIcon.setImageResource(com.talderex.frodo.subject.R.drawable.ic_thumb_down_black50);
            }
        }
    }

    /**
     * Lets a successful vote rebind the popup root it came from. Each click builds one instance
     * that calls bindVoteButtons on that root.
     */
    interface VoteCallback {
        void onVoted();
    }
}
