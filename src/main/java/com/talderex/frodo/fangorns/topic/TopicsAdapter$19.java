package com.talderex.frodo.fangorns.topic;

import android.content.DialogInterface;

class TopicsAdapter$19 implements DialogInterface.OnClickListener {
    final TopicsAdapter this$0;
    final String val$id;
    final String val$type;

    TopicsAdapter$19(TopicsAdapter this$0, String str, String str2) {
        this.this$0 = this$0;
        this.val$id = str;
        this.val$type = str2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // On confirm, passes the captured id, then the type. The button index is ignored.
        TopicsAdapter.access$4400(this.this$0, this.val$id, this.val$type);
    }
}
