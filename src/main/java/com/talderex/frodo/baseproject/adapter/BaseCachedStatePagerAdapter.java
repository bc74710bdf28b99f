/*
 * Keeps weak references to the fragments the pager currently holds, keyed by position, so a caller
 * can reach a live page fragment without making one.
 */
package com.talderex.frodo.baseproject.adapter;

import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;

public abstract class BaseCachedStatePagerAdapter extends FragmentStatePagerAdapter {

    private SparseArrayCompat<WeakReference<Fragment>> fragmentCache;

    public BaseCachedStatePagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentCache = new SparseArrayCompat<>();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // A weak reference never keeps a fragment alive after the pager has let it go.
        fragmentCache.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null when the position was never instantiated, has been destroyed, or its fragment
     * has been collected.
     */
    public final Fragment getCachedFragment(int position) {
        Fragment fragment = null;
        if (fragmentCache.get(position,null) != null) {
            if (fragmentCache.get(position,null).get() != null) {
                fragment = fragmentCache.get(position,null).get();
            }
        }
        return fragment;
    }
}
