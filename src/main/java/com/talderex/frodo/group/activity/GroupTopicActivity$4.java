/*
 * Success listener for a network request. Unless the activity is finishing, it clears the cached
 * topic, closes the activity and shows the delete-successful toast.
 */
package com.talderex.frodo.group.activity;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.group.R;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;

class GroupTopicActivity$4 implements Listener<Object> {
    final GroupTopicActivity this$0;

    GroupTopicActivity$4(GroupTopicActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onSuccess(Object response) {
        if (!this.this$0.isFinishing()) {
            GroupTopicActivity.clearTopicCache(this.this$0);
            this.this$0.finish();
            // The toast goes through the application context, which stays valid after finish() has
            // been called on the activity.
            Toaster.showTextRes(AppContext.getApplication(), R.string.delete_comment_successful, AppContext.getApplication());
        }
    }
}
