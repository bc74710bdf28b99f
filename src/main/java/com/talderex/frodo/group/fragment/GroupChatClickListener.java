/*
 * Handles a tap on one related-chat row: if a chat is attached, the tap opens that chat's uri
 * through Utils.openUri.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.group.model.chat.SimpleGroupChat;

class GroupChatClickListener implements View.OnClickListener {
    final GroupRelatedChatsManageFragment.GroupChatAdapter adapter;
    final SimpleGroupChat chat;

    GroupChatClickListener(GroupRelatedChatsManageFragment.GroupChatAdapter adapter, SimpleGroupChat chat) {
        this.adapter = adapter;
        this.chat = chat;
    }

    @Override
    public void onClick(View v) {
        // A row with no chat attached ignores the tap instead of failing.
        if (this.chat != null) {
            Utils.openUri(this.chat.uri);
        }
    }
}
