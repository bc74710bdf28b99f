/*
 * Builds HTTP requests for the search endpoints and for joining a group. Each search method picks
 * a path under /search, a GET method and a response class, and attaches the caller's listeners. It
 * adds a non-empty query as the q parameter and the location id through BaseApi. Paging travels in
 * headers: start only when above zero, and count as the fixed text 15. getHots returns a built
 * request; the others return builders for the caller to finish.
 */
package com.talderex.frodo.search;

import android.text.TextUtils;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.util.ApiUtils;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.network.Utils;
import com.talderex.frodo.search.model.SearchGroupResults;
import com.talderex.frodo.search.model.SearchHots;
import com.talderex.frodo.search.model.SearchPostResults;
import com.talderex.frodo.search.model.SearchResultModule;
import com.talderex.frodo.search.model.SearchResults;
import com.talderex.frodo.search.model.SearchSubjectResults;
import com.talderex.frodo.search.model.SearchSuggestions;
import com.talderex.frodo.search.model.SearchUserResults;

public class NewSearchApi {

    public static HttpRequest<SearchHots> getHots(Listener<SearchHots> listener,
                                                  ErrorListener errorListener) {
        // getHots is the only method here that calls build, and the only one that sends the
        // ApiUtils API key, under the webview_ua header.
        String uri = Utils.getApiUrl(true, "/search/hots");
        // The listeners are assigned as builder fields before build, so the finished request
        // carries them.
        HttpRequest.Builder builder = new HttpRequest.Builder<SearchHots>()
                .method(HttpRequest.GET).url(uri).responseType(SearchHots.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        BaseApi.appendLocationId(builder);
        builder.header("webview_ua", ApiUtils.getApiKey());
        return builder.build();
    }

    public static HttpRequest.Builder<Group> joinGroup(String gid, String type, String reason) {
        // The group id goes before /join, so gid 42 hands the path 42/join to getApiUrl.
        String uri = Utils.getApiUrl(true, String.format("%1$s/join", gid));
        // Method code 1 differs from the HttpRequest.GET used by the search calls. No listeners
        // are set here, so the caller attaches them.
        HttpRequest.Builder builder = new HttpRequest.Builder<Group>().method(1).url(uri)
                .responseType(Group.class);
        // reason is optional and is left out when null or empty, while type is always added.
        if (!TextUtils.isEmpty(reason)) {
            builder.param("reason", reason);
        }
        builder.param("type", type);
        return builder;
    }

    public static HttpRequest.Builder<SearchSuggestions> getSuggestions(String q, Listener<SearchSuggestions> listener,
                                                                        ErrorListener errorListener) {
        String uri = Utils.getApiUrl(true, "/search/suggestion");
        // Suggestions send no paging headers, only the optional q and the location id.
        HttpRequest.Builder builder = new HttpRequest.Builder<SearchSuggestions>().method(HttpRequest.GET).url(uri).responseType(SearchSuggestions.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        // An empty or null query adds no "q" parameter at all.
        if (!TextUtils.isEmpty(q)) {
            builder.param("q", q);
        }
        BaseApi.appendLocationId(builder);
        return builder;
    }

    public static HttpRequest.Builder<SearchSubjectResults> getSubjectResults(String q, int start, int count,
                                                                              Listener<SearchSubjectResults> listener,
                                                                              ErrorListener errorListener) {
        String uri = Utils.getApiUrl(true, "/search/subject_tab");
        HttpRequest.Builder builder = new HttpRequest.Builder<SearchSubjectResults>().method(HttpRequest.GET).url(uri).responseType(SearchSubjectResults.class);
        builder.listener = listener;
        builder.errorListener = errorListener;

        if (!TextUtils.isEmpty(q)) {
            builder.param("q", q);
        }

        // A first page at start 0 sends no start header; start 30 sends start: 30.
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        // This header is set on every call, so each page asks with the same count text.
        builder.header("count", "15");
        BaseApi.appendLocationId(builder);

        return builder;
    }

    public static HttpRequest.Builder<SearchResultModule> getResultModule(String q, String module, int start, int count,
                                                                              Listener<SearchResultModule> listener,
                                                                              ErrorListener errorListener) {
        // module is joined straight into the path, so module subject_tab yields
        // /search/subject_tab, the same path as getSubjectResults, but the response is parsed as
        // SearchResultModule.
        String uri = Utils.getApiUrl(true, "/search/" + module);
        HttpRequest.Builder builder = new HttpRequest.Builder<SearchResultModule>().method(HttpRequest.GET).url(uri).responseType(SearchResultModule.class);
        builder.listener = listener;
        builder.errorListener = errorListener;

        if (!TextUtils.isEmpty(q)) {
            builder.param("q", q);
        }

        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", "15");
        // The location id is appended last, after the paging headers, as in the other search
        // calls.
        BaseApi.appendLocationId(builder);

        return builder;
    }

    public static HttpRequest.Builder<SearchPostResults> getPostResults(String q, int start, int count,
                                                                        Listener<SearchPostResults> listener,
                                                                        ErrorListener errorListener) {
        // Apart from the path and the response class, the parameters match getSubjectResults.
        String uri = Utils.getApiUrl(true, "/search/content_tab");
        HttpRequest.Builder builder = new HttpRequest.Builder<SearchPostResults>().method(HttpRequest.GET).url(uri).responseType(SearchPostResults.class);
        builder.listener = listener;
        builder.errorListener = errorListener;

        if (!TextUtils.isEmpty(q)) {
            builder.param("q", q);
        }

        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", "15");
        BaseApi.appendLocationId(builder);

        return builder;
    }


    public static HttpRequest.Builder<SearchGroupResults> getGroupResults(String q, String sort, int start, int count,
                                                                          Listener<SearchGroupResults> listener,
                                                                          ErrorListener errorListener) {
        // Unlike the other tab calls, this one also takes a sort value.
        String uri = Utils.getApiUrl(true, "/search/group_tab");
        HttpRequest.Builder builder = new HttpRequest.Builder<SearchGroupResults>().method(HttpRequest.GET).url(uri).responseType(SearchGroupResults.class);
        builder.listener = listener;
        builder.errorListener = errorListener;

        if (!TextUtils.isEmpty(q)) {
            builder.param("q", q);
        }

        // sort is sent as a header, not a parameter, and only when it is non-empty.
        if (!TextUtils.isEmpty(sort)) {
            builder.header("sort", sort);
        }

        // Here count is set before start, the reverse of the other methods; both are headers
        // either way.
        builder.header("count", "15");

        // A start of 0 or below leaves the header out entirely.
        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        BaseApi.appendLocationId(builder);
        return builder;
    }

    public static HttpRequest.Builder<SearchResults> getResults(String q, int start, int count, Listener<SearchResults> listener,
                                                                ErrorListener errorListener) {
        // Uses the bare /search path, with the response parsed as SearchResults.
        String uri = Utils.getApiUrl(true, "/search");
        HttpRequest.Builder builder = new HttpRequest.Builder<SearchResults>().method(HttpRequest.GET).url(uri).responseType(SearchResults.class);
        builder.listener = listener;
        builder.errorListener = errorListener;

        if (!TextUtils.isEmpty(q)) {
            builder.param("q", q);
        }

        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", "15");
        BaseApi.appendLocationId(builder);
        return builder;
    }

    public static HttpRequest.Builder<SearchUserResults> getUserResults(String q, int start, int count,
                                                                        Listener<SearchUserResults> listener,
                                                                        ErrorListener errorListener) {
        // User results come from /search/user, with the same handling of q, start and count.
        String uri = Utils.getApiUrl(true, "/search/user");
        HttpRequest.Builder builder = new HttpRequest.Builder<SearchUserResults>().method(HttpRequest.GET).url(uri).responseType(SearchUserResults.class);
        builder.listener = listener;
        builder.errorListener = errorListener;

        if (!TextUtils.isEmpty(q)) {
            builder.param("q", q);
        }

        if (start > 0) {
            builder.header("start", String.valueOf(start));
        }
        builder.header("count", "15");
        BaseApi.appendLocationId(builder);
        return builder;
    }
}
