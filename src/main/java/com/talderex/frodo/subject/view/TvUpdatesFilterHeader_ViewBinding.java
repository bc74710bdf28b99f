/*
 * Connects TvUpdatesFilterHeader to its layout. It fills the four text fields and routes taps on
 * the tag and sort filter views to the header's click methods. unbind nulls the fields and removes
 * both click listeners, and it may run only once.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class TvUpdatesFilterHeader_ViewBinding implements Unbinder {
    private TvUpdatesFilterHeader target;

    /**
     * These views are kept so that unbind can detach the listeners from the exact views they were
     * set on.
     */
    private View tagFilterView;
    private View sortFilterView;

    public TvUpdatesFilterHeader_ViewBinding(final TvUpdatesFilterHeader target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mTotal = Utils.findRequiredViewAsType(source, R.id.total, "field 'mTotal'", TextView.class);

        View view;
        // The description names both the field and the method, so a missing view reports both of
        // its uses.
        view = Utils.findRequiredView(source, R.id.tag_filter, "field 'mTagFilter' and method 'onTagFilterClick'");
        // castView throws if the found view is not a TextView.
        target.mTagFilter = Utils.castView(view, R.id.tag_filter, "field 'mTagFilter'", TextView.class);
        tagFilterView = view;
        // ButterKnife's debouncing listener drops further clicks until the main thread has run
        // once more after the previous click. A fast double tap therefore opens only one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onTagFilterClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.sort_filter, "field 'mSortFilter' and method 'onSortFilterClick'");
        target.mSortFilter = Utils.castView(view, R.id.sort_filter, "field 'mSortFilter'", TextView.class);
        sortFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onSortFilterClick();
            }
        });
    }

    @Override
    public void unbind() {
        TvUpdatesFilterHeader target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mTotal = null;
        target.mTagFilter = null;
        target.mSortFilter = null;

        // Clearing the listeners stops a tap on the view from calling into a header that has been
        // unbound.
        tagFilterView.setOnClickListener(null);
        tagFilterView = null;
        sortFilterView.setOnClickListener(null);
        sortFilterView = null;
    }
}
