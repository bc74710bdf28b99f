package com.talderex.frodo.status.interactor;

import android.os.Bundle;

import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.status.contract.StatusAdapterCommonContract;
import com.talderex.frodo.status.model.feed.StatusFeedItem;
import com.talderex.frodo.utils.BusProvider;

public class StatusCommonInteractor$5 implements Listener<Object> {
    final StatusCommonInteractor interactor;
    final StatusAdapterCommonContract.DoDeleteStatusCallback callback;
    final StatusFeedItem item;
    
    public StatusCommonInteractor$5(StatusCommonInteractor interactor, StatusAdapterCommonContract.DoDeleteStatusCallback callback, StatusFeedItem item) {
        this.interactor = interactor;
        this.callback = callback;
        this.item = item;
    }
    
    /**
     * Notifies the callback first, then posts bus event 1113 with the deleted status. If
     * item.status is null, the bundle carries a null "status" and no "id" key.
     */
    public void onSuccess(Object o) {
        this.callback.onDeleteStatus();
        Status status1 = this.item.status;
        Bundle bundle = new Bundle();
        bundle.putParcelable("status", status1);
        if(status1 != null) {
            bundle.putString("id", status1.id);
        }

        BusProvider.getBus().post(new BusProvider.BusEvent(1113, bundle));
    }
}
