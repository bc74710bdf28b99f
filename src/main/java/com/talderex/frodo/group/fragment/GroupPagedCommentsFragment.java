/*
 * Extends the paged comments screen for group topics by logging analytics events that carry the
 * topic's group id and topic id. newInstance3 packs the arguments. setTopic must be given a topic
 * before getQuery or onAuthorOnlyModeEnabled runs; otherwise the base behaviour still runs but
 * nothing is tracked.
 */
package com.talderex.frodo.group.fragment;

import android.os.Bundle;

import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.structure.comment.PagedCommentsFragment;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupPagedCommentsFragment extends PagedCommentsFragment{

    private GroupTopic topic;

    /**
     * Stores uri, source and isHotComment under the keys "uri", "pos" and "boolean".
     */
    public static GroupPagedCommentsFragment newInstance3(String uri, int source,
                                                          boolean isHotComment) {
        GroupPagedCommentsFragment pagedCommentsfragment = new GroupPagedCommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri", uri);
        bundle.putInt("pos", source);
        bundle.putBoolean("boolean", isHotComment);
        pagedCommentsfragment.setArguments(bundle);
        return pagedCommentsfragment;
    }

    public final void setTopic(final GroupTopic topic) {
        // A null topic is ignored, so any topic set earlier stays in place.
        if (topic == null) {
            return;
        }
        this.topic = topic;
    }

    @Override
    public final void getQuery() {
        super.getQuery();

        // The base query runs first, and the event is sent only when both the topic and its group
        // are known.
        if (topic == null || topic.group == null) {
            return;
        }
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("group_id", topic.group.id);
            paramJson.put("topic_id", topic.id);
            Tracker.trackEvent(getActivity(), "topic_reply_next_page", paramJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onAuthorOnlyModeEnabled() {
        super.onAuthorOnlyModeEnabled();

        if (topic == null || topic.group == null) {
            return;
        }
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("group_id", topic.group.id);
            paramJson.put("topic_id", topic.id);
            Tracker.trackEvent(getActivity(), "filter_author", paramJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
