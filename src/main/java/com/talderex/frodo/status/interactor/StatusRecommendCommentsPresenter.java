/*
 * Relays fetched recommended comments to an optional OnFetchCommentsListener. The two nested
 * listener classes hold the presenter rather than the listener, so whatever listener is set when
 * the response arrives receives it. With no listener set, the result is dropped, and errors are
 * always ignored.
 */
package com.talderex.frodo.status.interactor;

import com.talderex.frodo.fangorns.model.CommentList;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.Listener;

public class StatusRecommendCommentsPresenter {
    /**
     * Read by FetchCommentsListener when a response arrives; it may be null.
     */
    public OnFetchCommentsListener listener;

    public interface OnFetchCommentsListener {
        void onSuccess(CommentList<RefAtComment> comments);
    }

    public static class FetchCommentsListener implements Listener<CommentList<RefAtComment>> {
        final StatusRecommendCommentsPresenter presenter;

        public FetchCommentsListener(final StatusRecommendCommentsPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(final CommentList<RefAtComment> list) {
            if (this.presenter.listener != null) {
                this.presenter.listener.onSuccess(list);
            }
        }
    }

    public static class FetchCommentsErrorListener implements ErrorListener {
        final StatusRecommendCommentsPresenter presenter;

        public FetchCommentsErrorListener(final StatusRecommendCommentsPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public boolean onError(final FrodoError frodoError) {
            // Every error is ignored, and true is returned for each one.
            return true;
        }
    }
}
