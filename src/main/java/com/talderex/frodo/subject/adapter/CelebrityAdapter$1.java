package com.talderex.frodo.subject.adapter;

import android.app.Activity;
import android.view.View;

import com.talderex.frodo.subject.activity.CelebrityActivity;
import com.talderex.frodo.subject.model.celebrity.Celebrity;

/**
 * Click handler that opens the CelebrityActivity page for val$celebrity.
 */
class CelebrityAdapter$1 implements View.OnClickListener {
    final CelebrityAdapter this$0;
    final Celebrity val$celebrity;

    CelebrityAdapter$1(CelebrityAdapter adapter, Celebrity celebrity) {
        this.this$0 = adapter;
        this.val$celebrity = celebrity;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the adapter's mContext to be an Activity.
        CelebrityActivity.start((Activity)this.this$0.mContext, this.val$celebrity.uri);
    }
}
