package com.talderex.frodo.subject.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.talderex.frodo.subject.model.subject.Subject;

/**
 * A subject page's comment row: the tab header over the comments and, for subjects with a forum,
 * the discussions. Only the selected tab's content shows.
 */
public class CommentTabView extends LinearLayout {

    public CommentTabHeader mTabHeader;
    public CommentLayout mCommentLayout;
    public ForumTopicsLayout mForumTopicsLayout;
    /**
     * Set once the row has been bound to its subject; the row binds only once.
     */
    public boolean forumTopicsLoaded = false;
    public Subject subject;

    public CommentTabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTabHeader = new CommentTabHeader(context);
        mCommentLayout = new CommentLayout(context);
        mForumTopicsLayout = new ForumTopicsLayout(context);
        addView(mTabHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mCommentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mForumTopicsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTabHeader.setOnTabChangeListener(new CommentTabHeader.OnTabChangeListener() {
            @Override
            public void onCommentTabSelected() {
                selectTab(true);
            }

            @Override
            public void onDiscussTabSelected() {
                selectTab(false);
            }
        });
        selectTab(true);
    }

    /**
     * Shows the comments (true) or the discussions (false) and marks that tab.
     */
    public void selectTab(boolean comment) {
        mTabHeader.switchTab(comment);
        mCommentLayout.setVisibility(comment ? View.VISIBLE : View.GONE);
        mForumTopicsLayout.setVisibility(comment ? View.GONE : View.VISIBLE);
    }

    /**
     * Movies, tv, books and music have a forum, so their row gets the discussion tab.
     */
    public static boolean isCommentSupported(Subject subject) {
        return subject != null && (TextUtils.equals(subject.type, "movie")
                || TextUtils.equals(subject.type, "tv")
                || TextUtils.equals(subject.type, "book")
                || TextUtils.equals(subject.type, "music"));
    }
}
