/*
 * Builds three HTTP requests: a book lookup by ISBN, a channel follow and a hot-topic fetch. Only
 * getBookByIsbn attaches listeners and returns a built request; the other two return builders that
 * the caller must complete.
 */
package com.talderex.frodo.search;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.network.Utils;
import com.talderex.frodo.search.model.HotTopic;
import com.talderex.frodo.search.model.SearchChannelItem;

public class SearchApi {

    public static HttpRequest<BaseFeedableItem> getBookByIsbn(String isbn,
                                                              Listener<BaseFeedableItem> listener,
                                                              ErrorListener errListener) {
        // The ISBN is appended to the path as given.
        String uri = Utils.getApiUrl(true, "/book/isbn/" + isbn);
        HttpRequest.Builder<BaseFeedableItem> builder = new HttpRequest
                .Builder<BaseFeedableItem>().url(uri).method(0)
                .responseType(BaseFeedableItem.class);
        builder.listener = listener;
        builder.errorListener = errListener;
        return builder.build();
    }

    public static HttpRequest.Builder<SearchChannelItem> getChannelFollow(String channelId) {
        // The channel id fills the format placeholder, so id 7 yields a path ending in
        // channel/7/follow.
        String uri = Utils.getApiUrl(true, String.format("elessar/channel/%1$s/follow", channelId));
        HttpRequest.Builder<SearchChannelItem> builder = new HttpRequest.Builder<SearchChannelItem>().method(1)
                .responseType(SearchChannelItem.class).url(uri);
        return builder;
    }

    public static HttpRequest.Builder getHotTopic(String source) {
        String uri = Utils.getApiUrl(true, "search/hot_topic");
        HttpRequest.Builder<HotTopic> builder = new HttpRequest.Builder<HotTopic>().method(0)
                .url(uri).responseType(HotTopic.class);
        // source is always sent as a header, with no empty check.
        builder.header("source", source);
        return builder;
    }
}
