package com.talderex.movie.activity;

import android.view.View;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.movie.model.common.TimelineItem;

/**
 * Wish-mark click for a subject row.
 */
class DouListsAdapter$SubjectHolder$3 implements View.OnClickListener {
    final DouListsAdapter.SubjectHolder this$0;
    final TimelineItem val$item;
    final LegacySubject val$subject;
    
    DouListsAdapter$SubjectHolder$3(final DouListsAdapter.SubjectHolder this$0, final LegacySubject val$subject, final TimelineItem val$item) {
        this.this$0 = this$0;
        this.val$subject = val$subject;
        this.val$item = val$item;
    }
    
    @Override
    public void onClick(final View view) {
        if (FrodoAccountManager.getInstance().isLogin()) {
            // The click listener is removed before the request is sent, so repeated taps send
            // nothing more while it runs.
            this.this$0.wishMark.setOnClickListener(null);
            final HttpRequest.Builder markSynced = BaseApi.markSynced(this.val$subject.id, this.val$subject.type);
            markSynced.listener = new DouListsAdapter$SubjectHolder$3$2(this);
            markSynced.errorListener = new DouListsAdapter$SubjectHolder$3$1(this);
            // The request is tagged with this listener.
            markSynced.tag = this;
            markSynced.submit();
            return;
        }
        // A logged-out user goes to login and no request is sent.
        LoginUtils.login(this.this$0.adapter.context, "doulist_subject");
    }
}
