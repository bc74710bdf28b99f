/*
 * Renders one TagsTypeFilter group as TagItemView children inside a given container, with a
 * separate title view. bind stores the data and listener, clears the container and calls
 * layoutItems. That shows up to a collapse count of items, followed by either a custom-label entry
 * tag (type 1) when editable and not collapsed, or an expand-arrow tag (type 2) when collapsed.
 * setExpanded and rebuildItems later swap the arrow for the remaining items, and addCustomTag
 * inserts user tags (type 3). Each tag view carries its TagFilter as its tag, and several methods
 * cast every container child to TagItemView, so the container must hold only those.
 */
package com.talderex.frodo.baseproject.toolbar.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagsTypeFilter;
import com.talderex.frodo.baseproject.toolbar.filter.views.TagItemView;
import com.talderex.frodo.utils.UIUtils;

public class DefaultFilterImp implements BaseFilterInterface<TagsTypeFilter> {

    /**
     * Remembered so that a later bind applies the same visibility.
     */
    boolean titleVisible = true;
    boolean expanded = false;
    Context context;
    BaseFilterInterface callback;
    ViewGroup container;
    TextView titleView;
    TagsTypeFilter data;
    int itemMargin;
    View.OnClickListener clickListener;

    public DefaultFilterImp(Context context, BaseFilterInterface callback,
                            ViewGroup container, TextView titleView) {
        this.context = context;
        this.callback = callback;
        this.container = container;
        this.titleView = titleView;
        this.itemMargin = UIUtils.dip2px(context, 10);
    }

    @Override
    public final void setTitleVisible(boolean visible) {
        this.titleVisible = visible;
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only expanding has an immediate effect: the shown type 0 tags are counted, and if fewer than
     * data.items are shown, the rest are rebuilt. Collapsing only stores the flag, which the next
     * bind uses.
     */
    @Override
    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;

        if (expanded) {
            int count = 0;
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = container.getChildAt(i);
                if (view instanceof TagItemView) {
                    TagItemView tagView = (TagItemView) view;
                    // type 0: a normal item tag
                    if (tagView.getType() == 0) {
                        // Only type 0 views count, so the arrow, the custom entry and type 3 tags
                        // are excluded.
                        count += 1;
                    }
                }
            }

            if (data != null && data.items != null) {
                if (count < data.items.size()) {
                    rebuildItems();
                }
            }
        }
    }

    /**
     * True as soon as any tag view reports isChanged, whatever its type.
     */
    @Override
    public boolean isAnyChecked() {
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = container.getChildAt(i);
            if (view instanceof TagItemView) {
                TagItemView tagView = (TagItemView) view;
                if (tagView.isChanged()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null data is ignored and the previous state is kept. rebuildItems and addCustomTag read
     * data, so bind must have succeeded before they are called.
     */
    public final void bind(TagsTypeFilter data, View.OnClickListener clickListener) {
        if (data == null) {
            return;
        }

        this.clickListener = clickListener;
        this.data = data;
        container.removeAllViews();
        titleView.setText(data.type);
        if (titleVisible) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (data.items != null) {
            layoutItems(data.editable);
        }
    }

    /**
     * By default the stored collapse count is used; subclasses may compute it instead.
     */
    protected int computeCollapseCount(final ViewGroup container, TagsTypeFilter typeFilter) {
        return typeFilter.collpseCount;
    }

    /**
     * A negative count is clamped to 0. When collapsed, any checked item at an index at or past
     * end shows every item, so a checked tag is never hidden; for example, with end 3 and item 4
     * checked, end becomes items.size().
     */
    protected void layoutItems(boolean editable) {
        int end = computeCollapseCount(container, data);
        if (end < 0) {
            end = 0;
        }
        if (!expanded) {
            // 如果有选中的话就展开
            int current = 0;
            for (TagFilter item : data.items) {
                // current > end - 1 means this item's index lies beyond the visible range.
                if (item.checked && current > end - 1) {
                    end = data.items.size();
                    break;
                }
                current += 1;
            }
        } else {
            end = data.items.size();
        }

        end = Math.min(data.items.size(), end);

        int itemHeight = 0;
        boolean collapse = end < data.items.size();
        for (int i = 0; i < end; i++) {
            // Every item gets a right margin except the last, and the last gets one too when an
            // arrow or custom entry follows it.
            ViewGroup.MarginLayoutParams params = createItemParams(i < end - 1 || collapse || editable);
            TagItemView view = createTagView(0, data.items.get(i));
            view.measure(params.width, params.height);
            itemHeight = Math.max(view.getMeasuredHeight(), itemHeight);
            container.addView(view, params);
        }

        if (editable && !collapse) {
            ViewGroup.MarginLayoutParams params = createItemParams(false);
            container.addView(createTagView(1, null), params);
        }

        if (collapse) {
            ViewGroup.MarginLayoutParams params = createItemParams(false);
            // The arrow is square: at least 30 dp and as tall as the tallest measured item.
            params.height = Math.max(UIUtils.dip2px(context, 30), itemHeight);
            params.width = params.height;
            container.addView(createTagView(2, null), params);
        }
    }

    /**
     * Despite the parameter name, the margin set is a right margin, which spaces each tag from its
     * next neighbour.
     */
    protected ViewGroup.MarginLayoutParams createItemParams(boolean needLeftMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (needLeftMargin) {
            params.rightMargin = itemMargin;
        }
        return params;
    }

    /**
     * Walks backwards from the last child to find the last type 0 or type 3 tag and inserts after
     * it. When none is found, i reaches -1 and the tag goes in at index 0. For example, with
     * children [A0, B0, arrow] the new tag goes in at index 2, before the arrow. The new filter
     * starts checked and is appended to data.items.
     */
    @Override
    public TagItemView addCustomTag(String title) {
        int count = container.getChildCount();
        TagItemView tagView = null;
        ViewGroup.MarginLayoutParams params;
        for (int i = count - 1; i >= -1; i--) {
            TagItemView child = (TagItemView) container.getChildAt(i);
            TagFilter filter = i < 0 ? null : (TagFilter) child.getTag();
            // insert after the last normal (0) or user-added (3) tag, or first when there is none
            if (i < 0 || filter.type == 0
                    || filter.type == 3) {
                params = createItemParams(true);
                TagFilter cfilter = new TagFilter();
                cfilter.checked = true;
                cfilter.type = 3;
                cfilter.title = cfilter.name = title;
                if (data.items != null) {
                    data.items.add(cfilter);
                }
                tagView = new TagItemView(context);
                tagView.bindFilter(cfilter, callback);
                tagView.setOnClickItemListener(clickListener);
                container.addView(tagView, i + 1, params);
                break;
            }
        }

        return tagView;
    }

    /**
     * Removes the last arrow and the last custom-entry view, then every type 3 view, and appends
     * data.items from the remaining child count onward. That count works as a start index only
     * because the views left are the first items in list order. User tags added to data.items
     * reappear in list order.
     */
    @Override
    public void rebuildItems() {
        removeTagsOfType(2);
        removeTagsOfType(1);

        int childCount = container.getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            TagItemView view = (TagItemView) container.getChildAt(i);
            TagFilter f = (TagFilter) view.getTag();
            if (f.type == 3) {
                container.removeViewAt(i);
            }
        }

        // 折叠收起替换成其他没显示出来的
        if (data.items != null) {
            // The number of views still present is the index of the first item not yet shown.
            int start = container.getChildCount();
            if (start < 0) {
                start = 0;
            }
            for (int i = start; i < data.items.size(); i++) {
                ViewGroup.MarginLayoutParams params = createItemParams(i < data.items.size() - 1 || data.editable);
                container.addView(createTagView(0, data.items.get(i)), params);
            }
        }

        if (data.editable) {
            ViewGroup.MarginLayoutParams params = createItemParams(false);
            container.addView(createTagView(1, null), params);
        }
    }

    /**
     * Only children whose tag is a TagFilter are refreshed from its checked flag.
     */
    @Override
    public void syncCheckedState() {
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = container.getChildAt(i);
            Object tag = view.getTag();
            if (tag instanceof TagFilter) {
                ((TagItemView) view).updateSelected(((TagFilter) tag).checked);
            }
        }
    }

    @Override
    public TagsTypeFilter getData() {
        return data;
    }

    // type 1: custom label entry, type 2: expand arrow
    private TagItemView createTagView(int type, TagFilter filter) {
        // A null filter becomes a fresh unchecked filter of the given type. Type 1 gets the
        // custom-label text and type 2 gets the expand icon; type 0 uses the passed filter as is.
        if (filter == null) {
            filter = new TagFilter();
            filter.checked = false;
            filter.type = type;
        }
        if (type == 1) {
            filter.title = context.getResources().getString(R.string.filter_custom_label);
        } else if (type == 2) {
            filter.rightIcon = R.drawable.ic_expand_more_xs_black90;
        }
        TagItemView view = new TagItemView(context);
        view.bindFilter(filter, callback);
        view.setOnClickItemListener(clickListener);
        return view;
    }

    /**
     * Removes at most one view, the last match, and reports whether one was found.
     */
    private boolean removeTagsOfType(int type) {
        int childCount = container.getChildCount();
        boolean result = false;
        for (int i = childCount - 1; i >= 0; i--) {
            TagItemView view = (TagItemView) container.getChildAt(i);
            TagFilter f = (TagFilter) view.getTag();
            if (f.type == type) {
                container.removeViewAt(i);
                result = true;
                break;
            }
        }
        return result;
    }

}
