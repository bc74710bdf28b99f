package com.talderex.frodo.subject.structure;

import android.view.View;

/**
 * The click on a subject page's ad header: passes the click on to the page's own listener.
 */
public class SubjectInfoContainer$1 implements View.OnClickListener {
    final SubjectInfoContainer container;
    final View.OnClickListener listener;

    public SubjectInfoContainer$1(SubjectInfoContainer container, View.OnClickListener listener) {
        this.container = container;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
