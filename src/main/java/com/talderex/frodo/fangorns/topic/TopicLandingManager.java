package com.talderex.frodo.fangorns.topic;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.mcxiaoke.next.task.TaskCallable;
import com.mcxiaoke.next.task.TaskCallback;
import com.talderex.frodo.baseproject.util.FileUtils;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class TopicLandingManager {

    ArrayList<String> assessedIds;

    public interface OnTopicLandingListener {
        void onResult(boolean assessed);
    }

    static class TopicLandingManager$1 implements TaskCallback {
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

    static class TopicLandingManager$2 extends TaskCallable {
        final TopicLandingManager this$0;
        final Context val$context;

        TopicLandingManager$2(TopicLandingManager manager, Context context) {
            this.this$0 = manager;
            this.val$context = context;
        }

        // reads the cached assessed topic ids
        public Object call() throws IOException {
            String json = FileUtils.readFileToString(new File(this.val$context.getCacheDir(), "topic_landing"));
            Type type = (new TypeToken<ArrayList<String>>() {
            }).getType();
            return (ArrayList)GsonHelper.getGson().fromJson(json, type);
        }
    }

    static class TopicLandingManager$3 implements Callable {
        final TopicLandingManager this$0;
        final Context val$context;

        TopicLandingManager$3(TopicLandingManager manager, Context context) {
            this.this$0 = manager;
            this.val$context = context;
        }

        // writes the assessed topic ids to the cache file
        public Object call() throws IOException {
            File file = new File(this.val$context.getCacheDir(), "topic_landing");
            Type type = (new TypeToken<ArrayList<String>>() {
            }).getType();
            FileUtils.writeStringToFile(GsonHelper.getGson().toJson(this.this$0.assessedIds, type), file);
            LogUtils.log("TopicLanding", "save topic assessed ids success");
            return Boolean.TRUE;
        }
    }
}
