/*
 * Turns a TagsFilter model into a column of tag groups and handles taps on their tags. setFilter
 * creates one child per TagsTypeFilter, chooses its view kind by viewType, and hands each child
 * its data and this view, which is the View.OnClickListener. onClick branches on the tapped
 * TagFilter's type: it can select the tag, open a name dialog for a custom tag, or rebuild the
 * group. Selecting a tag unchecks the other items in its group across all children, and the
 * listener call and any horizontal scroll happen 150 ms later. The forceExpand and showTitle flags
 * are kept so that children built later get them too.
 */
package com.talderex.frodo.baseproject.toolbar.filter.views;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.toolbar.filter.BaseFilterInterface;
import com.talderex.frodo.baseproject.toolbar.filter.FilterUtils;
import com.talderex.frodo.baseproject.toolbar.filter.items.BaseFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagsFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagsTypeFilter;
import com.talderex.frodo.utils.UIUtils;

public class TagsFilterView extends BaseFilterView<TagsFilter> implements View.OnClickListener {

    /**
     * Holds one child per TagsTypeFilter of the current model. It is cleared and refilled on every
     * setFilter call, and the selection, flag and hasChanged methods walk it.
     */
    @BindView(R.id.labels_filter_container)
    LinearLayout filterContainer;

    private boolean forceExpand = false;
    private boolean showTitle = true;

    public TagsFilterView(Context context) {
        super(context);
    }

    @Override
    protected final TagsFilter copyFilterModel(TagsFilter filter) {
        return new TagsFilter(filter);
    }

    @Override
    protected final void initView() {
        int padding = UIUtils.dpToPx(getContext(), 20);
        LayoutInflater.from(getContext()).inflate(R.layout.item_labels_filter_view, this, true);
        // Must come after the inflate, since binding looks filterContainer up in the inflated
        // layout and fails if it is absent.
        ButterKnife.bind(this, this);
        setPadding(0, padding, 0, padding);
    }

    public interface OnConfirmInput {
        void onConfirmInput(String s);
    }

    /**
     * Receives the tapped item and the toggled value from the tapped view, 150 ms after the
     * selection has been applied.
     */
    public interface OnClickTagItemListener {
        void onTagItemClick(TagFilter tagItem, boolean toggled);
    }

    private OnClickTagItemListener onClickTagItemListener;

    public void setOnClickTagItemListener(OnClickTagItemListener l) {
        onClickTagItemListener = l;
    }

    /**
     * Applies exclusive selection. Every child whose TagsTypeFilter has the same group as the
     * tapped view's parent gets all items not equal to the clicked one unchecked, then resyncs its
     * views. The clicked item's own checked flag is left as the caller set it. For example, with
     * two children sharing a group and items A, B and C, tapping B clears A and C in both.
     */
    private void selectTagItem(TagItemView tagItemView, boolean toggled) {
        TagFilter clickedItem = (TagFilter) tagItemView.getTag();
        BaseFilterInterface<?> filterParent = tagItemView.getFilterParent();
        TagsTypeFilter selectedTagsType = filterParent.getData();
        for (int i = 0, is = filterContainer.getChildCount(); i < is; i++) {
            View child = filterContainer.getChildAt(i);
            if (child instanceof BaseFilterInterface) {
                BaseFilterInterface filter = (BaseFilterInterface) child;
                TagsTypeFilter dataTagsType = filter.getData();
                // Groups are compared with ==, and matching children can be of any view kind, so
                // one group may span several children.
                if (selectedTagsType.group == dataTagsType.group) {
                    for (TagFilter tagItem : dataTagsType.items) {
                        if (!clickedItem.equals(tagItem)) {
                            // 互斥
                            tagItem.checked = false;
                        }
                    }
                    filter.syncCheckedState();
                }
            }
        }
        if (onClickTagItemListener != null) {
            // Posted 150 ms later on the calling thread's Looper. notifyTagClicked reads the
            // listener field at that later time.
            new Handler().postDelayed(() -> notifyTagClicked(clickedItem, toggled), 150);
        }
    }

    private void notifyTagClicked(TagFilter clickedItem, boolean checked) {
        onClickTagItemListener.onTagItemClick(clickedItem, checked);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TagItemView) {
            TagFilter item = (TagFilter) v.getTag();
            TagItemView tagItemView = (TagItemView) v;
            BaseFilterInterface<?> filterParent = tagItemView.getFilterParent();
            int type = item.type;
            switch (type) {
                // Types 0 and 3 go through exclusive selection using the view's current toggled
                // value, then schedule a delayed scroll to the tapped view.
                case 0:
                case 3:
                    selectTagItem(tagItemView, tagItemView.toggled);
                    scheduleRollScroll(item, v, filterParent);
                    break;
                // Type 1 opens a name dialog with the model's title and hint. The entered text
                // goes to addCustomTag together with the tapped view.
                case 1:
                    // 添加自定义标签
                    FilterUtils.showTagNameDialog(
                            getContext(),
                            filterModel.addLabelTitle,
                            filterModel.addLabelHint,
                            s -> addCustomTag(v, filterParent, item, s)
                    );
                    break;
                // Type 2 rebuilds the parent's items. scrollRollTo then moves a roll parent to its
                // far right end instead of to the tapped view.
                case 2:
                    filterParent.rebuildItems();
                    scheduleRollScroll(item, v, filterParent);
                    break;
            }
        }
    }

    /**
     * Searches the siblings of the tapped view for a TagItemView whose title equals s
     * (TextUtils.equals also matches two nulls). An already checked match ends the call unchanged,
     * and an unchecked match is checked and shown selected. With no match the parent is asked to
     * create the tag; a null result ends without effect. The chosen view is then selected with
     * toggled true, and the scroll targets the tapped view v, not the chosen tag.
     */
    private void addCustomTag(View v, BaseFilterInterface<?> filterParent, TagFilter item, String s) {
        ViewParent parent = v.getParent();
        TagItemView targetView = null;
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            for (int j = 0; j < viewGroup.getChildCount(); j++) {
                View childAt = viewGroup.getChildAt(j);
                if (childAt instanceof TagItemView) {
                    TagItemView tagItemView = (TagItemView) childAt;
                    TagFilter data = (TagFilter) childAt.getTag();
                    if (TextUtils.equals(data.title, s)) {
                        if (data.checked) {
                            return;
                        }
                        targetView = tagItemView;
                        data.checked = true;
                        tagItemView.updateSelected(true);
                        break;
                    }
                }
            }
        }
        if (targetView == null) {
            targetView = filterParent.addCustomTag(s);
        }
        if (targetView != null) {
            selectTagItem(targetView, true);
            scheduleRollScroll(item, v, filterParent);
        }
    }

    /**
     * Does nothing unless the parent is a TagsRollView. Otherwise it scrolls 150 ms later, after
     * the current click handling has returned.
     */
    private static void scheduleRollScroll(
            final TagFilter clickedItem,
            final View v,
            BaseFilterInterface<?> filterParent
    ) {
        if (filterParent instanceof TagsRollView) {
            new Handler().postDelayed(() -> scrollRollTo(clickedItem, filterParent, v), 150);
        }
    }

    private static void scrollRollTo(
            TagFilter clickedItem,
            BaseFilterInterface<?> filterParent,
            View v
    ) {
        // Type 2 passes null, which makes scrollToView jump to the right end. Every other type
        // scrolls the tapped view into sight.
        if (clickedItem.type == 2) {
            TagsRollView rollView = (TagsRollView) filterParent;
            rollView.scrollToView(null);
        } else {
            TagsRollView rollView = (TagsRollView) filterParent;
            rollView.scrollToView(v);
        }
    }

    /**
     * The container is emptied before the null check, so a null filter or null type list leaves it
     * empty. The loop reads filterModel, not filter.
     */
    @Override
    public final void setFilter(TagsFilter filter, boolean isOriginFilter) {
        super.setFilter(filter, isOriginFilter);
        filterContainer.removeAllViews();
        if (filter == null || filter.types == null) {
            return;
        }
        for (int i = 0, size = filterModel.types.size(); i < size; i++) {
            TagsTypeFilter type = filterModel.types.get(i);
            View filterView = null;
            // viewType 0 gives a TagsFillView, 2 a TagsRollView and 1 a TagsAutoView; any other
            // value adds no child for that type. Each child gets the stored title and expand flags
            // before its data is bound.
            int viewType = type.viewType;
            if (viewType == 0) {
                TagsFillView tagsFillView = new TagsFillView(getContext());
                filterView = tagsFillView;
                tagsFillView.setTitleVisible(showTitle);
                tagsFillView.setExpanded(forceExpand);
                tagsFillView.filterImpl.bind(type, this);
            } else if (viewType == 2) {
                TagsRollView rollTagsView = new TagsRollView(getContext());
                filterView = rollTagsView;
                rollTagsView.setTitleVisible(showTitle);
                rollTagsView.setExpanded(forceExpand);
                rollTagsView.filterImp.bind(type, this);
            } else if (viewType == 1) {
                TagsAutoView tagsAutoView = new TagsAutoView(getContext());
                filterView = tagsAutoView;
                tagsAutoView.setTitleVisible(showTitle);
                tagsAutoView.setExpanded(forceExpand);
                tagsAutoView.filterImpl.bind(type, this);
            }
            if (filterView != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // Only children before the last get a bottom margin: 20 dp after viewType 0, and
                // 10 dp after 1 or 2. For viewTypes 0, 2, 1 in that order the margins are 20 dp,
                // 10 dp and none.
                if (i < size - 1) {
                    // 非最后一个, 则标签之间添加间距
                    if (type.viewType == 0) {
                        params.bottomMargin = UIUtils.dpToPx(getContext(), 20);
                    } else if (type.viewType == 2) {
                        params.bottomMargin = UIUtils.dpToPx(getContext(), 10);
                    } else  if (type.viewType == 1) {
                        params.bottomMargin = UIUtils.dpToPx(getContext(), 10);
                    }
                }
                filterContainer.addView(filterView, params);
            }
        }
        // 150 ms later, each roll child scrolls to its first selected label, so a preselected tag
        // starts in view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0, is = filterContainer.getChildCount(); i < is; i++) {
                    View child = filterContainer.getChildAt(i);
                    if (child instanceof TagsRollView) {
                        TagsRollView rollView = (TagsRollView) child;
                        ViewGroup labelContainer = rollView.getLabelContainer();
                        if (labelContainer != null) {
                            for (int j = 0, js = labelContainer.getChildCount(); j < js; j++) {
                                View view = labelContainer.getChildAt(j);
                                if (view.isSelected()) {
                                    rollView.scrollToView(view);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }, 150);
    }

    /**
     * Stores the flag for children built by later setFilter calls and applies it to every current
     * child.
     */
    public void setForceExpand(boolean forceExpand) {
        this.forceExpand = forceExpand;
        for (int i = 0, is = filterContainer.getChildCount(); i < is; i++) {
            View child = filterContainer.getChildAt(i);
            if (child instanceof BaseFilterInterface) {
                BaseFilterInterface filter = (BaseFilterInterface) child;
                filter.setExpanded(forceExpand);
            }
        }
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        for (int i = 0, is = filterContainer.getChildCount(); i < is; i++) {
            View child = filterContainer.getChildAt(i);
            if (child instanceof BaseFilterInterface) {
                BaseFilterInterface filter = (BaseFilterInterface) child;
                filter.setTitleVisible(showTitle);
            }
        }
    }

    /**
     * Returns true as soon as one child reports a checked item. It does not compare with the
     * original filter, and an empty container gives false.
     */
    @Override
    public final boolean hasChanged() {
        for (int i = 0, is = filterContainer.getChildCount(); i < is; i++) {
            View child = filterContainer.getChildAt(i);
            if (child instanceof BaseFilterInterface) {
                BaseFilterInterface filter = (BaseFilterInterface) child;
                if (filter.isAnyChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

}
