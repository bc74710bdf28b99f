/*
 * A LinearLayout that reports its new height to a weakly held callback whenever a size change
 * alters the height.
 */
package com.talderex.frodo.structure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

public class HeightObservableView extends LinearLayout {

    private int height;
    /**
     * The field is package-private and held weakly, so the callback must be strongly referenced
     * elsewhere or it may be collected.
     */
    WeakReference<HeightChangeCallback> heightChangeCallback;

    public HeightObservableView(Context context) {
        super(context);
    }

    public HeightObservableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.height != h) {
            // The height is stored only when a callback receives it. A change seen without a
            // callback is therefore reported again on the next resize.
            if (heightChangeCallback == null || heightChangeCallback.get() == null) {
                return;
            }
            this.height = h;
            heightChangeCallback.get().onHeightChanged(h);
        }
    }

    public interface HeightChangeCallback {
        void onHeightChanged(int height);
    }
}
