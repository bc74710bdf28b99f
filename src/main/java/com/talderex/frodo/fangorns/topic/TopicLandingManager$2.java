package com.talderex.frodo.fangorns.topic;

import android.content.Context;

import com.talderex.frodo.baseproject.util.FileUtils;
import com.talderex.frodo.utils.GsonHelper;
import com.google.gson.reflect.TypeToken;
import com.mcxiaoke.next.task.TaskCallable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

class TopicLandingManager$2 extends TaskCallable {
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
