/*
 * Handles a successful remove request for the related-chats screen. It shows a toast with the
 * number of selected chats, removes each selected chat from the adapter, shows the empty view if
 * no rows remain, then clears the selection and rebuilds the options menu. It does nothing if the
 * fragment is no longer attached.
 */
package com.talderex.frodo.group.fragment;

import java.util.Iterator;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.chat.SimpleGroupChat;
import com.talderex.frodo.network.Listener;

class RemoveSuccessListener implements Listener {
    final GroupRelatedChatsManageFragment fragment;

    RemoveSuccessListener(GroupRelatedChatsManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object response) {
        if (this.fragment.isAdded()) {
            // The count comes from selectedChats before the removals and the clear below, so it
            // matches the number of chats removed.
            Toaster.showSuccess(this.fragment.getContext(), this.fragment.getString(R.string.group_related_chat_remove_success, this.fragment.selectedChats.size()), this.fragment.getContext());
            Iterator<SimpleGroupChat> it = this.fragment.selectedChats.iterator();
            while (it.hasNext()) {
                this.fragment.adapter.removeItem(it.next());
            }
            // The empty view appears only when the removals leave the adapter with no rows.
            if (this.fragment.adapter.getCount() == 0) {
                this.fragment.emptyView.showEmpty(R.string.empty_related_group_chats, null);
            }
            // The selection is cleared only after the toast and removals have used it. The options
            // menu is then rebuilt for the empty selection.
            this.fragment.selectedChats.clear();
            this.fragment.getActivity().invalidateOptionsMenu();
        }
    }
}
