/*
 * Reacts to each edit of the content text. It stores the new length in the activity's bottomInset
 * field and cuts the text back to maxLength with a toast when it runs over. It also toggles the
 * avatar, tracks a typed "@" and refreshes the send button. Only onTextChanged does any work.
 */
package com.talderex.frodo.status.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.status.R;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

class ContentTextWatcher implements TextWatcher {
    final StatusEditActivity activity;

    ContentTextWatcher(StatusEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.bottomInset = s.toString().length();
        if (activity.bottomInset > activity.maxLength) {
            Toaster.showAltTwoText(activity, Res.getFormattedString(R.string.publisher_content_too_long, activity.maxLength), this);
            // Setting the text re-enters this watcher with the shortened text: with maxLength 140,
            // 141 characters become 140, and the second pass no longer exceeds the limit.
            activity.mAutoCompleteText.setText(s.subSequence(0, activity.maxLength));
        }

        if (activity.bottomInset > 0 && activity.mUserAvatar.getVisibility() == View.VISIBLE) {
            activity.mUserAvatar.setVisibility(View.GONE);
        } else if (activity.bottomInset == 0 && (activity.editMode == 0 || activity.editMode == 2) && !activity.inReview) {
            activity.mUserAvatar.setVisibility(View.VISIBLE);
        }

        // Only the inserted span is compared, so a paste that holds "@" among other characters is
        // not tracked.
        if ("@".equals(s.toString().substring(start, start + count))) {
            Tracker.trackPageView(activity, "at_user_in_guangbo");
        }
        activity.updateSendButton();
    }

    @Override
    public void afterTextChanged(Editable s) { }
}
