/*
 * Handles a choice from the popup menu of one TopicReview. A signed-out user is sent to login with
 * the source "topic" and the choice is refused. Otherwise, share opens a simple share dialog, and
 * report, delete and irrelevant hand the review's uri, the review or its id to adapter helpers.
 * Any other item is refused with false.
 */
package com.talderex.frodo.fangorns.topic;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.fangorns.topic.model.TopicReview;

class TopicsAdapter$ReviewHolder$4 implements PopupMenu.OnMenuItemClickListener {
    final TopicsAdapter.ReviewHolder holder;
    final Context context;
    final TopicReview review;

    TopicsAdapter$ReviewHolder$4(TopicsAdapter.ReviewHolder holder, TopicReview review, Context context) {
        this.holder = holder;
        this.review = review;
        this.context = context;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem == null) {
            return false;
        }
        // Login is checked before the item id, so a signed-out user gets the login screen for
        // every item and the method returns false.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(this.holder.adapter.getContext(), "topic");
            return false;
        } else if (menuItem.getItemId() == R.id.do_share) {
            // The adapter's context is cast to Activity, so a context of any other kind throws
            // ClassCastException here.
            ShareDialog.showSimple((Activity) this.holder.adapter.getContext(), new TopicsAdapter.ShareReview(this.review), null, null);
            return true;
        } else if (menuItem.getItemId() == R.id.do_report) {
            TopicsAdapter.access$3600(this.holder.adapter, this.context, this.review.uri);
            return true;
        } else if (menuItem.getItemId() == R.id.do_delete) {
            TopicsAdapter.access$3700(this.holder.adapter, this.review);
            return true;
        } else if (menuItem.getItemId() != R.id.do_irrelevant) {
            return false;
        } else {
            // Passes the type string "note" with the review's id, the same string the note menu
            // passes.
            TopicsAdapter.access$3800(this.holder.adapter, "note", this.review.id);
            return true;
        }
    }
}
