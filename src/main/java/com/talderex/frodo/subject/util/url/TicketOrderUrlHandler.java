/*
 * Opens web ticket-order view pages in the in-app ticket web screen. Its single UrlItem accepts
 * http or https order-view urls with numeric order and promo segments, and passes the original url
 * through unchanged. getUrlItems returns a new one-element list on each call.
 */
package com.talderex.frodo.subject.util.url;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.subject.activity.MovieTicketWebActivity;
import com.talderex.frodo.uri.UriHandler;
import com.talderex.frodo.uri.UrlHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TicketOrderUrlHandler extends UrlHandler {
    static UriHandler.UrlItem webViewUrlItem = new UriHandler.UrlItem() {
        private static final String TICKET_ORDER_VIEW = "(https|http)://movie.douban.com/ticket/\\d+/pay/\\d+/view[/]?.*";

        @Override
        public final Pattern getPattern() {
            return Pattern.compile(TICKET_ORDER_VIEW);
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent,
                            Intent pendingIntent) {
            // The url is checked again with matches() against the whole string; a url that does
            // not fit leaves the screen unopened.
            Pattern pattern = Pattern.compile(TICKET_ORDER_VIEW);
            Matcher matcher = pattern.matcher(url);
            if (matcher.matches()) {
                MovieTicketWebActivity.start(activity, url, false);
            }
        }
    };

    @Override
    public final List<UriHandler.UrlItem> getUrlItems() {
        List<UriHandler.UrlItem> list = new ArrayList<UriHandler.UrlItem>();
        list.add(webViewUrlItem);
        return list;
    }
}
