package com.talderex.frodo.subject.view;

import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;

/**
 * A tap on the forum header's subject opens the subject.
 */
public class ForumHeaderView$1 implements View.OnClickListener {
    final ForumHeaderView view;

    public ForumHeaderView$1(ForumHeaderView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.subject != null) {
            Utils.openUri(view.subject.uri);
        }
    }
}
