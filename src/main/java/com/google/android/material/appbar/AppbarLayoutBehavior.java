package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * The app's behavior for an AppBarLayout (an app class that sits in the material package). While
 * isLocked is set the bar neither scrolls with the content nor reacts to touches; dragEnabled
 * decides whether the bar itself may be dragged.
 */
public class AppbarLayoutBehavior extends AppBarLayout.Behavior {

    public boolean isLocked;
    public boolean dragEnabled = true;

    public AppbarLayoutBehavior() {
        super();
        init();
    }

    public AppbarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setDragCallback(new DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return dragEnabled && !isLocked;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child,
                                         @NonNull MotionEvent ev) {
        if (isLocked) {
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child,
                                       @NonNull View directTargetChild, View target, int nestedScrollAxes,
                                       int type) {
        if (isLocked) {
            return false;
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }
}
