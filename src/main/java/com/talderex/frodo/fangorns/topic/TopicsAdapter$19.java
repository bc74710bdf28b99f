/*
 * Dialog button listener that passes the stored id and type, in that order, to
 * TopicsAdapter.access$4400, whatever button index it receives.
 */
package com.talderex.frodo.fangorns.topic;

import android.content.DialogInterface;

class TopicsAdapter$19 implements DialogInterface.OnClickListener {
    final TopicsAdapter adapter;
    final String id;
    final String type;

    TopicsAdapter$19(TopicsAdapter adapter, String id, String type) {
        this.adapter = adapter;
        this.id = id;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TopicsAdapter.access$4400(this.adapter, this.id, this.type);
    }
}
