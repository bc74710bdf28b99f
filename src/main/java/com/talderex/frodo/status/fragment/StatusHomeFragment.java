/*
 * Hosts one of two child fragments in a FrameLayout it builds itself. NO_FOLLOWERS gives the
 * recommendations page, and any other mode gives the normal timeline; the "view_mode" argument
 * picks the first one. Each child gets this fragment as its switchMode so it can call switchTo,
 * which records the new mode and replaces the child with the page for that mode.
 */
package com.talderex.frodo.status.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.SwitchModeInterface;

/**
 * The status home: the timeline of followed users (HAS_FOLLOWERS), or the recommendations page
 * for a user who follows nobody yet (NO_FOLLOWERS). The shown page can switch to the other one.
 */
public class StatusHomeFragment extends BaseFragment implements SwitchModeInterface {

    public enum ViewMode {
        HAS_FOLLOWERS,
        NO_FOLLOWERS
    }

    /**
     * Used when no "view_mode" argument is given.
     */
    ViewMode viewMode = ViewMode.HAS_FOLLOWERS;

    public static StatusHomeFragment newInstance(ViewMode mode) {
        StatusHomeFragment fragment = new StatusHomeFragment();
        Bundle args = new Bundle();
        // Stored by enum name, and onCreate turns it back into the constant with valueOf.
        args.putString("view_mode", mode.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getString("view_mode") != null) {
            // valueOf throws IllegalArgumentException for a name that matches no constant.
            viewMode = ViewMode.valueOf(getArguments().getString("view_mode"));
        }
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        // The child transaction and findFragmentById both find the child through this id,
        // including after recreation.
        layout.setId(R.id.status_home_container);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first creation adds a child. After recreation the fragment manager has already
        // restored the child as a new instance, so only its switchMode link is set again.
        if (savedInstanceState == null) {
            switchTo(viewMode);
        } else {
            attachSwitch(getChildFragmentManager().findFragmentById(R.id.status_home_container));
        }
    }

    @Override
    public void switchTo(ViewMode mode) {
        viewMode = mode;
        Fragment fragment;
        if (mode == ViewMode.NO_FOLLOWERS) {
            fragment = StatusRecommendFragment.newInstance(null);
        } else {
            fragment = StatusHomeNormalFragment.newInstance();
        }
        // The link is set before the transaction is committed, so the child has it before its own
        // lifecycle callbacks run.
        attachSwitch(fragment);
        // commitAllowingStateLoss lets the swap run even after state has been saved, but a swap
        // made then can be lost if the host is recreated.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.status_home_container, fragment)
                .commitAllowingStateLoss();
    }

    final void attachSwitch(Fragment fragment) {
        // Any other fragment, including null from findFragmentById, is left unchanged.
        if (fragment instanceof StatusRecommendFragment) {
            ((StatusRecommendFragment) fragment).switchMode = this;
        } else if (fragment instanceof StatusHomeNormalFragment) {
            ((StatusHomeNormalFragment) fragment).switchMode = this;
        }
    }
}
