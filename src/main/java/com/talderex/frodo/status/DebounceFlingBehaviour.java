/*
 * App bar behaviour that records the vertical direction of the latest nested pre-scroll and
 * swallows any fling pointing the other way, so the bar is not flung against the user's last drag.
 * The flag is only as current as the last onNestedPreScroll call that came before the fling.
 */
package com.talderex.frodo.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class DebounceFlingBehaviour extends AppBarLayout.Behavior {

    private boolean isScrollingDown;

    public DebounceFlingBehaviour() {
        super();
    }

    public DebounceFlingBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull
            AppBarLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed,
                                        int type) {
        // A dy of 0 counts as not scrolling down, so a following downward fling (positive
        // velocityY) is dropped.
        isScrollingDown = dy > 0;
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    // Swallow flings that go against the direction of the last scroll
    @Override
    public final boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout,
            @NonNull AppBarLayout child, @NonNull View target, float velocityX,
            float velocityY) {
        // Returning true consumes the fling, so the superclass never handles it. A velocityY of
        // exactly 0 always goes on to super.
        if ((velocityY > 0 && !isScrollingDown) || (velocityY < 0 && isScrollingDown)) {
            return true;
        } else {
            return super.onNestedPreFling(coordinatorLayout, child, target,
                    velocityX, velocityY);
        }
    }
}
