/*
 * Routes app-scheme movie-ticket links to ticket screens. Four static UrlItem entries each pair a
 * regex with an action, and getUrlItems hands them to the UriHandler base in a fixed order. The
 * pay and view entries run matches() again, so the whole url must fit, and pull the two numeric
 * path groups out of it. The pay entry also reads a "method" query parameter, and the view entry
 * builds an https page url from the groups. The my-orders and city-select entries ignore the url's
 * content and just open a screen.
 */
package com.talderex.frodo.subject.util.url;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talderex.frodo.baseproject.location.CityListActivity;
import com.talderex.frodo.subject.activity.MovieTicketWebActivity;
import com.talderex.frodo.subject.activity.MovieTicketsActivity;
import com.talderex.frodo.subject.activity.TicketPaymentActivity;
import com.talderex.frodo.uri.UriHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TicketOrderUriHandler extends UriHandler {
    static UrlItem payUrlItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/movie/ticket/(\\d+)/pay/(\\d+)/pay[/]?.*");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent, Intent pendingIntent) {
            // The pattern is compiled again here and must match the whole url, or nothing happens;
            // for ".../movie/ticket/12/pay/34/pay?method=x" the groups give orderId "12" and
            // promoId "34", and method is "x" (null when the query has no method parameter).
            Matcher matcher = getPattern().matcher(url);
            if (matcher.matches()) {
                String orderId = matcher.group(1);
                String promoId = matcher.group(2);
                Uri uri = Uri.parse(url);
                String method = uri.getQueryParameter("method");

                TicketPaymentActivity.start(activity, orderId, promoId, method);
            }
        }
    };

    static UrlItem viewUrlItem = new UrlItem() {

        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/movie/ticket/(\\d+)/pay/(\\d+)/view[/]?.*");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent,
                            Intent pendingIntent) {
            Matcher matcher = getPattern().matcher(url);
            if (matcher.matches()) {
                String orderId = matcher.group(1);
                String promo = matcher.group(2);
                String ticketUrl = "https://movie.talderex.com"
                        + "/ticket/" + orderId + "/pay/" + promo + "/view";

                MovieTicketWebActivity.start(activity, ticketUrl, false);
            }
        }
    };

    static UrlItem myOrdersUrlItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            // Only an optional trailing slash and then an optional query starting with "?" may
            // follow "myorders", so a path such as ".../myorders/x" does not match.
            return Pattern.compile("douban://talderex.com/movie/myorders[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent,
                            Intent pendingIntent) {
            MovieTicketsActivity.start(activity);
        }
    };

    static UrlItem selectCityUrlItem = new UrlItem() {
        @Override
        public final Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/movie/ticket/select_city[/]?(\\?.*)?");
        }

        @Override
        public final void execute(Activity activity, String url, Intent intent,
                            Intent pendingIntent) {
            CityListActivity.start(activity, 104);
        }
    };

    @Override
    public final List<UrlItem> getUrlItems() {
        // A new list is built on each call, in the order pay, view, my orders, select city.
        List<UrlItem> list = new ArrayList<UrlItem>();
        list.add(payUrlItem);
        list.add(viewUrlItem);
        list.add(myOrdersUrlItem);
        list.add(selectCityUrlItem);
        return list;
    }
}
