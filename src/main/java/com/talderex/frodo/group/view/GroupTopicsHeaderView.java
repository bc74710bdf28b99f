/*
 * Header above a group's topic list, holding a toolbar with sort tabs, a search button and an
 * optional tag selector, plus a shadow strip below it. Callers set the group id, tags, sort,
 * selected tag and episode flag, then call setupToolbar to apply them. Tab clicks and tag picks
 * are passed out through the two listener interfaces. The shadow shows while the list is scrolled
 * or the page header is collapsed.
 */
package com.talderex.frodo.group.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.toolbar.filter.FrodoListFilterFragment;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagFilter;
import com.talderex.frodo.baseproject.toolbar.filter.views.TagsFilterView;
import com.talderex.frodo.fangorns.model.GroupTopicTag;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.group.GroupUtils;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.activity.GroupDetailActivity;
import com.talderex.frodo.group.activity.GroupSearchActivity;
import com.talderex.frodo.group.adapter.OnSelectGroupTopicTagInterface;
import com.talderex.frodo.group.fragment.GroupTopicsFragment;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupTopicsHeaderView extends LinearLayout {

    @BindView(R.id.group_recycler_toolbar_impl)
    GroupRecyclerToolBarImpl mGroupRecyclerToolBarImpl;
    @BindView(R.id.rv_toolbar_shadow)
    FrameLayout mRvToolbarShadow;

    private boolean tabsAdded;
    private String selectedSort;
    private GroupTopicTag selectedTag;
    private boolean episodeVisible;
    private OnClickNavTabInterface tabClickListener;
    private OnSelectGroupTopicTagInterface tagSelectListener;
    private List<GroupTopicTag> tags;
    private String groupId;

    public GroupTopicsHeaderView(Context context) {
        super(context);
        init(context);
    }

    public GroupTopicsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Children are inflated into this layout and bound here, so the toolbar and shadow fields
        // are ready right after construction.
        LayoutInflater.from(context).inflate(R.layout.item_view_segmented_tab, this);
        ButterKnife.bind(this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public final void showShadow() {
        mRvToolbarShadow.setVisibility(VISIBLE);
    }

    public final void hideShadow() {
        mRvToolbarShadow.setVisibility(GONE);
    }

    /**
     * The list below scrolled away from its top, or the page header collapsed: the toolbar casts
     * its shadow over the list.
     */
    public final void onListScrolled() {
        showShadow();
    }

    /**
     * The opposite of onListScrolled: the list is back at its top, so the shadow is hidden.
     */
    public final void onListAtTop() {
        hideShadow();
    }

    /**
     * The list and page header signals share one shadow view, so whichever call came last decides
     * it.
     */
    public final void onHeaderCollapsed() {
        showShadow();
    }

    public final void onHeaderExpanded() {
        hideShadow();
    }

    /**
     * A page of topics arrived: the header (sort tabs, tag selector) is shown.
     */
    public final void onTopicsLoaded() {
        setVisibility(VISIBLE);
    }

    public void setTags(List<GroupTopicTag> tags) {
        this.tags = tags;
    }

    public void setGroupId(String mGroupId) {
        this.groupId = mGroupId;
    }

    /**
     * Call after the setters. The search action view and the tabs are added only once.
     */
    public final void setupToolbar() {
        // Title and selected tab are applied again on every call; the search frame below is built
        // each time but attached only on the first call.
        mGroupRecyclerToolBarImpl.setTitle(Res.getStringById(R.string.group_topics_header_all_title));

        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setBackgroundResource(R.drawable.bg_group_toolbar_search);
        ImageView mImgGroupHeaderSearch = new ImageView(getContext());
        FrameLayout.LayoutParams marginLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, UIUtils.dpToPx(getContext(), 28));
        marginLayoutParams.gravity = Gravity.CENTER;
        marginLayoutParams.setMargins(UIUtils.dpToPx(getContext(), 1), UIUtils.dpToPx(getContext(), 1), 0, 0);
        mImgGroupHeaderSearch.setLayoutParams(marginLayoutParams);
        mImgGroupHeaderSearch.setImageDrawable(Res.getDrawable(R.drawable.ic_search_s_black90));
        frameLayout.addView(mImgGroupHeaderSearch);

        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // groupId is read at click time, so a later setGroupId still takes effect.
                GroupSearchActivity.start(getContext(), groupId);
            }
        });

        if (!tabsAdded) {
            mGroupRecyclerToolBarImpl.addActionView(frameLayout);
            tabsAdded = true;
            // Tabs are keyed by the fragment's first two sort types and labelled new and hot, and
            // selectedSort is passed along with them.
            List<NavTab> tabs = new ArrayList<>(2);
            tabs.add(new NavTab(GroupTopicsFragment.SORT_TYPES[0], getContext().getResources().getString(R.string.sort_tab_new)));
            tabs.add(new NavTab(GroupTopicsFragment.SORT_TYPES[1], getContext().getResources().getString(R.string.sort_tab_hot)));
            mGroupRecyclerToolBarImpl.setupTabs(tabs, selectedSort, tab -> onTabClick(tab));
        }
        mGroupRecyclerToolBarImpl.setSelectedTab(selectedSort);

        // The tag selector appears only when the episode flag is set and the tag list is
        // non-empty. Its title is the selected tag's name, or a generic prompt when no tag is
        // selected.
        if (episodeVisible && tags != null && !tags.isEmpty()) {
            String tagTitle = selectedTag == null ? Res.getStringById(R.string.title_select_group_tag) : selectedTag.name;
            mGroupRecyclerToolBarImpl.setupTagSelector(tagTitle, () -> showTagFilter());
        }
    }

    private void onTabClick(NavTab tab) {
        // Tab clicks are dropped while no listener is set.
        if (tabClickListener != null) {
            tabClickListener.onNavTabClick(tab);
        }
    }

    /**
     * Requires the view to live in a GroupDetailActivity, whose fragment manager hosts the filter
     * sheet built from the tags and the current selection.
     */
    private void showTagFilter() {
        FrodoListFilterFragment.showFilterWithListener(((GroupDetailActivity) getContext()).getSupportFragmentManager(),
                GroupUtils.buildTagsFilter(getContext(), tags, selectedTag), 2, false, null, new TagsFilterView.OnClickTagItemListener() {
            @Override
            public final void onTagItemClick(TagFilter item, boolean needRefresh) {
                if (!needRefresh) {
                    return;
                }
                // The picked item becomes a new tag keyed by its name. The view's own selectedTag
                // is not changed here, so the title changes only after setSelectTag and
                // setupToolbar run again.
                GroupTopicTag tag = new GroupTopicTag();
                tag.id = item.name;
                tag.isHot = (item.rightIcon != 0);
                tag.isSelected = item.checked;

                // The "select all" item maps back to the generic prompt; any other item's title is
                // wrapped in the formatted selector label.
                if (TextUtils.equals(item.title, Res.getStringById(R.string.subject_group_tag_select_all))) {
                    tag.name = Res.getStringById(R.string.title_select_group_tag);
                } else {
                    tag.name = Res.getFormattedString(R.string.title_select_group_tag_item, item.title);
                }
                // Called without a null check, so setOnSelectTagListener must run before the sheet
                // can be opened.
                tagSelectListener.onSelectGroupTopicTag(tag);
            }
        });
    }

    public void setOnTabClickListener(OnClickNavTabInterface onTabClickListener) {
        this.tabClickListener = onTabClickListener;
    }

    public void setOnSelectTagListener(OnSelectGroupTopicTagInterface onSelectTagListener) {
        this.tagSelectListener = onSelectTagListener;
    }

    public void setSelectSort(String selectedSort) {
        this.selectedSort = selectedSort;
    }

    public void setSelectTag(GroupTopicTag tag) {
        this.selectedTag = tag;
    }

    public void setEpisodeVisible(boolean episodeVisible) {
        this.episodeVisible = episodeVisible;
    }

    public interface OnClickNavTabInterface {
        void onNavTabClick(NavTab navTab);
    }
}
