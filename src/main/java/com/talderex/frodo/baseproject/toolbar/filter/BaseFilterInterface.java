/*
 * The contract for one filter group's tag views: title visibility, expand/collapse, checking for
 * changed tags, inserting a user-entered tag, data access, re-syncing checked state and rebuilding
 * the item views. Implementations also take an instance of it as the callback passed to each
 * TagItemView.
 */
package com.talderex.frodo.baseproject.toolbar.filter;

import com.talderex.frodo.baseproject.toolbar.filter.items.BaseFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagsTypeFilter;
import com.talderex.frodo.baseproject.toolbar.filter.views.TagItemView;

public interface BaseFilterInterface<T extends BaseFilter> {
    void setTitleVisible(boolean visiable);
    void setExpanded(boolean expanded);
    boolean isAnyChecked();
    TagItemView addCustomTag(String title);
    TagsTypeFilter getData();
    void syncCheckedState();
    void rebuildItems();
}
