package com.talderex.frodo.status.interactor;

import com.talderex.frodo.fangorns.model.CommentList;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.network.Listener;

public class StatusRecommendCommentsPresenter$1 implements Listener<CommentList<RefAtComment>> {
    final StatusRecommendCommentsPresenter presenter;

    public StatusRecommendCommentsPresenter$1(final StatusRecommendCommentsPresenter presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public void onSuccess(final CommentList<RefAtComment> list) {
        // Results that arrive after the listener has been cleared are dropped.
        if (this.presenter.listener != null) {
            this.presenter.listener.onSuccess(list);
        }
    }
}
