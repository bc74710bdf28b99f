package com.talderex.frodo.baseproject.adapter;

import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;

/**
 * Fragments are held by position through weak references, so a fragment can be collected while
 * still listed. A collected fragment reads as null.
 */
public abstract class BaseCachedStatePagerAdapter extends FragmentStatePagerAdapter {

    private SparseArrayCompat<WeakReference<Fragment>> fragmentCache;

    public BaseCachedStatePagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentCache = new SparseArrayCompat<>();
    }

    @Override
    public final Object a(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.a(container, position);
        fragmentCache.b(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public final void a(ViewGroup container, int position, Object object) {
        fragmentCache.a(position);
        super.a(container, position, object);
    }

    /**
     * Returns null when no fragment is recorded at this position or its fragment has been
     * collected.
     */
    public final Fragment getCachedFragment(int position) {
        Fragment fragment = null;
        if (fragmentCache.a(position,null) != null) {
            if (fragmentCache.a(position,null).get() != null) {
                fragment = fragmentCache.a(position,null).get();
            }
        }
        return fragment;
    }
}
