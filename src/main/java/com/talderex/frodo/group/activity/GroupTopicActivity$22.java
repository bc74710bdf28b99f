/*
 * Error callback that returns false for every error and does nothing else, not even a finishing
 * check.
 */
package com.talderex.frodo.group.activity;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

class GroupTopicActivity$22 implements ErrorListener {
    final GroupTopicActivity activity;

    GroupTopicActivity$22(GroupTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(FrodoError error) {
        return false;
    }
}
