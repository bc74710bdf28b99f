/*
 * Module hooks for the topic feature, reached through a lazily created single instance. When its
 * enabled flag is set, setupGson registers the GalleryTopicItem adapter and serializer with the
 * shared GsonHelper. With its enabled flag set, setupNetworkIndependentModules adds the topic URI
 * and URL handlers to the UriDispatcher. The network-dependent and before/after-create hooks do
 * nothing.
 */
package com.talderex.frodo.fangorns.topic;

import android.content.Context;

import com.talderex.frodo.IModuleApplication;
import com.talderex.frodo.fangorns.topic.model.GalleryTopicItem;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.GsonHelper;

public class TopicModuleApplication extends IModuleApplication {
    /**
     * volatile makes a fully built instance visible to other threads in the double-checked
     * getInstance() below.
     */
    private static volatile TopicModuleApplication instance;

    public TopicModuleApplication() {
    }

    public static TopicModuleApplication getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized(TopicModuleApplication.class) {
                if (instance == null) {
                    instance = new TopicModuleApplication();
                }
            }
        }
        return instance;
    }

    public void setupGson(Context context, boolean enabled) {
        if (enabled) {
            // Two handlers are registered for the same class, a deserializing adapter and a
            // serializer.
            GsonHelper.registerTypeAdapter(GalleryTopicItem.class, new GalleryTopicItem.GalleryTopicItemAdapter());
            GsonHelper.registerTypeAdapter(GalleryTopicItem.class, new GalleryTopicItem.GalleryTopicItemSerializer());
        }
    }

    public void setupNetworkIndependentModules(Context context, boolean flag, boolean enabled) {
        if (enabled) {
            // addUriHandler returns the dispatcher, so the URL handler is added in the same chain.
            UriDispatcher.getInstance().addUriHandler(new TopicUriHandler()).addUrlHandler(new TopicUrlHandler());
        }
    }

    public void setupNetworkDependentModules(Context context, boolean flag, boolean enabled) {
    }

    public void onBeforeApplicationCreate(Context context, boolean flag, boolean otherFlag, boolean enabled) {
    }

    public void onAfterApplicationCreate(Context context, boolean flag, boolean otherFlag, boolean enabled) {
        if (enabled) {
        }
    }
}
