/*
 * Hosts subclass content inside a bottom sheet driven by AnchorBottomSheetBehavior, and closes the
 * activity by moving the sheet instead of finishing at once. onCreate inflates the base layout and
 * lets the subclass fill bottom_sheet_container. It then attaches the behavior and starts the
 * sheet at state 4, moving it to state 3 shortly after. finish() and the state callback share the
 * sheet state, so the two together decide when the activity really closes.
 */
package com.talderex.frodo.baseproject.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.StatusBarCompat;
import com.trafi.anchorbottomsheetbehavior.AnchorBottomSheetBehavior;

public abstract class BaseBottomSheetActivity extends BaseActivity {

    public FrameLayout bottomSheetContainer;

    public AnchorBottomSheetBehavior bottomSheetBehavior;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldUseStatusBarCompat()) {
            StatusBarCompat.setStatusBarTranslucent(this, true);
        }
        // The base layout has to be in place before bottom_sheet_container can be looked up below.
        setContentViewLayoutResource(R.layout.activity_base_bottom_sheet);

        if (getSupportActionBar() != null) {
            hideSupportActionBar();
        }
        bottomSheetContainer = this.findViewById(R.id.bottom_sheet_container);
        inflateBottomSheetContent(getLayoutInflater(), bottomSheetContainer);
        bottomSheetBehavior = AnchorBottomSheetBehavior.from(bottomSheetContainer);
        resetSheetPosition();
        // State 4 finishes the activity. Because finish() only lets the activity close once the
        // state is 4, a finish() started earlier completes here.
        bottomSheetBehavior.addBottomSheetCallback(new AnchorBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public final void onStateChanged(View bottomSheet, int newState) {
                if (newState == 4) {
                    finish();
                } else if (newState == 1) {
                    // State 1 is handed to the onBottomSheetDragging hook, which does nothing
                    // unless a subclass overrides it.
                    onBottomSheetDragging();
                }
            }

            @Override
            public final void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        // With hideable false the sheet is not allowed into a hidden state, so closing goes only
        // through state 4.
        bottomSheetBehavior.hideable = false;
    }

    protected boolean shouldUseStatusBarCompat() {
        return true;
    }

    public void onBottomSheetDragging() {
    }

    protected abstract void inflateBottomSheetContent(LayoutInflater inflater, ViewGroup parent);

    public void resetSheetPosition() {
        // Sets state 4 at once, then state 3 after 100 ms on the container's message queue, so
        // each call makes the sheet travel from 4 to 3.
        bottomSheetBehavior.setState(4);
        bottomSheetContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomSheetBehavior.setState(3);
            }
        }, 100);
    }

    /**
     * 是否需要执行向下finish动画
     */
    protected boolean shouldCollapseBeforeFinish() {
        return true;
    }

    @Override
    public void finish() {
        // While the state is not 4, finish() only moves the sheet to state 4 and returns. When the
        // callback later sees state 4, it calls finish() again, and this time the activity closes.
        if (shouldCollapseBeforeFinish()) {
            // A finish() that arrives before onCreate has created the behavior is dropped, so the
            // activity stays open.
            if (bottomSheetBehavior == null) {
                return;
            }
            if (bottomSheetBehavior.state != 4) {
                bottomSheetBehavior.setState(4);
                return;
            }
        }
        super.finish();
        // Passing 0 for both animations turns off the default window transition for the close.
        overridePendingTransition(0, 0);
    }
}
