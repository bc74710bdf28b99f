/*
 * Sends a tap on the related-chats screen's action view to
 * GroupRelatedChatsManageFragment.onActionClick, which decides what happens.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;

class ManageClickListener implements View.OnClickListener {
    final GroupRelatedChatsManageFragment fragment;

    ManageClickListener(GroupRelatedChatsManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.onActionClick();
    }
}
