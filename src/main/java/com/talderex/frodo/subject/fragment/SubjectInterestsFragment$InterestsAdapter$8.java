package com.talderex.frodo.subject.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.util.CommentUIUtils;
import com.talderex.frodo.subject.model.Interest;

/**
 * Handles the overflow menu of one interest.
 */
class SubjectInterestsFragment$InterestsAdapter$8 implements PopupMenu.OnMenuItemClickListener {
    final SubjectInterestsFragment.InterestsAdapter adapter;
    final Context val$context;
    final Interest val$interest;

    SubjectInterestsFragment$InterestsAdapter$8(SubjectInterestsFragment.InterestsAdapter this$1, Context context, Interest interest) {
        this.adapter = this$1;
        this.val$context = context;
        this.val$interest = interest;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.do_report) {
            // Reporting requires login; the login path returns false and does not report.
            if (!FrodoAccountManager.getInstance().isLogin()) {
                LoginUtils.login(this.val$context, "subject");
                return false;
            } else if (this.val$context instanceof FragmentActivity) {
                CommentUIUtils.showReportDialog((FragmentActivity) this.val$context, this.val$interest.getReportUri());
            }
            return true;
        } else if (item.getItemId() == R.id.do_share) {
            // The cast requires the context to be an Activity.
            ShareDialog.showSimple((Activity) this.val$context, this.val$interest, null, null);
            return true;
        } else if (item.getItemId() == R.id.comment_irrelevant) {
            if (!FrodoAccountManager.getInstance().isLogin()) {
                LoginUtils.login(this.adapter.context, "content");
                // Keeps the interest id so the mark can be applied after login.
                this.adapter.this$0.pendingInterestId = this.val$interest.id;
                return true;
            }
            this.adapter.this$0.markIrrelevant(this.val$interest.id);
            return true;
        }
        return false;
    }
}
