/*
 * Saves a topic to the viewed-topics history on a background task tied to the activity. cacheTopic
 * builds a trimmed GroupTopic that keeps only the id, title, cover, uri and a reduced group. It
 * then adds that copy and the source id through GroupUtils. The success and failure callbacks are
 * empty, so nothing reports back to the caller.
 */
package com.talderex.frodo.group.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.GroupUtils;
import com.talderex.frodo.group.model.GroupTopic;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.concurrent.Callable;

public class GroupTopicActivityHelper {
    public static void cacheTopic(final Activity activity, final GroupTopic source) {
        TaskBuilder.create(new Callable<Object>() {
            @Override
            public Object call() {
                // Store a trimmed copy of the topic in the background
                GroupTopic result = new GroupTopic();
                // Only these fields are copied, so readers of the viewed list get no other topic
                // data.
                result.id = source.id;
                result.title = source.title;
                result.coverUrl = source.coverUrl;
                result.uri = source.uri;
                // A topic without a group is stored with its group left null.
                if (source.group != null) {
                    Group group = new Group();
                    group.name = source.group.name;
                    group.avatar = source.group.avatar;
                    group.uri = source.group.uri;
                    group.url = source.group.url;
                    result.group = group;
                }
                GroupUtils.addViewedTopic(activity, result);
                // The id is recorded separately from the trimmed topic, so both the object list
                // and the id list get the entry.
                GroupUtils.addViewedTopicId(activity, source.id);
                return null;
            }
        }, new SimpleTaskCallback() {
            @Override
            public final void onTaskSuccess(Object data, Bundle extras) {
            }

            @Override
            public final void onTaskFailure(Throwable e, Bundle extras) {
            }
        }, activity).start();
    }
}
