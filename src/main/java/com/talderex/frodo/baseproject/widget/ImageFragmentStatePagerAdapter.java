/*
 * Supplies image page fragments to a pager and keeps the most recently destroyed photo page in a
 * map. For each position it returns the cached fragment if there is one; otherwise it takes one
 * from getExistingFragment or getItem, restores any saved state, and queues an add on a shared
 * transaction. When a page that carries a photo item is destroyed, its fragment is stored in
 * fragmentMap under the item's unique id with hideFooter set, replacing whatever was there. The
 * defaults here return null from getItem and getExistingFragment and 0 from getCount.
 */
package com.talderex.frodo.baseproject.widget;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talderex.frodo.baseproject.image.ImageFragment;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;

import java.util.HashMap;

public class ImageFragmentStatePagerAdapter extends HackFragmentStatePagerAdapter {

    /**
     * Stays null until initFragmentMap is called; while it is null, destroyItem stores nothing.
     */
    protected HashMap<String, ImageFragment> fragmentMap;

    public ImageFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public final void initFragmentMap() {
        this.fragmentMap = new HashMap();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment;
        // A cached non-null fragment at this position is returned before any transaction is opened
        // or saved state is applied.
        if (this.fragments.size() > position && (fragment = this.fragments.get(position)) != null) {
            return fragment;
        }
        // The transaction is opened lazily and reused by later calls; it is not committed here.
        if (this.transaction == null) {
            this.transaction = this.fragmentManager.beginTransaction();
        }
        Fragment pageFragment = getExistingFragment(position);
        if (pageFragment == null) {
            pageFragment = getItem(position);
        }
        // Saved state is applied only when the list reaches this position and the entry there is
        // non-null.
        if (this.savedStates.size() > position) {
            Fragment.SavedState savedState = this.savedStates.get(position);
            if (savedState != null) {
                pageFragment.setInitialSavedState(savedState);
            }
        }
        // Pads the list with nulls so the set below stays in bounds; for example, a size of 2 and
        // a position of 4 adds three nulls.
        while (this.fragments.size() <= position) {
            this.fragments.add(null);
        }
        pageFragment.setMenuVisibility(false);
        pageFragment.setUserVisibleHint(false);
        this.fragments.set(position, pageFragment);
        // The fragment joins the pending transaction and is attached only once that transaction
        // commits.
        this.transaction.add(container.getId(), pageFragment);
        return pageFragment;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object)
    {
        // The cast throws ClassCastException if the pager passes anything other than an
        // ImageFragment.
        ImageFragment imageFragment = (ImageFragment) object;
        PhotoBrowserItem photoBrowserItem = imageFragment.photoItem;
        if (photoBrowserItem != null) {
            if (this.fragmentMap != null) {
                // Clearing before the put leaves at most one entry, the latest destroyed page.
                if (this.fragmentMap.size() > 0) {
                    this.fragmentMap.clear();
                }
                imageFragment.hideFooter = true;
                this.fragmentMap.put(photoBrowserItem.getUniqueId(), imageFragment);
            }
        }
        super.destroyItem(view, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    protected Fragment getExistingFragment(int position) {
        return null;
    }
}
