package com.talderex.frodo.group.fragment;

import android.view.View;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.group.model.GroupTopic;

/**
 * Opens the author's uri and records an avatar click for a topic. A topic with no author ignores
 * the click.
 */
class GroupTopicsFragment$ViewHolder$2 implements View.OnClickListener {
        GroupTopic topic;
        GroupTopicsFragment.ViewHolder holder;

        GroupTopicsFragment$ViewHolder$2(GroupTopicsFragment.ViewHolder holder, GroupTopic topic) {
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
