/*
 * Cross-fades ViewPager pages. Each page is shifted against the pager's scroll so it stays in
 * place while its alpha follows its distance from the centre.
 */
package com.talderex.frodo.skynet.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public final void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int currentPage = -1;
        if (view.getParent() instanceof ViewPager) {
            currentPage = ((ViewPager) view.getParent()).getCurrentItem();
        }
        if (position >= 1) {
            view.setTranslationX(pageWidth * position);
            view.setAlpha(0f);
        } else if (position <= -1) {
            // A page fully to the left is hidden only when the current item is past the first.
            // Otherwise, including when the parent is not a ViewPager, it stays opaque and
            // unshifted.
            if (currentPage > 0) {
                view.setTranslationX(pageWidth * position);
                view.setAlpha(0f);
            } else {
                view.setTranslationX(0);
                view.setAlpha(1);
            }
        } else if (position == 0) {
            view.setTranslationX(pageWidth * position);
            view.setAlpha(1f);
        } else {
            // For example, at position 0.25 on a 400 px page, the page shifts by -100 px to cancel
            // the scroll, and its alpha is 0.75.
            view.setTranslationX(pageWidth * -position);
            view.setAlpha(1 - Math.abs(position));
        }
    }
}
