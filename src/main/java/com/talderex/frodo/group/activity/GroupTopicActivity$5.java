/*
 * Error listener whose result depends only on the activity state: true while the activity is
 * finishing, false otherwise, whatever the FrodoError.
 */
package com.talderex.frodo.group.activity;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

class GroupTopicActivity$5 implements ErrorListener {
    final GroupTopicActivity activity;

    GroupTopicActivity$5(GroupTopicActivity activity) {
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
