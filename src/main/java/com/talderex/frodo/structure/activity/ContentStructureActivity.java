package com.talderex.frodo.structure.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.widget.SocialActionWidget;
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
public abstract class ContentStructureActivity<T> extends StructureActivity<T> {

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socialBar = new SocialActionWidget(this);
        mBottomFixLayout.addView(socialBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Whether the page shows related content below its own; subclasses decide.
     */
    protected boolean onShowRecommendContent() {
        return false;
    }

    public boolean isRelatedContentEnabled() {
        return onShowRecommendContent();
    }

    /**
     * Shows the loaded content; subclasses bind their views and call through.
     */
    protected void bindData(T data) {
        this.data = data;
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
        openOptionsMenu();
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
                bottomSheetBehavior.d(3);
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
