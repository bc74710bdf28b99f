package com.talderex.frodo.status.view;

import android.view.View;

import com.talderex.frodo.status.R;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

/**
 * Toggles the guest-only filter on the bound HashtagInfo and updates the checkbox look.
 */
class ViewStatusHashtagHeader$1 implements View.OnClickListener {
    final ViewStatusHashtagHeader header;

    ViewStatusHashtagHeader$1(ViewStatusHashtagHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        // Precondition: setHashTagInfo was called with non-null info, otherwise hashtagInfo is
        // null here.
        if(header.hashtagInfo.guestOnly) {
            header.hashtagInfo.guestOnly = false;
            header.mHashtagHeader.mOnlyGuest.setCompoundDrawablesWithIntrinsicBounds(Res.getDrawable(R.drawable.ic_check_s_black50), null, null, null);
            header.mHashtagHeader.mOnlyGuest.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
        } else {
            header.hashtagInfo.guestOnly = true;
            header.mHashtagHeader.mOnlyGuest.setCompoundDrawablesWithIntrinsicBounds(Res.getDrawable(R.drawable.ic_checked_s_green100), null, null, null);
            header.mHashtagHeader.mOnlyGuest.setTextColor(Res.getColor(R.color.douban_green));
            // A page view is tracked only when the filter is turned on.
            Tracker.trackPageView(header.mHashtagHeader.getContext(), "show_guest");
        }

        // The listener gets the new value after the flag and UI have been updated; with no
        // listener set, only the header changes.
        if(header.mHashtagHeader.guestFilterListener != null) {
            header.mHashtagHeader.guestFilterListener.onGuestOnlyChanged(header.hashtagInfo.guestOnly);
        }

    }
}
