package com.talderex.frodo.fangorns.topic;

import android.content.Context;

import com.talderex.frodo.baseproject.util.FileUtils;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.Callable;

class TopicLandingManager$3 implements Callable {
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
