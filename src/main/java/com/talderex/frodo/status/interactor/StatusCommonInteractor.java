/*
 * Sends like, unlike and delete requests for statuses and reports their outcome to the callbacks
 * of StatusAdapterCommonContract. Each method builds its request through StatusApi, attaches
 * listeners that forward success or failure, and submits it through the FrodoApi singleton. A
 * successful delete also posts bus event 1113 carrying the deleted status, so other subscribers
 * can react.
 */
package com.talderex.frodo.status.interactor;

import android.content.Context;
import android.os.Bundle;

import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.status.StatusApi;
import com.talderex.frodo.status.contract.StatusAdapterCommonContract;
import com.talderex.frodo.status.model.feed.StatusFeedItem;
import com.talderex.frodo.utils.BusProvider;

public class StatusCommonInteractor {
    public Context context;

    public StatusCommonInteractor(Context context) {
        this.context = context;
    }

    /**
     * Likes the status with id s: success hands the returned Status to onLikeStatus, failure calls
     * onLike with no data, and body is attached to the request as given.
     */
    public final void likeStatus(String s, Object body, StatusAdapterCommonContract.DoLikeStatusCallback callback) {
        HttpRequest request = StatusApi.likeStatus(s, new Listener<Status>() {
            @Override
            public void onSuccess(Status status) {
                callback.onLikeStatus(status);
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                callback.onLike();
                return false;
            }
        });
        request.body = body;
        FrodoApi.getInstance().submit(request);
    }

    /**
     * Same flow as likeStatus but for unlike, using status.id, so status must not be null.
     */
    public final void dislikeStatus(Status status, Object body, StatusAdapterCommonContract.DoDislikeStatusCallback callback) {
        HttpRequest request = StatusApi.unlikeStatus(status.id, new Listener<Status>() {
            @Override
            public void onSuccess(final Status status) {
                callback.onDislikeStatus(status);
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                callback.onDislike();
                return false;
            }
        });
        request.body = body;
        FrodoApi.getInstance().submit(request);
    }


    /**
     * Deletes the status of item; on success the callback is told and bus event 1113 announces
     * the deleted status.
     */
    public final void deleteStatus(StatusFeedItem item, String statusId,
                                   StatusAdapterCommonContract.DoDeleteStatusCallback callback) {
        // No error listener is passed, so only success reaches the callback; the raw Listener cast
        // drops the Object type argument of DeleteStatusListener.
        HttpRequest request = StatusApi.deleteStatus(statusId,
                (Listener) new DeleteStatusListener(this, callback, item), null);
        FrodoApi.getInstance().submit(request);
    }

    public static class DeleteStatusListener implements Listener<Object> {
        final StatusCommonInteractor interactor;
        final StatusAdapterCommonContract.DoDeleteStatusCallback callback;
        final StatusFeedItem item;

        public DeleteStatusListener(StatusCommonInteractor interactor, StatusAdapterCommonContract.DoDeleteStatusCallback callback, StatusFeedItem item) {
            this.interactor = interactor;
            this.callback = callback;
            this.item = item;
        }

        /**
         * Tells the callback first, then posts the bus event; the bundle always holds the status
         * parcelable, possibly null, and adds its id only when the status exists.
         */
        public void onSuccess(Object result) {
            this.callback.onDeleteStatus();
            Status status = this.item.status;
            Bundle bundle = new Bundle();
            bundle.putParcelable("status", status);
            if(status != null) {
                bundle.putString("id", status.id);
            }

            BusProvider.getBus().post(new BusProvider.BusEvent(1113, bundle));
        }
    }
}
