/*
 * Loads forum topics one page of 30 at a time from the path of a forum URI, drops topics the
 * adapter already holds, and hands the rest to a listener. On a non-empty page, the ids of topics
 * the user has viewed are read in a background task, and each new topic is flagged read or unread
 * from them. A first page (start 0) clears the adapter before the request and, when needSubject is
 * false and the user is logged in, also posts a visit mark for the subject. The context must be an
 * Activity because every callback casts it to check isFinishing. The listener must be set before a
 * response arrives, since the success path calls it without a null check.
 */
package com.talderex.frodo.subject.structure.forum;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.ForumSubject;
import com.talderex.frodo.subject.model.GroupLite;
import com.talderex.frodo.subject.model.SubjectForumTopic;
import com.talderex.frodo.subject.model.SubjectForumTopics;
import com.talderex.frodo.subject.util.Utils;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ForumTopicsFetcher {
    final Context context;
    final ForumTopicsAdapter adapter;
    final List<GroupLite> relatedGroups;
    ForumSubject subject;
    ForumTopicsFetchListener listener;
    /**
     * Grows by the full page size each time the viewed-ids task reports topics; pages that end
     * with no new topics add nothing.
     */
    int loadedCount = 0;
    /**
     * Server total from the latest response; it is reset to 0 first, so a null response leaves 0.
     */
    int total;
    protected boolean enabled = true;
    private String path;
    private String tagId;
    /**
     * When true, a first page skips the visit mark.
     */
    boolean needSubject;

    public interface ForumTopicsFetchListener {
        void onTopicsFetched(List<SubjectForumTopic> topics, int total, List<GroupLite> relatedGroups,
                             boolean loadingEnded);
        boolean onFetchError(FrodoError error);
    }

    public ForumTopicsFetcher(Context context, String uri, ForumTopicsAdapter adapter, ForumSubject subject,
                              List<GroupLite> relatedGroups, boolean needSubject, String tagId) {
        this.context = context;
        // Only the path is kept; scheme, host and query of the URI are dropped, and the episode
        // and tag go to the request separately.
        path = Uri.parse(uri).getPath();
        this.adapter = adapter;
        this.subject = subject;
        this.relatedGroups = relatedGroups;
        this.needSubject = needSubject;
        this.tagId = tagId;
    }

    public final void fetchTopics(final int start, int episodeNumber, String orderBy) {
        if (start == 0) {
            // Clearing before the request makes filterNewTopics compare against an empty list, so
            // the whole first page passes through.
            adapter.clear2();
        }
        HttpRequest.Builder builder = SubjectApi.getForumTopics(path, start, 30, episodeNumber, false,
                orderBy, tagId);
        builder.listener = new Listener<SubjectForumTopics>() {
            @Override
            public void onSuccess(SubjectForumTopics topics) {
                // A response that arrives while the Activity is finishing is dropped without
                // calling the listener.
                if (((Activity) context).isFinishing()) {
                    return;
                }
                if (start == 0 && !needSubject) {
                    if (subject != null && FrodoAccountManager.getInstance().isLogin()) {
                        // Seconds since the epoch, e.g. 12345678 ms gives "12345".
                        String time = String.valueOf(System.currentTimeMillis() / 1000);
                        HttpRequest.Builder visitBuilder = SubjectApi.markForumTopicVisit(
                                Uri.parse(subject.uri).getPath(), time, "");
                        visitBuilder.tag = ForumTopicsFetcher.this;
                        visitBuilder.submit();
                    }
                }

                ForumTopicsFetcher.this.total = 0;
                if (topics != null) {
                    total = topics.total;
                }
                // For a non-empty page, the listener is called only from onTaskSuccess, because of
                // the return below; if the task fails, the listener is not called at all.
                if (topics != null && topics.topics != null && !topics.topics.isEmpty()) {
                    TaskBuilder.create(new Callable<ArrayList<String>>() {
                        @Override
                        public ArrayList<String> call() {
                            ArrayList<String> viewedTopicIds = null;
                            // When logged out the ids stay null, so every topic is marked unread
                            // below.
                            if (FrodoAccountManager.getInstance().isLogin()) {
                                viewedTopicIds = Utils.loadViewedTopicIds(context, FrodoAccountManager.getInstance().getUserId());
                            }
                            return viewedTopicIds;
                        }
                    }, new SimpleTaskCallback<ArrayList<String>>() {
                        @Override
                        public void onTaskFailure(Throwable ex, Bundle extras) {
                        }

                        @Override
                        public void onTaskSuccess(ArrayList<String> viewedTopicIds, Bundle extras) {
                            if (((Activity) context).isFinishing()) {
                                return;
                            }
                            // If the page holds only topics already in the adapter, the method
                            // returns without calling the listener and without changing
                            // loadedCount.
                            List<SubjectForumTopic> newTopics = filterNewTopics(adapter.getData(), topics.topics);
                            if (newTopics == null || newTopics.size() <= 0) {
                                return;
                            }
                            for (SubjectForumTopic topic : newTopics) {
                                if (viewedTopicIds != null && viewedTopicIds.contains(topic.id)) {
                                    topic.read = true;
                                } else {
                                    topic.read = false;
                                }
                            }
                            // Counts the whole page, including topics filtered out as duplicates.
                            loadedCount += topics.topics.size();
                            listener.onTopicsFetched(newTopics, topics.total, relatedGroups, true);
                        }
                    }, this).start();
                    return;
                }
                // A null response yields an empty list, but a response whose topic list is null
                // passes that null on.
                listener.onTopicsFetched(topics != null ? topics.topics : new ArrayList<SubjectForumTopic>(),
                        total, relatedGroups, true);
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Returns false for a finishing Activity; otherwise it returns the listener's
                // answer, or true when no listener is set.
                if (((Activity) context).isFinishing()) {
                    return false;
                }
                if (listener != null) {
                    return listener.onFetchError(error);
                }
                return true;
            }
        };
        builder.submit();
    }

    /**
     * Returns addList itself when either list is empty, otherwise a new list; duplicates are found
     * through contains, that is SubjectForumTopic.equals. Example: with 150 current topics only
     * indexes 50 to 149 are checked, so an added topic equal to the one at index 10 is kept.
     */
    public static final List<SubjectForumTopic> filterNewTopics(List<SubjectForumTopic> currentList, List<SubjectForumTopic> addList) {
        if (currentList == null || currentList.size() == 0) {
            return addList;
        }
        if (addList == null || addList.size() == 0) {
            return addList;
        }
        int length = currentList.size();
        List<SubjectForumTopic> newList = new ArrayList<>();
        // only compare against the last 100 loaded topics
        if (length >= 100) {
            // subList is a view backed by currentList, not a copy.
            newList = currentList.subList(length - 100, length);
        } else {
            newList.addAll(currentList);
        }
        List<SubjectForumTopic> filterList = new ArrayList<>();
        for (SubjectForumTopic topic : addList) {
            if (!newList.contains(topic)) {
                filterList.add(topic);
            }
        }
        return filterList;
    }
}
