/*
 * Handles web-view requests to show a native filter panel and returns the user's choices to page
 * script. handle parses a TagFilterPanel from the JSON "data" query parameter of a
 * /widget/filter_panel URL. buildFilters turns it into one TagsFilter, with a TagsTypeFilter per
 * item, plus a SwitchFilter per switch, and FrodoListFilterFragment shows them. When the selection
 * changes, getFilterValues encodes it as a comma-separated string that is passed to the panel's
 * callback function on the enclosing RexxarWebView. With confirmation on, results come from the
 * confirm callback; without it, a tag click closes the panel and reports at once.
 */
package com.talderex.frodo.baseproject.util;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.talderex.frodo.baseproject.toolbar.filter.FrodoListFilterFragment;
import com.talderex.frodo.baseproject.toolbar.filter.items.BaseFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.SwitchFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagsFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagsTypeFilter;
import com.talderex.frodo.baseproject.toolbar.filter.views.TagsFilterView;
import com.talderex.frodo.fangorns.model.TagFilterPanel;
import com.talderex.frodo.fangorns.model.TagFilterPanelItem;
import com.talderex.frodo.fangorns.model.TagFilterPanelSwitch;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.rexxar.view.RexxarWebView;
import com.talderex.rexxar.view.RexxarWebViewCore;
import com.talderex.rexxar.view.RexxarWidget;

import java.util.ArrayList;
import java.util.List;

public class TagFilterWidget implements RexxarWidget {

    @Override
    public final boolean handle(final WebView targetView, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }


        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (TextUtils.equals(path, "/widget/filter_panel")) {
            String paramsData = uri.getQueryParameter("data");
            if (!TextUtils.isEmpty(paramsData)) {
                final TagFilterPanel panel = GsonHelper.getGson().fromJson(
                        paramsData, TagFilterPanel.class);
                // If parsing yields null or the context is not a FragmentActivity, the URL is
                // still consumed but nothing is shown.
                if (panel == null || !(targetView.getContext() instanceof FragmentActivity)) {
                    return true;
                }

                final ArrayList<BaseFilter> filters = buildFilters(panel);
                int showModel;
                // 1 is passed as the show mode for a fullscreen panel, 2 otherwise.
                if (panel.fullscreen) {
                    showModel = 1;
                } else {
                    showModel = 2;
                }
                FrodoListFilterFragment.showFiltersWithListener(((FragmentActivity)targetView.getContext()).getSupportFragmentManager(),
                        filters,
                        showModel,
                        panel.showConfirm,
                        new FrodoListFilterFragment.ListFilterCallback() {
                            @Override
                            public void onFilterResult(List<BaseFilter> filters, boolean dataChanged) {
                                // Reports only in confirm mode; the tag-click listener below
                                // covers the other mode, so each change is sent through one path.
                                if (dataChanged && panel.showConfirm) {
                                    RexxarWebView rexxarWebView = null;
                                    // The callback target is found by walking up from the core
                                    // view through View parents until a parent is a RexxarWebView.
                                    // If targetView is not a RexxarWebViewCore or no such ancestor
                                    // exists, nothing is sent.
                                    if (targetView instanceof RexxarWebViewCore) {
                                        View parentView = targetView;
                                        while (parentView.getParent() != null
                                                && parentView.getParent() instanceof View
                                                && !(parentView.getParent() instanceof RexxarWebView)) {
                                            parentView = (View)parentView.getParent();
                                        }
                                        ViewParent parent = parentView.getParent();
                                        if (parent instanceof RexxarWebView) {
                                            rexxarWebView = (RexxarWebView)parent;
                                        }
                                    }
                                    if (rexxarWebView != null) {
                                        String result = getFilterValues(filters);
                                        rexxarWebView.callFunction(panel.callback, result);
                                    }
                                }
                            }
                        },
                        new TagsFilterView.OnClickTagItemListener() {
                            @Override
                            public void onTagItemClick(TagFilter item, boolean dataChanged) {
                                // In non-confirm mode, a tag click that changes data dismisses the
                                // panel and reports immediately.
                                if (dataChanged && !panel.showConfirm) {
                                    FrodoListFilterFragment.dismissFilter(((FragmentActivity)targetView.getContext()).getSupportFragmentManager());
                                    RexxarWebView rexxarWebView = null;
                                    if (targetView instanceof RexxarWebViewCore) {
                                        View parentView = targetView;
                                        while (parentView.getParent() != null
                                                && parentView.getParent() instanceof View
                                                && !(parentView.getParent() instanceof RexxarWebView)) {
                                            parentView = (View)parentView.getParent();
                                        }
                                        ViewParent parent = parentView.getParent();
                                        if (parent instanceof RexxarWebView) {
                                            rexxarWebView = (RexxarWebView)parent;
                                        }
                                    }
                                    if (rexxarWebView != null) {
                                        // This listener has no list parameter, so it encodes the
                                        // captured list that handle built and passed to the
                                        // fragment.
                                        String result = getFilterValues(filters);
                                        rexxarWebView.callFunction(panel.callback, result);
                                    }
                                }
                            }
                        }
                );
            }
            return true;
        }
        return false;
    }

    /**
     * Returns an empty list when the panel has neither items nor switches. Item layout maps "fill"
     * to viewType 0, "roll" to 2, and "auto" or anything else to 1.
     */
    public static ArrayList<BaseFilter> buildFilters(TagFilterPanel panel) {
        ArrayList<BaseFilter> filterArrayList = new ArrayList<>();
        if (panel.items != null && panel.items.size() > 0) {
            TagsFilter typeFilter = new TagsFilter();
            typeFilter.types = new ArrayList<>();
            for (TagFilterPanelItem item : panel.items) {
                TagsTypeFilter subTypeFilter = new TagsTypeFilter();
                subTypeFilter.type = item.title;
                if (TextUtils.equals(item.layout, "auto")) {
                    subTypeFilter.viewType = 1;
                } else if (TextUtils.equals(item.layout, "fill")) {
                    subTypeFilter.viewType = 0;
                } else if (TextUtils.equals(item.layout, "roll")) {
                    subTypeFilter.viewType = 2;
                } else {
                    subTypeFilter.viewType = 1;
                }
                subTypeFilter.group = item.selectionGroup;
                subTypeFilter.items = new ArrayList<>();

                // Only viewType 1 with a nonzero autoFoldMaxLine folds after that many lines;
                // every other case gets collpseLines 0.
                if (subTypeFilter.viewType == 1 && !(panel.autoFoldMaxLine == 0)) {
                    subTypeFilter.collpseLines = panel.autoFoldMaxLine;
                } else {
                    subTypeFilter.collpseLines = 0;
                    subTypeFilter.collpseCount = Integer.MAX_VALUE; // 无限折叠，配合collpseLines标记为多行
                }

                if (item.tags != null) {
                    int index = 0;
                    for (String tag : item.tags) {
                        TagFilter tagFilter = new TagFilter();
                        tagFilter.name = tag;
                        tagFilter.title = tag;
                        // Only the tag at selectedIndex is checked; an index outside the list,
                        // such as -1, leaves none checked. Duplicate tag strings become separate
                        // items.
                        tagFilter.checked = index == item.selectedIndex;
                        tagFilter.type = 0;
                        index++;

                        subTypeFilter.items.add(tagFilter);
                    }
                }

                typeFilter.types.add(subTypeFilter);
            }

            filterArrayList.add(typeFilter);
        }

        // Switch filters are added after the single tags filter, so encoded values list tag groups
        // first and then switches.
        if (panel.switchs != null && panel.switchs.size() > 0) {
            for (TagFilterPanelSwitch s : panel.switchs) {
                filterArrayList.add(new SwitchFilter(s.title, s.desc, s.selected));
            }
        }

        return filterArrayList;
    }

    /**
     * Gives one value per tag group, the index of its first checked tag or "-1", and "1" or "0"
     * per switch, in list order. Other filter types add nothing. Example: first group's second tag
     * checked, second group none checked, one switch on gives "1,-1,1"; an empty list gives "".
     */
    public static String getFilterValues(List<BaseFilter> filters) {
        List<String> filterValues = new ArrayList<>();
        for (BaseFilter baseFilter : filters) {
            if (baseFilter instanceof TagsFilter) {
                TagsFilter tagsFilter = (TagsFilter) baseFilter;
                for (TagsTypeFilter subFilter : tagsFilter.types) {
                    boolean isClicked = false;
                    int size = subFilter.items.size();
                    int filterValueIndex = 0;
                    for(int i = 0; i < size; i++) {
                        TagFilter f = subFilter.items.get(i);
                        if (f.checked) {
                            filterValueIndex = i;
                            isClicked = true;
                            break;
                        }
                    }
                    String value = "";
                    if (isClicked) {
                        value = String.valueOf(filterValueIndex);
                    } else {
                        value = "-1";
                    }
                    filterValues.add(value);
                }

            } else if (baseFilter instanceof SwitchFilter) {
                SwitchFilter switchFilter = (SwitchFilter) baseFilter;
                String value;
                if (switchFilter.value) {
                    value = "1";
                } else {
                    value = "0";
                }
                filterValues.add(value);
            }
        }
        return TextUtils.join(",",filterValues.toArray());
    }
}
