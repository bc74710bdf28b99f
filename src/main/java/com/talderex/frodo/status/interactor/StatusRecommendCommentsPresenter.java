package com.talderex.frodo.status.interactor;

import com.talderex.frodo.fangorns.model.CommentList;
import com.talderex.frodo.fangorns.model.RefAtComment;

/**
 * Holds the listener that receives fetched comments; it may be null.
 */
public class StatusRecommendCommentsPresenter {
    public OnFetchCommentsListener listener;

    public interface OnFetchCommentsListener {
        void onSuccess(CommentList<RefAtComment> comments);
    }
}
