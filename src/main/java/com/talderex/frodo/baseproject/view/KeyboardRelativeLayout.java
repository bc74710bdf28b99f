/*
 * Infers whether the soft keyboard is open from how far the layout's bottom edge falls below the
 * largest bottom it has seen. Each onLayout updates baseHeight and the keyboardOpened flag, then
 * posts state codes to the listener on the main thread. It posts -1 after the first layout, -3 on
 * open followed by storing the keyboard height, and -2 on close. setAnimateLayout(true) suspends
 * all of this. getKeyboardHeight falls back to a resource minimum when no larger height has been
 * stored.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.BasePrefUtils;
import com.talderex.frodo.baseproject.util.Utils;

public class KeyboardRelativeLayout extends RelativeLayout {

    /**
     * Becomes true on the first layout, when baseHeight is first recorded.
     */
    protected boolean laidOut;

    /**
     * Largest layout bottom seen; the keyboard height is baseHeight minus the current bottom.
     */
    protected int baseHeight;

    protected boolean keyboardOpened;

    protected int keyboardHeight;

    protected int minEmojiHeight;

    private OnKeyBoardChangeListener changeListener;

    /**
     * Filled lazily from Utils.getStatusBarHeight(); a growth of exactly this size is not taken as
     * the new baseHeight.
     */
    private int screenHeight;
    private int changeThreshold;
    private boolean animateLayout = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * When true, any drop below baseHeight, however small, counts as the keyboard closing while it
     * is open.
     */
    protected boolean dismissPending = false;

    public KeyboardRelativeLayout(Context context) {
        super(context);
        initThreshold();
    }

    public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThreshold();
    }

    private void initThreshold() {
        this.changeThreshold = getContext().getResources().getDimensionPixelOffset(R.dimen.key_board_change_threshold);
    }

    @Override
    protected void onLayout(boolean changed, final int l, final int t, final int r, final int b) {
        // Exceptions from the parent layout are printed and swallowed; the detection below still
        // runs.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // While animating, bottom changes are ignored and baseHeight is not updated.
        if (animateLayout) return;

        if (!laidOut) {
            laidOut = true;
            baseHeight = b;
            if (changeListener != null) {
                // Callbacks are posted rather than called directly, so they run after this layout
                // pass ends.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        changeListener.onKeyBoardStateChange(-1);
                     }
                });
            }
        } else {
            if (screenHeight <= 0) {
                screenHeight = Utils.getStatusBarHeight();
            }
            int diffHeight = b - baseHeight;
            if (diffHeight != screenHeight) {
                baseHeight = Math.max(baseHeight, b);
            }
        }

        // Example: baseHeight 1800 and b 1000 give 800. If that exceeds changeThreshold, the state
        // becomes open and 800 is stored as the keyboard height. A difference exactly equal to the
        // threshold neither opens nor closes.
        if (laidOut && !keyboardOpened && baseHeight - b > changeThreshold) {
            keyboardOpened = true;
            if (changeListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        changeListener.onKeyBoardStateChange(-3);
                        // b is fixed at layout time, but baseHeight is read when the runnable
                        // runs.
                        setKeyboardHeight(baseHeight - b);
                    }
                });
            }
        }
        if (laidOut && keyboardOpened && ((baseHeight >= b && baseHeight - b < changeThreshold) ||
                (dismissPending && baseHeight > b))) {
            keyboardOpened = false;
            if (changeListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        changeListener.onKeyBoardStateChange(-2);
                    }
                });
            }
        }
    }

    public void setAnimateLayout(boolean animateLayout) {
        this.animateLayout = animateLayout;
    }

    public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener changeListener) {
        this.changeListener = changeListener;
    }


    public interface OnKeyBoardChangeListener {
        void onKeyBoardStateChange(int state);
    }


    /**
     * The value is always saved to preferences, but kept in keyboardHeight only when it is larger
     * than the minimum emoji board height.
     */
    public void setKeyboardHeight(int input) {
        BasePrefUtils.saveSoftInputHeight(getContext(), input);
        ensureMinHeight();
        if (input <= minEmojiHeight) return;
        keyboardHeight = input;
    }

    /**
     * Returns the resource minimum until a height above it has been set.
     */
    public int getKeyboardHeight() {
        if (keyboardHeight <= 0) {
            ensureMinHeight();
            return minEmojiHeight;
        }
        return keyboardHeight;
    }

    private void ensureMinHeight() {
        if (minEmojiHeight <= 0) {
            this.minEmojiHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.emoji_board_min_height);
        }
    }
}
