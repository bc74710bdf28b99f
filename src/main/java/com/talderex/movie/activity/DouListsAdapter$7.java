package com.talderex.movie.activity;

import android.content.DialogInterface;
import android.net.Uri;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.movie.MovieApi;
import com.talderex.movie.model.common.DouListItem;

/**
 * Confirm handler for removing one item from the doulist.
 */
class DouListsAdapter$7 implements DialogInterface.OnClickListener {
    final DouListsAdapter this$0;
    final DouListItem val$item;
    
    DouListsAdapter$7(final DouListsAdapter this$0, final DouListItem val$item) {
        this.this$0 = this$0;
        this.val$item = val$item;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        // Runs only when the adapter's context is a DouListActivity, because the request needs
        // that activity's doulist and its request list.
        if (this.this$0.context instanceof DouListActivity) {
            final DouListActivity douListActivity = (DouListActivity)this.this$0.context;
            if (this.val$item == null) {
                return;
            }
            // Login is checked here as well as in the menu handler. A logged-out user goes to
            // login and nothing is deleted.
            if (!FrodoAccountManager.getInstance().isLogin()) {
                LoginUtils.login(douListActivity, "content");
                return;
            }
            // Only the path of the doulist uri is passed, together with the item uid.
            final HttpRequest deleteDoulistItem = MovieApi.deleteDoulistItem(Uri.parse(douListActivity.doulist.uri).getPath(), this.val$item.uid, new DeleteDouListItemListener(douListActivity, this.val$item), new DeleteDouListItemErrorListener(douListActivity));
            // The request is tagged with the activity and added to that activity.
            deleteDoulistItem.tag = douListActivity;
            douListActivity.addRequest(deleteDoulistItem);
        }
    }
}
