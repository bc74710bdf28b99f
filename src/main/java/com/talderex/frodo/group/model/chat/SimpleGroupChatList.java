/*
 * Gson target for one page of group chats: the chats come from the group_chats key next to the
 * start, count and total paging numbers, and toString prints all four for logging.
 */
package com.talderex.frodo.group.model.chat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SimpleGroupChatList {

    @SerializedName("group_chats")
    public List<SimpleGroupChat> chats = new ArrayList<>();
    public int start;
    public int count;
    public int total;

    public String toString() {
        return "GroupChatList{" + "start=" + this.start + ", count=" + this.count + ", total=" + this.total + ", results=" + this.chats + '}';
    }
}
