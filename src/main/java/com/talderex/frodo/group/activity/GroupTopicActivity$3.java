/*
 * Error callback for removing a topic. API error code 4007 gets its own toast about topics that
 * have comments.
 */
package com.talderex.frodo.group.activity;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.group.R;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.utils.AppContext;

class GroupTopicActivity$3 implements ErrorListener {
    final GroupTopicActivity activity;

    GroupTopicActivity$3(GroupTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(FrodoError error) {
        if (this.activity.isFinishing()) {
            return true;
        }
        // A null apiError or any other code returns false and shows nothing. The 4007 case and the
        // finishing case both return true.
        if ((error.apiError != null) && (error.apiError.code == 4007)) {
            Toaster.showAltTextRes(this.activity, R.string.toast_api_error_remove_topic_with_comments, AppContext.getApplication());
            return true;
        }
        return false;
    }
}
