/*
 * Error callback that shows failed_lock when a request fails, unless the activity is finishing.
 */
package com.talderex.frodo.group.activity;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.group.R;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.utils.AppContext;

class GroupTopicActivity$16 implements ErrorListener {
    final GroupTopicActivity activity;

    GroupTopicActivity$16(GroupTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(FrodoError error) {
        if (this.activity.isFinishing()) {
            // Returns true on every path, including the finishing case, where the toast is
            // skipped.
            return true;
        }
        Toaster.showAltText(this.activity, this.activity.getString(R.string.failed_lock), AppContext.getApplication());
        return true;
    }
}
