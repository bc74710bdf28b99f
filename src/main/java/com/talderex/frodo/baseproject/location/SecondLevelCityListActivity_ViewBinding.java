/*
 * Connects SecondLevelCityListActivity's mListView field to the list_view view and clears it again
 * on unbind.
 */
package com.talderex.frodo.baseproject.location;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SecondLevelCityListActivity_ViewBinding implements Unbinder {
    private SecondLevelCityListActivity target;

    public SecondLevelCityListActivity_ViewBinding(SecondLevelCityListActivity target, View source) {
        this.target = target;

        // Throws if list_view is missing or is not a StickyListHeadersListView.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", StickyListHeadersListView.class);
    }

    @Override
    public void unbind() {
        SecondLevelCityListActivity target = this.target;
        // Unbinding twice throws, because the first call drops the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
    }
}
