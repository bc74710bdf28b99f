/*
 * Forwards clicks to the wrapped listener, handing it the container's ad header rather than the
 * tapped view; with a null listener, clicks are ignored.
 */
package com.talderex.frodo.subject.structure;

import android.view.View;

public class AdHeaderClickListener implements View.OnClickListener {
    final SubjectInfoContainer container;
    final View.OnClickListener listener;

    public AdHeaderClickListener(SubjectInfoContainer container, View.OnClickListener listener) {
        this.container = container;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(container.getAdHeader());
        }
    }
}
