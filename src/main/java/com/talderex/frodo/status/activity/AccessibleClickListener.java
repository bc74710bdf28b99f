/*
 * Shows the activity's accessible popup on each click, first building it through
 * initAccessibleMenu while the accessiblePopup field is still null.
 */
package com.talderex.frodo.status.activity;

import android.view.View;

class AccessibleClickListener implements View.OnClickListener {
    final StatusEditActivity activity;

    AccessibleClickListener(StatusEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.accessiblePopup == null) {
            activity.initAccessibleMenu();
        }
        activity.accessiblePopup.show();
    }
}
