package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.PopupMenu;

import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.GroupTopic;

/**
 * Opens the topic feed menu anchored on the ad tag. The menu listener receives this handler, which
 * holds the topic, together with the popup.
 */
class GroupTopicsFragment$ViewHolder$1 implements View.OnClickListener {
        GroupTopic topic;
        GroupTopicsFragment.ViewHolder holder;

        GroupTopicsFragment$ViewHolder$1(GroupTopicsFragment.ViewHolder holder, GroupTopic topic) {
            this.holder = holder;
            this.topic = topic;
        }

        @Override
        public void onClick(View v) {
            PopupMenu popupMenu = new PopupMenu(holder.fragment.getContext(), holder.adTag);
            popupMenu.inflate(R.menu.menu_topic_feed);
            popupMenu.setOnMenuItemClickListener(new GroupTopicsFragment$ViewHolder$1$1(this, popupMenu));
            popupMenu.show();
        }
    }
