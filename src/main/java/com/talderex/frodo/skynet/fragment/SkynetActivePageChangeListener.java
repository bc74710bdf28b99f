/*
 * Listens to the fragment's view pager and reacts only to scroll state changes: when paging
 * settles and the gallery adapter has autoPlay set, it resumes the fragment's trailer player. Page
 * selection and scroll progress are ignored.
 */
package com.talderex.frodo.skynet.fragment;

import androidx.viewpager.widget.ViewPager;

class SkynetActivePageChangeListener implements
        ViewPager.OnPageChangeListener {
    final SkynetActiveFragment fragment;

    SkynetActivePageChangeListener(SkynetActiveFragment skynetActiveFragment) {
        this.fragment = skynetActiveFragment;
    }

    @Override
    public final void onPageSelected(int position) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset,
                                     int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // State 0 is ViewPager.SCROLL_STATE_IDLE, reached when a swipe or settle finishes.
        if (state == 0 && this.fragment.galleryAdapter.autoPlay) {
            SkynetActiveFragment.GalleryAdapter galleryAdapter = this.fragment.galleryAdapter;
            // Resumes only when the current item has a trailer and both the fragment's trailer
            // player and the adapter's player exist.
            if (galleryAdapter.currentItem != null && galleryAdapter.currentItem.trailer != null && galleryAdapter.fragment.trailerPlayer != null && galleryAdapter.player != null) {
                galleryAdapter.fragment.trailerPlayer.resume();
            }
        }
    }
}
