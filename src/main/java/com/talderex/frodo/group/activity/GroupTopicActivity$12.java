/*
 * Error callback that returns true while the activity is finishing and false otherwise. It shows
 * nothing and ignores the error's contents.
 */
package com.talderex.frodo.group.activity;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

class GroupTopicActivity$12 implements ErrorListener {
    final GroupTopicActivity activity;

    GroupTopicActivity$12(GroupTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(FrodoError error) {
        if (this.activity.isFinishing()) {
            return true;
        }
        return false;
    }
}
