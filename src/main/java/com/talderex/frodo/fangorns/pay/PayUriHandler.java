package com.talderex.frodo.fangorns.pay;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.uri.UriHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Routes of the pay module: an order's payment page opens the cashier.
 */
public class PayUriHandler extends UriHandler {

    @Override
    public List<UrlItem> getUrlItems() {
        List<UrlItem> urlItems = new ArrayList<>();
        urlItems.add(orderPayment);
        return urlItems;
    }

    /**
     * douban://talderex.com/order/{id}/payment: the cashier for that order (it reads the id from the uri).
     */
    static UrlItem orderPayment = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/order/(\\d+)/payment[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String uri, Intent input, Intent result) {
            CashierActivity.start(activity, uri, input, result);
        }
    };
}
