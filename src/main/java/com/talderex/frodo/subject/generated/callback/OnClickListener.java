/*
 * Adapts View.OnClickListener to a shared Listener and passes a fixed index with each click, so
 * one listener can tell which view was clicked.
 */
package com.talderex.frodo.subject.generated.callback;

import android.view.View;

public final class OnClickListener implements View.OnClickListener {
    final Listener listener;
    final int index;

    public OnClickListener(Listener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        this.listener._internalCallbackOnClick(this.index, view);
    }

    public interface Listener {
        void _internalCallbackOnClick(int index, View view);
    }
}
