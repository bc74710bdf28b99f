/*
 * Handles the overflow menu of a status row. Delete and un-reshare ask for confirmation, then
 * delete the status on the server. Share opens the share dialog, copy shares the status through
 * the status module's helper, and report goes to the adapter's common view. Logged-out users are
 * sent to login before any item is handled.
 */
package com.talderex.frodo.status.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.StatusApi;
import com.talderex.frodo.status.Utils;
import com.talderex.frodo.status.model.feed.StatusFeedItem;
import com.talderex.frodo.utils.Tracker;

class StatusFeedAdapter$StatusHolder$OverflowMenuListener implements PopupMenu.OnMenuItemClickListener {
    StatusFeedAdapter$StatusHolder$OverflowMenuListener(StatusFeedAdapter.StatusHolder holder, StatusFeedItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // A null item is reported as not handled.
        if (menuItem == null) {
            return false;
        }

        // Any item, known or not, is blocked for logged-out users, who get the login flow and a
        // false result.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(holder.adapter.context, "feed");
            return false;
        }
        // Both ids lead to the same confirmation dialog and the same delete request.
        if (menuItem.getItemId() == R.id.do_delete
                || menuItem.getItemId() == R.id.do_unReshare) {
            // Copied into final locals so the anonymous listeners below can use them.
            final StatusFeedAdapter adapter = holder.adapter;
            final StatusFeedItem item = this.item;
            new AlertDialog.Builder(adapter.context)
                    .setTitle(R.string.title_delete_status_dialog)
                    .setMessage(R.string.msg_delete_status_dialog)
                    .setPositiveButton(R.string.delete, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // Login is checked again on confirm, since the earlier check ran
                            // before the dialog was shown.
                            if (!FrodoAccountManager.getInstance().isLogin()) {
                                LoginUtils.login(adapter.context, "feed");
                                return;
                            }
                            final Status status = item.status;
                            // Without a status, confirming sends nothing.
                            if (status != null) {
                                Tracker.trackPageView(adapter.context, "delete_post");
                                HttpRequest request = StatusApi.deleteStatus(status.id, new Listener() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        // Feed removal happens only in the success callback, and
                                        // only while the adapter still holds data.
                                        if (adapter.getData() != null) {
                                            StatusFeedAdapter.removeStatusFromFeed(adapter, status);
                                        }
                                    }
                                }, null);
                                // The request body is set to the adapter's class name as text
                                // before the singleton client submits it.
                                request.body = "StatusFeedAdapter";
                                FrodoApi.getInstance().submit(request);
                            }
                        }
                    }).setNegativeButton(R.string.cancel, null).create().show();
            // Returns true as soon as the dialog is shown; the delete itself happens later, on
            // confirm and server success.
            return true;
        } else if (menuItem.getItemId() == R.id.do_share) {
            StatusFeedItem item = this.item;
            // The context must be an Activity; the two trailing arguments are null.
            ShareDialog.showSimple((Activity) holder.adapter.context, item.status, null, null);
            return true;
        } else if (menuItem.getItemId() == R.id.do_copy) {
            StatusFeedItem item = this.item;
            // This Utils is the status module's helper, not the base project one imported by the
            // topic listeners.
            Utils.shareStatus(holder.adapter.context, item.status);
            return true;
        } else if (menuItem.getItemId() == R.id.do_report) {
            // Report passes the status to the adapter's common view.
            holder.adapter.commonView.reportStatus(item.status);
            return true;
        }
        // Any other id returns false.
        return false;
    }

    final StatusFeedAdapter.StatusHolder holder;
    final StatusFeedItem item;
}
