/*
 * Handles draft messages on the looper given at construction. what 2 saves the status draft
 * through the activity, what 3 deletes the draft stored under the activity's topicName, and other
 * codes are ignored. Both cases log in debug builds and do nothing once the activity is finishing.
 */
package com.talderex.frodo.status.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talderex.frodo.status.StatusDraftUtils;
import com.talderex.frodo.utils.AppContext;

class DraftHandler extends Handler {
    final StatusEditActivity activity;

    DraftHandler(StatusEditActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                if (AppContext.isDebug()) {
                    Log.d("StatusEditActivity", "auto process status draft, save draft topic_name " + activity.topicName);
                }
                // Checked before saving so a closing activity writes no draft.
                if (activity.isFinishing()) {
                    return;
                }
                activity.saveStatusDraft();
                break;
            case 3:
                if (AppContext.isDebug()) {
                    Log.d("StatusEditActivity", "auto process draft, delete draft");
                }
                if (activity.isFinishing()) {
                    return;
                }
                StatusDraftUtils.deleteDraft(activity.topicName);
                break;
            default:
                break;
        }
    }
}
