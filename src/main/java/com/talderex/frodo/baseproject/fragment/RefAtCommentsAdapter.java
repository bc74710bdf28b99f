package com.talderex.frodo.baseproject.fragment;

import android.content.Context;

import com.talderex.frodo.baseproject.view.CommentItemClickInterface;
import com.talderex.frodo.baseproject.view.CommentsItemView;
import com.talderex.frodo.fangorns.model.RefAtComment;

/**
 * Comment rows (comments that may quote another comment and mention users). glideTarget tags the
 * avatar loads, so they are paused and cancelled with their screen.
 */
public class RefAtCommentsAdapter extends CommentsAdapter<RefAtComment> {

    protected final boolean showActionMenu;
    protected final Object glideTarget;

    public RefAtCommentsAdapter(Context context, CommentItemClickInterface<RefAtComment> itemClick,
                                boolean showActionMenu, Object glideTarget) {
        super(context, itemClick);
        this.showActionMenu = showActionMenu;
        this.glideTarget = glideTarget;
    }

    @Override
    protected void bindItemView(int position, RefAtComment comment, CommentsItemView view) {
        view.bindComment(comment, showActionMenu, false, null, position == getCount() - 1, glideTarget);
    }

    public void addComment(RefAtComment comment) {
        add(comment);
    }

    public void removeComment(RefAtComment comment) {
        remove(comment);
    }
}
