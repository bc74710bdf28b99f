/*
 * Builds configured HttpRequest builders for the rich editor's server calls: publishing content,
 * uploading an image, creating a poll and fetching mixed search suggestions. Each method turns a
 * relative path into a full URL with Utils.buildApiUrl, sets the response type and attaches
 * params, headers or a file. It then returns the builder without sending it, so the caller runs
 * the request. Only postNewRichEditContent attaches listeners, so callers of the other methods
 * must add their own.
 */
package com.talderex.frodo.fangorns.newrichedit;

import android.text.TextUtils;

import com.talderex.frodo.fangorns.newrichedit.model.SearchSubjects;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.network.Utils;
import com.talderex.newrichedit.model.Image;
import com.talderex.newrichedit.model.Poll;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class RichEditorApi {

    /**
     * The subject argument is used as the API path itself. Title and content are always added, but
     * the introduction is skipped when null. isAuthorized becomes the "original" field, sent as
     * "1" when true and "0" when false.
     */
    public static <T> HttpRequest.Builder<T> postNewRichEditContent(String subject, boolean isAuthorized, String title,
                                                                 String intro, String content, Listener<T> listener, ErrorListener errorListener, Type type) {
        String url = Utils.buildApiUrl(true, subject);
        HttpRequest.Builder<T> builder = new HttpRequest.Builder<T>().method(1).url(url).responseType(type);
        builder.listener = listener;
        builder.errorListener = errorListener;
        builder.param("title", title);
        if (intro != null) {
            builder.param("introduction", intro);
        }
        builder.param("content", content);
        builder.param("original", isAuthorized ? "1" : "0");
        return builder;
    }

    /**
     * The file goes in the multipart field "image", declared as image/jpeg, with a filename built
     * from type, so type "cover" gives "cover.png". No listener is set here.
     */
    public static HttpRequest.Builder<Image> uploadImage(String url, String type, File f) {
        String realUrl = Utils.buildApiUrl(true, url);
        HttpRequest.Builder<Image> builder = new HttpRequest.Builder<Image>().method(1).url(realUrl).responseType(Image.class);
        builder.file("image", f, "image/jpeg", type + ".png");
        return builder;
    }

    /**
     * One "options[]" param is added per entry, in list order, so ["A", "B"] sends two options[]
     * values. A null list sends none. expire_time is left out when endTime is null or empty. The
     * vote limit is sent as a decimal string.
     */
    public static HttpRequest.Builder<Poll> createPoll(String title, int limit, String endTime, List<String> selected) {
        String url = Utils.buildApiUrl(true, "ceorl/poll/create");
        HttpRequest.Builder<Poll> builder = new HttpRequest.Builder<Poll>().method(1).url(url).responseType(Poll.class);
        builder.param("title", title);
        builder.param("vote_limit", String.valueOf(limit));
        if (!TextUtils.isEmpty(endTime)) {
            builder.param("expire_time", endTime);
        }
        if (selected != null) {
            for (String s : selected) {
                builder.param("options[]", s);
            }
        }
        return builder;
    }

    public static HttpRequest.Builder<SearchSubjects> fetchSuggest(String query, String type, int start, int count) {
        String url = Utils.buildApiUrl(true, "search/mix_suggest");
        HttpRequest.Builder<SearchSubjects> builder = new HttpRequest.Builder<SearchSubjects>().method(0).url(url).responseType(SearchSubjects.class);
        // Paging and type go as headers, the query as a param. Numbers are sent in decimal, e.g.
        // start 20 becomes "20".
        builder.header("start", String.valueOf(start));
        builder.header("count", String.valueOf(count));
        builder.param("q", query);
        builder.header("type", type);
        return builder;
    }
}
