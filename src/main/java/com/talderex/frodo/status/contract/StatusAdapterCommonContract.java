/*
 * Sets what a status list view must offer: removing and updating items, toggling loading, reading
 * or clearing its statuses, refreshing. It also declares callbacks for like, dislike and delete
 * results.
 */
package com.talderex.frodo.status.contract;

import com.talderex.frodo.baseproject.status.Status;

import java.util.List;

public interface StatusAdapterCommonContract {
  interface View<T> {
    void removeItem(int position);
    void showLoading();
    void hideLoading();
    List<T> getStatuses();
    void notifyDataChanged();
    void updateStatus(Status status);
    void clearStatuses();
  }

  interface DoLikeStatusCallback {
    void onLikeStatus(Status status);
    void onLike();
  }

  interface DoDeleteStatusCallback {
    void onDeleteStatus();
  }

  interface DoDislikeStatusCallback {
    void onDislikeStatus(Status status);
    void onDislike();
  }
}
