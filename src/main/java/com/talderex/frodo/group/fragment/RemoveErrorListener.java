/*
 * Handles a failed remove request for the related-chats screen: if the fragment is still attached,
 * it shows a remove-failed error toast. It returns false in both cases, and the selection and list
 * are left as they were.
 */
package com.talderex.frodo.group.fragment;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.group.R;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

class RemoveErrorListener implements ErrorListener {
    final GroupRelatedChatsManageFragment fragment;

    RemoveErrorListener(GroupRelatedChatsManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onError(FrodoError error) {
        // A detached fragment has no activity for the toast, so it returns without showing
        // anything.
        if (!this.fragment.isAdded()) {
            return false;
        }
        Toaster.showError(this.fragment.getActivity(), R.string.toast_remove_user_fail, this.fragment);
        return false;
    }
}
