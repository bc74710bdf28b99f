/*
 * Keeps one fragment per ViewPager page in a list indexed by position, and keeps the saved state
 * of removed pages in a second list indexed the same way. instantiateItem and destroyItem only
 * queue adds and removes on one shared transaction, and finishUpdate commits that transaction.
 * startUpdate first checks that the container has an id to add fragments into. setPrimaryItem
 * moves menu visibility and the user-visible hint to the current page. saveState and restoreState
 * carry both lists across a rebuild, storing live fragments through the FragmentManager under "f"
 * plus their position.
 */
package com.talderex.frodo.baseproject.widget;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter that keeps one fragment per page and, for pages that were removed, only their
 * saved state. Its fields are open to subclasses (ImageFragmentStatePagerAdapter reuses pages and
 * adds its own cache), which the library's state adapter does not allow.
 */
public abstract class HackFragmentStatePagerAdapter extends PagerAdapter {

    protected final FragmentManager fragmentManager;
    /**
     * Shared by instantiateItem and destroyItem so that all changes in one pager update go into a
     * single transaction; it is null until the first change and becomes null again once
     * finishUpdate commits.
     */
    protected FragmentTransaction transaction = null;
    /**
     * Indexed by page position; an entry is null when that page has no saved state, and the list
     * is padded with nulls only as far as needed, so it can be shorter than the page count.
     */
    protected ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    /**
     * Live fragment per position; null marks a page that was destroyed or not yet created.
     */
    protected ArrayList<Fragment> fragments = new ArrayList<>();
    protected Fragment currentPrimaryItem = null;

    public HackFragmentStatePagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * Called only when no live fragment is held for the position, so it must return a new
     * fragment; any saved state is applied to that fragment afterwards.
     */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added by container id, so a pager without an id has nowhere to place them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A page that is still held, for example one refilled by restoreState, is returned as is
        // without touching the transaction.
        if (fragments.size() > position) {
            Fragment f = fragments.get(position);
            if (f != null) {
                return f;
            }
        }
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        // Restores the state saved when this position was last destroyed; setInitialSavedState
        // only works before the fragment is added, which is why it runs before transaction.add.
        if (savedStates.size() > position) {
            Fragment.SavedState state = savedStates.get(position);
            if (state != null) {
                fragment.setInitialSavedState(state);
            }
        }
        // Pads the list with nulls so set can work; asking for position 3 with a list of size 1
        // adds nulls at 1, 2 and 3.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        // Each new page starts hidden, and setPrimaryItem later shows the current one.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        transaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        // A fragment that was never added, such as one whose add was not yet committed, has no
        // state to save, so null is stored for it.
        savedStates.set(position, fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null);
        if (position < fragments.size()) {
            fragments.set(position, null);
        }
        transaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Acts only when the primary page changes, so the old page's flags are turned off once and
        // the new page's flags turned on once.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Commits synchronously, so the queued fragments are attached when this returns, and
            // it does not throw if the activity has already saved its state.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Stays null when there are neither saved states nor added fragments.
        Bundle state = null;
        if (savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] states = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(states);
            state.putParcelableArray("states", states);
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                // The key is "f" plus the position, for example "f2" for page 2, which
                // restoreState parses back into an index.
                fragmentManager.putFragment(state, "f" + i, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state == null) {
            return;
        }
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        Parcelable[] states = bundle.getParcelableArray("states");
        // Both lists are rebuilt from the bundle, dropping whatever this adapter held before.
        savedStates.clear();
        fragments.clear();
        if (states != null) {
            for (Parcelable p : states) {
                savedStates.add((Fragment.SavedState) p);
            }
        }
        for (String key : bundle.keySet()) {
            // Only the fragment keys begin with "f"; the "states" key does not, so it is skipped
            // here.
            if (key.startsWith("f")) {
                int index = Integer.parseInt(key.substring(1));
                Fragment f = fragmentManager.getFragment(bundle, key);
                if (f != null) {
                    while (fragments.size() <= index) {
                        fragments.add(null);
                    }
                    // Restored fragments get their menus hidden until setPrimaryItem picks the
                    // current page.
                    f.setMenuVisibility(false);
                    fragments.set(index, f);
                }
            }
        }
    }
}
