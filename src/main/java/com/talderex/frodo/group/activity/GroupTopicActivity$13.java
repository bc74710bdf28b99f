/*
 * Success callback for a member-ban request. It shows a success toast and, when checkAuthor is
 * set, compares the banned userId with the topic author. Banning the author posts a member-banned
 * event and closes the activity. Banning anyone else hands userId to actionInterface.onMenuCopy.
 */
package com.talderex.frodo.group.activity;

import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.view.CommentMenuActionInterface;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;

class GroupTopicActivity$13 implements Listener<Object> {
    final GroupTopicActivity activity;
    final boolean checkAuthor;
    final String userId;
    final CommentMenuActionInterface actionInterface;

    GroupTopicActivity$13(GroupTopicActivity activity, boolean checkAuthor, String userId, CommentMenuActionInterface actionInterface) {
        this.activity = activity;
        this.checkAuthor = checkAuthor;
        this.userId = userId;
        this.actionInterface = actionInterface;
    }

    @Override
    public void onSuccess(Object object) {
        // A finishing activity skips the toast and everything after it.
        if (this.activity.isFinishing()) {
            return;
        }
        Toaster.showText(AppContext.getApplication(), this.activity.getString(R.string.group_request_ban_success), AppContext.getApplication());
        // With checkAuthor false, only the toast appears. A null author ends the handler right
        // after the toast.
        if (this.checkAuthor) {
            if (this.activity.data.author == null) {
                return;
            }
            if (TextUtils.equals(this.userId, this.activity.data.author.id)) {
                this.activity.postMemberBannedEvent();
                this.activity.finish();
                return;
            }
            this.actionInterface.onMenuCopy(this.userId);
        }
    }
}
