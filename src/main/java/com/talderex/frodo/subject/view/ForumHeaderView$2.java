package com.talderex.frodo.subject.view;

import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;

/**
 * A tap on the forum header's rules link opens the forum rules.
 */
public class ForumHeaderView$2 implements View.OnClickListener {
    final ForumHeaderView view;

    public ForumHeaderView$2(ForumHeaderView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Utils.openUri(v.getContext().getString(com.talderex.frodo.subject.R.string.forum_principle_url));
    }
}
