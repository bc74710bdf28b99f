package com.talderex.frodo.status.adapter;

import android.os.Bundle;
import android.view.View;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.utils.BusProvider;

/**
 * Follow button handler for a recommended status row.
 */
class StatusRecommendAdapter$StatusHolder$4 implements View.OnClickListener {
      final StatusRecommendAdapter.StatusHolder holder;
      final Status status;
      final User user;

    StatusRecommendAdapter$StatusHolder$4(StatusRecommendAdapter.StatusHolder holder, Status status, User user) {
        this.holder = holder;
        this.status = status;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        // A logged-out user is sent to login, and event 1061 carries the status id. No follow is
        // attempted.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(holder.adapter.context, "feed");
            Bundle bundle = new Bundle();
            bundle.putString("status_id", status.id);
            BusProvider.getBus().post(new BusProvider.BusEvent(1061, bundle));
            return;
        }
        // The follow and the followed-user callback run only when the status has an author, in
        // this order.
        if (status.author != null) {
            holder.adapter.followAuthor(status, holder.followAction);
            holder.adapter.onUserFollowed(user.id);
        }
    }
}
