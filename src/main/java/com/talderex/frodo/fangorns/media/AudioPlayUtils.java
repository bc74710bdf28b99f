/*
 * Tracks audio playback events and reports finished article audio to the server. A finished
 * article id is parsed from the media source URL and sent at once when the device is online. When
 * offline, or when the request fails, the id is appended to a comma-separated queue saved in
 * account preferences. syncCompletedAudios later sends the whole queue in one request and, on
 * success, removes exactly the ids it sent. Queue reads and rewrites run in TaskBuilder background
 * tasks.
 */
package com.talderex.frodo.fangorns.media;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.util.AccountPrefUtils;
import com.talderex.frodo.fangorns.media.model.Album;
import com.talderex.frodo.fangorns.media.model.Media;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.NetworkUtils;
import com.talderex.frodo.utils.Tracker;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioPlayUtils {
    /**
     * Account preference key for the comma-separated queue of finished article ids.
     */
    public static String playCompleteAudioKey = "key_user_play_complete_audio";

    /**
     * Only a non-null album, a non-null media and a non-empty device are added to the JSON
     * payload; on a JSON error the stack trace is printed and the event is dropped.
     */
    public static void trackAudioEvent(String eventName, String device, Album album, Media media) {
        try {
            JSONObject json = new JSONObject();
            if (album != null) {
                json.put(Constants.KEY_ALBUM_ID, album.id);
            }
            if (media != null) {
                json.put(Constants.KEY_MEDIA_ID, media.id);
            }
            if (!TextUtils.isEmpty(device)) {
                json.put("device", device);
            }
            Tracker.trackEvent(AppContext.getApplication(), eventName, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static File getVideoCacheDir() {
        return new File(AppContext.getApplication().getCacheDir(), "video-cache");
    }

    public static void setCompletedAudioIds(Context context, String audioId) {
        AccountPrefUtils.savePref(context, playCompleteAudioKey, audioId);
    }

    public static String getCompletedAudioIds(Context context) {
        return AccountPrefUtils.getPref(context, playCompleteAudioKey, "");
    }

    /**
     * media and its sourceUrl must be non-null, since the matcher is built straight from the URL.
     */
    public static void reportArticleAudioFinish(Media media) {
        // The first group is the article id
        Matcher matcher = Pattern.compile("https://api.example/api/v2/niffler/articles/(\\d+)/(audio|audio_file)[/]?(\\d+)?(\\?.*)?").matcher(media.sourceUrl);
        // A URL ending in articles/123/audio_file/7 yields 123; any URL that doesn't match gives
        // an empty id, and the method returns without reporting.
        final String articleId = matcher.matches() ? matcher.group(1) : "";
        // With no login the id is neither sent nor queued.
        if (TextUtils.isEmpty(articleId) || !FrodoAccountManager.getInstance().isLogin()) {
            return;
        }
        if (NetworkUtils.isConnected(AppContext.getApplication())) {
            HttpRequest.Builder builder = AudioApi.buildMultiFinishRequest(articleId);
            builder.listener = new Listener<Void>() {
                @Override
                public void onSuccess(Void result) {
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError frodoError) {
                    // A failed report falls back to the queue, so the next sync retries it.
                    AudioPlayUtils.addCompletedAudio(articleId);
                    return false;
                }
            };
            FrodoApi.getInstance().submit(builder.build());
            return;
        }
        addCompletedAudio(articleId);
    }

    /**
     * Sends all queued ids in one request and removes the sent ids from the queue only on success,
     * so failed ids are retried on a later call.
     */
    public static void syncCompletedAudios() {
        // When no user is logged in, the queue is left untouched for a later sync.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            return;
        }
        // The preference read runs as a background task, and the request is built in its success
        // callback.
        TaskBuilder.create(new Callable<String>() {
            @Override
            public String call() {
                return AudioPlayUtils.getCompletedAudioIds(AppContext.getApplication());
            }
        }, new SimpleTaskCallback<String>() {
            @Override
            public void onTaskSuccess(String ids, Bundle bundle) {
                if (!TextUtils.isEmpty(ids)) {
                    HttpRequest.Builder builder = AudioApi.buildMultiFinishRequest(ids);
                    builder.listener = new Listener<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            // Re-reads the queue instead of clearing it, so ids added while the
                            // request was in flight survive; e.g. after sending 1,2, a queue that
                            // now reads 1,2,3 keeps only 3.
                            AudioPlayUtils.setCompletedAudioIds(AppContext.getApplication(),
                                    removeIds(AudioPlayUtils.getCompletedAudioIds(AppContext.getApplication()), ids));
                        }
                    };
                    builder.errorListener = new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError frodoError) {
                            return false;
                        }
                    };
                    FrodoApi.getInstance().submit(builder.build());
                }
            }

            @Override
            public void onTaskCancelled(String reason, Bundle bundle) {
            }

            @Override
            public void onTaskFailure(Throwable e, Bundle bundle) {
            }
        }, AppContext.getApplication()).start();
    }

    /**
     * Appends one id to the queue unless it is already there: queue 1,2 plus 3 becomes 1,2,3,
     * queue 1,2 plus 2 stays 1,2, and an empty queue becomes just the new id.
     */
    public static void addCompletedAudio(final String articledIds) {
        TaskBuilder.create(new Callable<String>() {
            @Override
            public String call() {
                String completedAudioIds = AudioPlayUtils.getCompletedAudioIds(AppContext.getApplication());
                if (TextUtils.isEmpty(completedAudioIds)) {
                    return articledIds;
                }
                // Splitting into whole ids makes contains compare exact values, not substrings.
                String[] parts = completedAudioIds.split(",");
                ArrayList ids = new ArrayList();
                for (int i = 0; i < parts.length; i++) {
                    ids.add(parts[i]);
                }
                if (ids.contains(articledIds)) {
                    return completedAudioIds;
                }
                ids.add(articledIds);
                return TextUtils.join(",", ids);
            }
        }, new SimpleTaskCallback<String>() {
            @Override
            public void onTaskSuccess(String ids, Bundle bundle) {
                // Saves the merged string returned by the background task.
                AudioPlayUtils.setCompletedAudioIds(AppContext.getApplication(), ids);
            }

            @Override
            public void onTaskCancelled(String reason, Bundle bundle) {
            }

            @Override
            public void onTaskFailure(Throwable e, Bundle bundle) {
            }
        }, AppContext.getApplication()).start();
    }

    /**
     * Keeps the ids of current that are absent from sent, drops empty pieces such as those from a
     * leading or doubled comma, and rejoins the rest with commas.
     */
    private static String removeIds(String current, String sent) {
        List<String> sentIds = Arrays.asList(sent.split(","));
        ArrayList<String> remaining = new ArrayList<String>();
        for (String id : current.split(",")) {
            if (!TextUtils.isEmpty(id) && !sentIds.contains(id)) {
                remaining.add(id);
            }
        }
        return TextUtils.join(",", remaining);
    }
}
