package com.talderex.frodo.group.fragment;

import android.view.View;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.group.model.GroupTopic;

/**
 * Does the same as GroupTopicsFragment$ViewHolder$2: it opens the author's uri and tracks the
 * click, and does nothing for a topic without an author.
 */
class GroupTopicsFragment$ViewHolder$3 implements View.OnClickListener {
        GroupTopic topic;
        GroupTopicsFragment.ViewHolder holder;

        GroupTopicsFragment$ViewHolder$3(GroupTopicsFragment.ViewHolder holder, GroupTopic topic) {
            this.holder = holder;
            this.topic = topic;
        }

        @Override
        public void onClick(View v) {
            if (topic.author != null) {
                Utils.openUri(topic.author.uri);
                TrackUtils.trackAvatarClick(v.getContext(), "topic", topic.author.id);
            }
        }
    }
