/*
 * Completion callback that BaseStatusFeedAdapterPresenter.delStatus hands to the interactor's
 * delete call; when it fires, it reads the status list from the presenter's view and returns early
 * when that list is null.
 */
package com.talderex.frodo.status.presenter;

import com.talderex.frodo.status.contract.StatusAdapterCommonContract;

public class StatusDeleteCallback implements StatusAdapterCommonContract.DoDeleteStatusCallback {
    final BaseStatusFeedAdapterPresenter presenter;

    public StatusDeleteCallback(BaseStatusFeedAdapterPresenter
                             presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onDeleteStatus() {
        if (presenter.view.getStatuses() == null) {
            return;
        }
    }
}
