/*
 * Shows a DialogFragment panel with one view per supported filter. All static show methods go
 * through showFiltersWithListener. It closes any panel found under TAG, copies the filter list,
 * stores the mode, confirm flag, callback and tag listener on a new instance, and then calls
 * show(). onCreateView builds the views with createFilterView. The reset and confirm buttons then
 * work on that list of views.
 */
package com.talderex.frodo.baseproject.toolbar.filter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.toolbar.filter.items.BaseFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.ScoreRangeFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.SwitchFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagsFilter;
import com.talderex.frodo.baseproject.toolbar.filter.views.BaseFilterView;
import com.talderex.frodo.baseproject.toolbar.filter.views.ScoreRangeFilterView;
import com.talderex.frodo.baseproject.toolbar.filter.views.SwitchFilterView;
import com.talderex.frodo.baseproject.toolbar.filter.views.TagsFilterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel that edits a list's filters: one view per filter (switch, tags, score range). Show mode 1
 * fills the screen, 2 sits at the bottom. With a confirm button the edits stay on copies until
 * "confirm", which writes them back and reports whether anything changed; without one the views
 * edit the filters directly and tag clicks go to the OnClickTagItemListener.
 */
public class FrodoListFilterFragment extends DialogFragment {

    /**
     * Tag used to add the panel and to find it in dismissFilter, so a new panel replaces the one
     * found under it.
     */
    public static final String TAG = "FrodoListFilterFragment";
    public static final int SHOW_MODE_FULLSCREEN = 1;
    public static final int SHOW_MODE_BOTTOM = 2;

    /**
     * Filters shown by the panel. This same list is handed to ListFilterCallback on confirm.
     */
    private List<BaseFilter> filters = new ArrayList<>();
    private int showMode = SHOW_MODE_BOTTOM;
    /**
     * When true, the reset/confirm bar is visible and each view gets true as setFilter's second
     * argument.
     */
    private boolean showConfirm;
    private ListFilterCallback callback;
    private TagsFilterView.OnClickTagItemListener tagItemListener;
    /**
     * Views built in onCreateView, in filter order. Reset and confirm walk this list.
     */
    private final List<BaseFilterView> filterViews = new ArrayList<>();

    public interface ListFilterCallback {
        /**
         * changed is true when at least one view answered hasChanged() before its commit.
         */
        void onFilterResult(List<BaseFilter> filters, boolean changed);
    }

    public static void showFilter(FragmentManager fm, BaseFilter filter, int showMode, boolean showConfirm,
                                  ListFilterCallback callback) {
        showFilterWithListener(fm, filter, showMode, showConfirm, callback, null);
    }

    /**
     * Wraps the single filter in a one-element list.
     */
    public static void showFilterWithListener(FragmentManager fm, BaseFilter filter, int showMode, boolean showConfirm,
                                              ListFilterCallback callback, TagsFilterView.OnClickTagItemListener listener) {
        ArrayList<BaseFilter> filters = new ArrayList<>();
        filters.add(filter);
        showFiltersWithListener(fm, filters, showMode, showConfirm, callback, listener);
    }

    public static void showFilters(FragmentManager fm, List<? extends BaseFilter> filters, int showMode,
                                   boolean showConfirm, ListFilterCallback callback) {
        showFiltersWithListener(fm, filters, showMode, showConfirm, callback, null);
    }

    public static void showFiltersWithListener(FragmentManager fm, List<? extends BaseFilter> filters, int showMode,
                                               boolean showConfirm, ListFilterCallback callback,
                                               TagsFilterView.OnClickTagItemListener listener) {
        // A null manager, or a null or empty list, shows nothing and leaves any open panel in
        // place.
        if (fm == null || filters == null || filters.isEmpty()) {
            return;
        }
        // Closes a panel already shown under TAG before the new one is added.
        dismissFilter(fm);
        FrodoListFilterFragment fragment = new FrodoListFilterFragment();
        // The copy is a new list, so the caller's list is not altered, but the filter objects
        // themselves are shared.
        fragment.filters = new ArrayList<>(filters);
        fragment.showMode = showMode;
        fragment.showConfirm = showConfirm;
        fragment.callback = callback;
        fragment.tagItemListener = listener;
        fragment.show(fm, TAG);
    }

    public static void dismissFilter(FragmentManager fm) {
        if (fm == null) {
            return;
        }
        Fragment fragment = fm.findFragmentByTag(TAG);
        // dismissAllowingStateLoss lets this run even after the host has saved its state.
        if (fragment instanceof FrodoListFilterFragment) {
            ((FrodoListFilterFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the dialog's title area, so only the inflated panel shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // Width always fills the screen. Height fills it only in fullscreen mode and otherwise
            // wraps the content. Gravity is bottom in both modes.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    showMode == SHOW_MODE_FULLSCREEN ? ViewGroup.LayoutParams.MATCH_PARENT
                            : ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frodo_list_filter, container, false);
        LinearLayout filterContainer = view.findViewById(R.id.filter_container);
        View buttons = view.findViewById(R.id.filter_buttons);
        TextView reset = view.findViewById(R.id.filter_reset);
        TextView confirm = view.findViewById(R.id.filter_confirm);

        // Cleared first, so a repeated onCreateView on the same instance does not keep views from
        // the old layout.
        filterViews.clear();
        for (BaseFilter filter : filters) {
            BaseFilterView filterView = createFilterView(filter);
            // Filters of any other type get no view and take no part in reset or confirm.
            if (filterView == null) {
                continue;
            }
            filterViews.add(filterView);
            filterContainer.addView(filterView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Without confirm the buttons are gone, so this panel never calls the ListFilterCallback.
        buttons.setVisibility(showConfirm ? View.VISIBLE : View.GONE);
        reset.setOnClickListener(v -> {
            // Drops the edits: each view starts again from a fresh copy of its filter.
            for (BaseFilterView filterView : filterViews) {
                // Reset always passes true as the second argument, whatever showConfirm is.
                filterView.setFilter(filterView.getOriginFilterModel(), true);
            }
        });
        confirm.setOnClickListener(v -> {
            // Every view is visited, not only those up to the first change. Example: with three
            // views where the first and third changed, both commit and changed ends true.
            boolean changed = false;
            for (BaseFilterView filterView : filterViews) {
                if (filterView.hasChanged()) {
                    changed = true;
                    filterView.commitFilter();
                }
            }
            if (callback != null) {
                callback.onFilterResult(filters, changed);
            }
            dismissAllowingStateLoss();
        });
        return view;
    }

    @SuppressWarnings("unchecked")
    private BaseFilterView createFilterView(BaseFilter filter) {
        BaseFilterView view;
        if (filter instanceof SwitchFilter) {
            view = new SwitchFilterView(getContext());
        } else if (filter instanceof TagsFilter) {
            TagsFilterView tagsView = new TagsFilterView(getContext());
            // Only tag views get the tag click listener, which may be null.
            tagsView.setOnClickTagItemListener(tagItemListener);
            view = tagsView;
        } else if (filter instanceof ScoreRangeFilter) {
            view = new ScoreRangeFilterView(getContext());
        } else {
            return null;
        }
        view.setFilter(filter, showConfirm);
        return view;
    }
}
