/*
 * Routes like, dislike and delete actions from a status feed adapter to a shared interactor and
 * sends the results back to the adapter's view. Subclasses only convert the adapter's item type
 * into a StatusFeedItem. Like and dislike each show loading when the request starts and push the
 * returned Status to the view, and dislike also asks the view to redraw. Delete results go to a
 * StatusDeleteCallback, which reads this presenter's public view field.
 */
package com.talderex.frodo.status.presenter;

import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.status.contract.StatusAdapterCommonContract;
import com.talderex.frodo.status.interactor.StatusCommonInteractor;
import com.talderex.frodo.status.model.feed.StatusFeedItem;

public abstract class BaseStatusFeedAdapterPresenter<T> {
    public StatusAdapterCommonContract.View<T> view;
    public String text;
    public StatusCommonInteractor interactor;

    public BaseStatusFeedAdapterPresenter(StatusAdapterCommonContract.View<T> view,
                                          StatusCommonInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    public abstract StatusFeedItem toFeedItem(T item);

    public final void likeStatus(String statusId) {
        interactor.likeStatus(statusId, view, new StatusAdapterCommonContract.DoLikeStatusCallback() {
            @Override
            public final void onLikeStatus(Status status) {
                view.updateStatus(status);
            }

            @Override
            public final void onLike() {
                view.showLoading();
            }
        });
    }

    public final void dislikeStatus(Status status) {
        interactor.dislikeStatus(status, view, new StatusAdapterCommonContract.DoDislikeStatusCallback() {
            @Override
            public final void onDislikeStatus(Status status) {
                view.updateStatus(status);
                view.notifyDataChanged();
            }

            @Override
            public final void onDislike() {
                view.showLoading();
            }
        });
    }

    public final void delStatus(StatusFeedItem item, String statusId) {
        interactor.deleteStatus(item, statusId, new StatusDeleteCallback(this));
    }

    /**
     * Removes the row only when removeState is false, hiding the loader first, and reports whether
     * a row was removed; with true the view is untouched and false is returned.
     */
    public boolean handleRefresh(int position, boolean removeState) {
        boolean hasRemove = false;
        if (!removeState) {
            view.hideLoading();
            view.removeItem(position);
            hasRemove = true;
        }
        return hasRemove;
    }
}
