/*
 * Defers showing a tab's content until the tab first becomes visible to the user. The loaded flag
 * links the callbacks: onActionClick sets it, makes the view visible and calls onViewShown once
 * per created view, while later visibility changes and resumes of a loaded tab call onTabVisible
 * instead.
 */
package com.talderex.frodo.baseproject.fragment;

import android.os.Bundle;
import android.view.View;

public abstract class BaseTabFragment extends BaseFragment {
    public boolean loaded = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset for each new view, so a recreated view is shown and passed to onViewShown again.
        loaded = false;
        if (savedInstanceState != null) {
            // set user visible if app restart
            setUserVisibleHint(true);
        }
        // With saved state, the forced setUserVisibleHint(true) above has already run
        // onActionClick, so loaded is true and this branch is skipped.
        if (getUserVisibleHint() && !loaded) {
            onActionClick();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (loaded) {
                onTabVisible();
            } else {
                onActionClick();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loaded && getUserVisibleHint()) {
            onTabVisible();
        }
    }

    protected abstract void onViewShown(View view);

    public void onTabVisible() {}

    private void onActionClick() {
        View view = getView();
        // A visibility hint that arrives before the view exists returns here with loaded still
        // false, leaving the first load to onViewCreated.
        if (view == null) {
            return;
        }
        loaded = true;
        view.setVisibility(View.VISIBLE);
        onViewShown(view);
    }
}
