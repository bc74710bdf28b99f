package com.talderex.frodo.structure.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.widget.SocialActionWidget;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.structure.comment.BaseCommentsFragment;
import com.talderex.frodo.structure.comment.StructCommentsFragment;
import com.talderex.frodo.structure.fragment.CollectionsFragment;
import com.talderex.frodo.structure.fragment.ReactionsFragment;
import com.talderex.frodo.structure.fragment.ResharesFragment;
import com.talderex.frodo.structure.helper.ViewPagerStatusHelper;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A structure page of one piece of content (a review, a note, a topic ...): its header above, and
 * in the bottom sheet the tabs of comments, reactions, reshares and collections (in the order of
 * tabTitles). The social bar's comment icon opens the comments tab.
 */
public abstract class ContentStructureActivity<T> extends StructureActivity<T>
        implements BaseCommentsFragment.ClickCommentItemListener {

    public static List<String> tabTitles = new ArrayList<>();

    static {
        tabTitles.add(AppContext.getApplication().getString(R.string.cs_comment_title));
        tabTitles.add(AppContext.getApplication().getString(R.string.cs_zan_title));
        tabTitles.add(AppContext.getApplication().getString(R.string.cs_share_title));
        tabTitles.add(AppContext.getApplication().getString(R.string.cs_collect_title));
    }

    /**
     * The social bar (react, comment, reshare, collect) fixed at the bottom of the page.
     */
    public SocialActionWidget socialBar;
    /**
     * A second social bar at the end of the content, where a subclass shows one; null otherwise.
     */
    public SocialActionWidget footerSocialBar;

    /**
     * Whether the bottom tabs are shown, once known; null until then.
     */
    public Boolean mShowBottomLayout;
    /**
     * The comment position the page was opened at (0: the start).
     */
    public int initialPosition;

    /**
     * Whether the tabs were built (setupFragments runs on the first bind only).
     */
    private boolean fragmentsSetup;
    /**
     * Whether the content may be reshared; the reshares tabs show a notice otherwise.
     */
    private boolean reshareEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The comment position the page was opened at, as the screens' start methods pass it.
        initialPosition = getIntent().getIntExtra("pos", 0);
        socialBar = new SocialActionWidget(this);
        // Comments and reactions sent from the bar go to this page's content.
        socialBar.setUri(uri);
        mBottomFixLayout.addView(socialBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        if (shouldHideScrollDivider()) {
            mScrollDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Whether the divider under the toolbar stays hidden.
     */
    protected boolean shouldHideScrollDivider() {
        return false;
    }

    /**
     * Whether the page shows related content below its own; subclasses decide.
     */
    protected boolean onShowRecommendContent() {
        return false;
    }

    /**
     * Whether the content has related content at all (e.g. its hasRelatedContent flag); subclasses
     * decide.
     */
    protected boolean isRelatedEnabled() {
        return true;
    }

    public boolean isRelatedContentEnabled() {
        return isRelatedEnabled() && onShowRecommendContent();
    }

    /**
     * Shows the loaded content; subclasses bind their views and call through. The first bind
     * builds the bottom tabs; a page opened at a comment position opens the comments sheet.
     */
    protected void bindData(T data) {
        this.data = data;
        if (data instanceof IShareable && !fragmentsSetup) {
            fragmentsSetup = true;
            setupFragments((IShareable) data);
            refreshReshareFragments();
            if (initialPosition > 0) {
                showOverlayWhenReady();
            }
        }
    }

    @Override
    protected void updateHeaderHeight(boolean force, int visibleHeight) {
        super.updateHeaderHeight(force, visibleHeight);
        mShowBottomLayout = headerVisible;
    }

    /**
     * The tab titles in the tabs' order: comments, reactions, reshares, collections.
     */
    protected List<String> getTabTitles() {
        return tabTitles;
    }

    /**
     * Whether new comments may be written (the comments tab takes replies).
     */
    protected boolean shouldShowComments() {
        return true;
    }

    /**
     * Whether resharing is off for this content (e.g. private content).
     */
    protected boolean isReshareDisabled() {
        return false;
    }

    /**
     * Builds the bottom tabs (comments, reactions, reshares, collections) twice: for the pager
     * under the header and for the overlay sheet, whose comments start at initialPosition.
     */
    protected void setupFragments(IShareable shareable) {
        List<Fragment> fragments = new ArrayList<>();
        StructCommentsFragment commentsFragment = StructCommentsFragment.newInstance(uri, 0, shouldShowComments());
        commentsFragment.setItemClickListener(this);
        fragments.add(commentsFragment);
        fragments.add(ReactionsFragment.newInstance(uri));
        fragments.add(ResharesFragment.newInstance(uri));
        fragments.add(CollectionsFragment.newInstance(uri));

        List<Fragment> altFragments = new ArrayList<>();
        StructCommentsFragment altCommentsFragment = StructCommentsFragment.newInstance(uri, initialPosition, shouldShowComments());
        altCommentsFragment.setItemClickListener(this);
        altFragments.add(altCommentsFragment);
        altFragments.add(ReactionsFragment.newInstance(uri));
        altFragments.add(ResharesFragment.newInstance(uri));
        altFragments.add(CollectionsFragment.newInstance(uri));

        setupTabs(getTabTitles(), fragments, altFragments);
    }

    /**
     * Sets whether the content may be reshared, on the reshares tabs of both pagers.
     */
    protected final void setReshareFragmentsFlag(boolean enabled) {
        reshareEnabled = enabled;
        refreshReshareFragments();
    }

    /**
     * Applies the reshare state (the flag and isReshareDisabled) to the reshares tabs again.
     */
    protected final void refreshReshareFragments() {
        boolean hidden = !reshareEnabled || isReshareDisabled();
        setReshareHidden(pagerStatusHelper == null ? null : pagerStatusHelper.primaryAdapter, hidden);
        setReshareHidden(pagerStatusHelper == null ? null : pagerStatusHelper.secondaryAdapter, hidden);
    }

    private void setReshareHidden(ViewPagerStatusHelper.StructureFragmentAdapter adapter, boolean hidden) {
        if (adapter == null) {
            return;
        }
        int pos = adapter.getThirdTabIndex();
        if (pos >= 0 && adapter.getItem(pos) instanceof ResharesFragment) {
            ((ResharesFragment) adapter.getItem(pos)).setHidden(hidden);
        }
    }

    /**
     * Shows the counts on the social bars and on the bottom tabs.
     */
    protected final void updateSocialCounts(int commentsCount, int reactionsCount, int resharesCount,
                                            int collectionsCount, boolean collected) {
        updateSocialBarCounts(socialBar, commentsCount, reactionsCount, resharesCount, collectionsCount, collected);
        updateSocialBarCounts(footerSocialBar, commentsCount, reactionsCount, resharesCount, collectionsCount, collected);
        updateCounts(commentsCount, reactionsCount, resharesCount, collectionsCount);
    }

    private void updateSocialBarCounts(SocialActionWidget bar, int commentsCount, int reactionsCount,
                                       int resharesCount, int collectionsCount, boolean collected) {
        if (bar == null) {
            return;
        }
        bar.setCommentCount(commentsCount);
        bar.setReactCount(reactionsCount);
        bar.setReshareCount(resharesCount);
        bar.setCollectionCount(collectionsCount);
        bar.setCollectChecked(collected);
    }

    /**
     * Shows the counts on the bottom tabs, in the tabs' order.
     */
    protected final void updateCounts(int commentsCount, int reactionsCount, int resharesCount,
                                      int collectionsCount) {
        if (pagerStatusHelper == null) {
            return;
        }
        pagerStatusHelper.setTabCount(commentsCount);
        pagerStatusHelper.setSecondTabCount(reactionsCount);
        pagerStatusHelper.setThirdTabCount(resharesCount);
        pagerStatusHelper.setFourthTabCount(collectionsCount);
    }

    /**
     * Shows the reactions count on the reactions tab.
     */
    protected final void updateReactBadge(int reactionsCount) {
        if (pagerStatusHelper != null) {
            pagerStatusHelper.setSecondTabCount(reactionsCount);
        }
    }

    /**
     * A tap on a comment in the comments tabs replies to it.
     */
    @Override
    public void onCommentClicked(RefAtComment comment) {
        replyToComment(comment);
    }

    /**
     * Opens the social bar's input as a reply to the comment; a tap beside it cancels.
     */
    protected void replyToComment(RefAtComment comment) {
        showLayer();
        socialBar.focusReplyInput();
        socialBar.setComment(comment);
        mLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLayer();
                socialBar.resetReplyState(true);
            }
        });
    }

    /**
     * Opens the social bar's input for a new comment.
     */
    protected void postComment() {
        socialBar.setActionMode(2, true, true);
        socialBar.focusReplyInput();
    }

    /**
     * Adds the content's own items (edit, delete ...) to its options menu; true when there are any.
     */
    protected boolean onCreateExtraMenu(Menu menu, MenuInflater inflater) {
        return menu.size() > 0;
    }

    /**
     * Handles a tap on one of the items of onCreateExtraMenu; true when handled.
     */
    protected boolean onExtraMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Reports a tap on one of the bottom tabs (by its title).
     */
    public final void trackInteractTab(int position) {
        if (position < 0 || position >= tabTitles.size()) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("tab", tabTitles.get(position));
            json.put("uri", uri);
            Tracker.trackEvent(this, "click_interact_tab", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the bottom tabs: the main fragments and the ones of the overlay sheet.
     */
    protected final void setupTabs(List<String> titles, List<Fragment> fragments, List<Fragment> altFragments) {
        setupFragments(titles, fragments, altFragments);
    }

    /**
     * Shows the comments tab of the bottom pager.
     */
    public void restoreTabPosition() {
        if (mBottomViewPager != null && mBottomViewPager.getAdapter() != null) {
            mBottomViewPager.setCurrentItem(0, false);
        }
    }

    /**
     * The options of the content (share, report ...) shown from the header's menu button.
     */
    protected void showContentOptionsMenu(View anchor) {
        final PopupMenu popupMenu = new PopupMenu(this, anchor);
        onCreateExtraMenu(popupMenu.getMenu(), popupMenu.getMenuInflater());
        if (popupMenu.getMenu().size() == 0) {
            onOptionsMenuClosed(popupMenu.getMenu());
            return;
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onExtraMenuItemSelected(item);
            }
        });
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                onOptionsMenuClosed(menu.getMenu());
            }
        });
        popupMenu.show();
    }

    /**
     * The social bar's actions; a tap on the comment icon opens the comments in the bottom sheet.
     */
    public class BaseSocialActionAdapter extends SocialActionWidget.OnActionAdapter {

        public BaseSocialActionAdapter() {
            super(ContentStructureActivity.this);
        }

        @Override
        public boolean interceptCommentIcon() {
            restoreTabPosition();
            if (bottomSheetBehavior != null) {
                bottomSheetBehavior.setState(3);
            }
            return true;
        }
    }

    /**
     * The same actions for the social bar at the end of the content.
     */
    public class ContentFooterSocialActionAdapter extends BaseSocialActionAdapter {

        public ContentFooterSocialActionAdapter() {
            super();
        }
    }
}
