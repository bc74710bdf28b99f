/*
 * Keeps a list of assessed topic ids and caches it as JSON in a "topic_landing" file in the app
 * cache directory. A load callable reads and parses that file. Its callback stores the list on the
 * manager and tells a listener whether one item id is in it. A save callable writes whatever the
 * manager's list holds back to the same file. The manager's list is the only state these classes
 * share, so a save after a successful load writes back what was read plus any changes made in
 * between.
 */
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

    /**
     * Shared list that the load callback sets and the save callable serializes; it stays null
     * until a load reports success.
     */
    ArrayList<String> assessedIds;

    public interface OnTopicLandingListener {
        void onResult(boolean assessed);
    }

    /**
     * Turns the outcome of a load into one yes/no answer for the listener: true only when the
     * loaded list contains the item. Failure, cancellation and a null list all answer false.
     */
    static class LoadAssessedIdsCallback implements TaskCallback {
        final TopicLandingManager manager;
        final TopicLandingManager.OnTopicLandingListener listener;
        final String item;

        LoadAssessedIdsCallback(TopicLandingManager manager, TopicLandingManager.OnTopicLandingListener listener, String item) {
            this.manager = manager;
            this.listener = listener;
            this.item = item;
        }

        public void onTaskStarted(String taskId, Bundle extras) {
        }

        public void onTaskSuccess(Object result, Bundle extras) {
            ArrayList list = (ArrayList)result;
            // The result is stored even when it is null, so a null result clears any list the
            // manager held.
            this.manager.assessedIds = list;
            if(list == null) {
                if(this.listener != null) {
                    this.listener.onResult(false);
                }
            } else if(this.listener != null) {
                // contains() compares with equals, so the item must match a cached id exactly; for
                // ["a","b"] and item "b" the listener gets true.
                this.listener.onResult(list.contains(this.item));
            }

        }

        /**
         * A read or parse error is reported as not assessed rather than passed on to the listener.
         */
        public void onTaskFailure(Throwable error, Bundle extras) {
            if(this.listener != null) {
                this.listener.onResult(false);
            }

        }

        public void onTaskCancelled(String taskId, Bundle extras) {
            if(this.listener != null) {
                this.listener.onResult(false);
            }

        }

        public void onTaskFinished(String taskId, Bundle extras) {
        }
    }

    static class LoadAssessedIdsCallable extends TaskCallable {
        final TopicLandingManager manager;
        final Context context;

        LoadAssessedIdsCallable(TopicLandingManager manager, Context context) {
            this.manager = manager;
            this.context = context;
        }

        // reads the cached assessed topic ids
        public Object call() throws IOException {
            // Reads the whole cache file; an IOException from a missing or unreadable file is
            // thrown out of call().
            String json = FileUtils.readFileToString(new File(this.context.getCacheDir(), "topic_landing"));
            // The anonymous TypeToken keeps the generic type, so Gson builds an ArrayList of
            // String rather than a raw list.
            Type type = (new TypeToken<ArrayList<String>>() {
            }).getType();
            return (ArrayList)GsonHelper.getGson().fromJson(json, type);
        }
    }

    static class SaveAssessedIdsCallable implements Callable {
        final TopicLandingManager manager;
        final Context context;

        SaveAssessedIdsCallable(TopicLandingManager manager, Context context) {
            this.manager = manager;
            this.context = context;
        }

        // writes the assessed topic ids to the cache file
        public Object call() throws IOException {
            File file = new File(this.context.getCacheDir(), "topic_landing");
            Type type = (new TypeToken<ArrayList<String>>() {
            }).getType();
            // Uses the same file and type as the load callable, so a saved list can be read back
            // unchanged.
            FileUtils.writeStringToFile(GsonHelper.getGson().toJson(this.manager.assessedIds, type), file);
            LogUtils.log("TopicLanding", "save topic assessed ids success");
            return Boolean.TRUE;
        }
    }
}
