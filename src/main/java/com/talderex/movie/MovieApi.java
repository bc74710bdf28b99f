/*
 * Each static method formats its arguments into a relative path, turns it into a URL with
 * Utils.buildApiUrl, and sets the method, URL and response type on an HttpRequest.Builder. Four of
 * them attach the given listeners and call build, so the caller only has to send the request.
 * followDoulist, unfollowDoulist and getUserTicketOrders return the builder unbuilt, so the caller
 * must finish it and submit it. No state is kept between calls.
 */
package com.talderex.movie;

import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.network.Utils;
import com.talderex.frodo.subject.model.MovieTicketOrders;
import com.talderex.movie.model.common.DouLists;
import com.talderex.movie.model.common.LoginDevices;

/**
 * The app's own requests: doulists (the doulist, its items, follow, remove an item), the user's
 * ticket orders and login devices. Built like BaseApi: relative paths through Utils.buildApiUrl.
 */
public class MovieApi {

    /**
     * The id goes into the path as it is, so "42" gives "/doulist/42". String.format writes a null
     * id as the text "null".
     */
    public static HttpRequest<DouList> getDoulist(String doulistId, Listener<DouList> listener,
                                                  ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("/doulist/%1$s", doulistId));
        return new HttpRequest.Builder<DouList>().method(HttpRequest.GET).url(url)
                .responseType(DouList.class).listener(listener).errorListener(errorListener).build();
    }

    /**
     * One page of a doulist's items; filterUnmarked asks only for items the user has not marked.
     */
    public static HttpRequest<DouLists> getDoulistPosts(String doulistId, int start, int count,
                                                        boolean filterUnmarked,
                                                        Listener<DouLists> listener,
                                                        ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("/doulist/%1$s/posts", doulistId));
        HttpRequest.Builder<DouLists> builder = new HttpRequest.Builder<DouLists>()
                .method(HttpRequest.GET).url(url).responseType(DouLists.class)
                .listener(listener).errorListener(errorListener);
        // start and count are sent on every call as decimal strings, so start 20 and count 20 add
        // start=20 and count=20.
        builder.param("start", String.valueOf(start));
        builder.param("count", String.valueOf(count));
        // When the flag is false, the parameter is left out entirely rather than sent as "false".
        if (filterUnmarked) {
            builder.param("filter_unmarked", "true");
        }
        return builder.build();
    }

    /**
     * doulistPath is the path of the doulist uri, e.g. "/doulist/123".
     */
    public static HttpRequest<Void> deleteDoulistItem(String doulistPath, String itemId,
                                                      Listener<Void> listener,
                                                      ErrorListener errorListener) {
        // doulistPath already begins with a slash, so "/doulist/123" becomes
        // "/doulist/123/remove_item".
        String url = Utils.buildApiUrl(true, String.format("%1$s/remove_item", doulistPath));
        HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
                .method(HttpRequest.POST).url(url).responseType(Void.class)
                .listener(listener).errorListener(errorListener);
        // The item to remove is named only by this parameter. The doulist itself comes from the
        // path.
        builder.param("item_id", itemId);
        return builder.build();
    }

    /**
     * The listeners are set but nothing is built or sent. The request goes out only when the
     * caller builds or submits the returned builder.
     */
    public static HttpRequest.Builder<Object> followDoulist(String doulistId, Listener<Object> listener,
                                                            ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("/doulist/%1$s/follow", doulistId));
        return new HttpRequest.Builder<Object>().method(HttpRequest.POST).url(url)
                .responseType(DouList.class).listener(listener).errorListener(errorListener);
    }

    /**
     * This has the same shape as followDoulist and differs only in the last path segment.
     */
    public static HttpRequest.Builder<Object> unfollowDoulist(String doulistId, Listener<Object> listener,
                                                              ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("/doulist/%1$s/unfollow", doulistId));
        return new HttpRequest.Builder<Object>().method(HttpRequest.POST).url(url)
                .responseType(DouList.class).listener(listener).errorListener(errorListener);
    }

    /**
     * Returns a builder without listeners; the caller sets them.
     */
    public static HttpRequest.Builder<MovieTicketOrders> getUserTicketOrders(String userId) {
        // The returned builder has no listener or error listener, so the caller must attach both
        // before submitting it.
        String url = Utils.buildApiUrl(true, String.format("/user/%1$s/tickets", userId));
        return new HttpRequest.Builder<MovieTicketOrders>().method(HttpRequest.GET).url(url)
                .responseType(MovieTicketOrders.class);
    }

    public static HttpRequest<LoginDevices> getLoginDevices(Listener<LoginDevices> listener,
                                                            ErrorListener errorListener) {
        // The path is fixed and takes no arguments, so every call produces the same request apart
        // from its listeners.
        String url = Utils.buildApiUrl(true, "/user/devices");
        return new HttpRequest.Builder<LoginDevices>().method(HttpRequest.GET).url(url)
                .responseType(LoginDevices.class).listener(listener).errorListener(errorListener).build();
    }
}
