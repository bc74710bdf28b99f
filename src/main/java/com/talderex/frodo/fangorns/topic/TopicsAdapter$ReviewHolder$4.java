package com.talderex.frodo.fangorns.topic;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.fangorns.topic.model.TopicReview;

/**
 * Overflow menu for a review, with share, report, delete and mark-irrelevant items.
 */
class TopicsAdapter$ReviewHolder$4 implements PopupMenu.OnMenuItemClickListener {
    final TopicsAdapter.ReviewHolder this$1;
    final Context val$context;
    final TopicReview val$review;

    TopicsAdapter$ReviewHolder$4(TopicsAdapter.ReviewHolder this$1, TopicReview topicReview, Context context) {
        this.this$1 = this$1;
        this.val$review = topicReview;
        this.val$context = context;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem == null) {
            return false;
        }
        // Every item needs login. A logged-out tap opens login and returns false, whichever item
        // was picked.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(this.this$1.adapter.getContext(), "topic");
            return false;
        } else if (menuItem.getItemId() == R.id.do_share) {
            // The adapter's context must be an Activity here, or the cast throws.
            ShareDialog.showSimple((Activity) this.this$1.adapter.getContext(), new TopicsAdapter.ShareReview(this.val$review), null, null);
            return true;
        } else if (menuItem.getItemId() == R.id.do_report) {
            TopicsAdapter.access$3600(this.this$1.adapter, this.val$context, this.val$review.uri);
            return true;
        } else if (menuItem.getItemId() == R.id.do_delete) {
            TopicsAdapter.access$3700(this.this$1.adapter, this.val$review);
            return true;
        } else if (menuItem.getItemId() != R.id.do_irrelevant) {
            return false;
        } else {
            // Mark-irrelevant sends the type "note" together with the review id.
            TopicsAdapter.access$3800(this.this$1.adapter, "note", this.val$review.id);
            return true;
        }
    }
}
