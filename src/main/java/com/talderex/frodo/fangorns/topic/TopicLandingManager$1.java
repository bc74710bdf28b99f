package com.talderex.frodo.fangorns.topic;

import android.os.Bundle;

import com.mcxiaoke.next.task.TaskCallback;

import java.util.ArrayList;

class TopicLandingManager$1 implements TaskCallback {
    final TopicLandingManager this$0;
    final TopicLandingManager.OnTopicLandingListener val$listener;
    final String val$item;

    TopicLandingManager$1(TopicLandingManager manager, TopicLandingManager.OnTopicLandingListener listener, String item) {
        this.this$0 = manager;
        this.val$listener = listener;
        this.val$item = item;
    }

    public void onTaskStarted(String taskId, Bundle extras) {
    }

    public void onTaskSuccess(Object result, Bundle extras) {
        ArrayList list = (ArrayList)result;
        this.this$0.assessedIds = list;
        if(list == null) {
            if(this.val$listener != null) {
                this.val$listener.onResult(false);
            }
        } else if(this.val$listener != null) {
            this.val$listener.onResult(list.contains(this.val$item));
        }

    }

    public void onTaskFailure(Throwable error, Bundle extras) {
        if(this.val$listener != null) {
            this.val$listener.onResult(false);
        }

    }

    public void onTaskCancelled(String taskId, Bundle extras) {
        if(this.val$listener != null) {
            this.val$listener.onResult(false);
        }

    }

    public void onTaskFinished(String taskId, Bundle extras) {
    }
}
