/*
 * Watches a single order after payment until the server reports a status other than the issuing
 * one, then broadcasts the order. onHandleIntent runs on the IntentService worker thread and takes
 * the order id from EXTRA_ORDER_ID. It asks OAuthDataProvider for the order, retrying at fixed
 * intervals, and sends the first settled order on ACTION_ORDER. If the status never settles,
 * nothing is sent.
 */
package com.talderex.movie.service;

import android.app.IntentService;
import android.content.Intent;

import com.talderex.model.in.movie.Order;
import com.talderex.movie.provider.OAuthDataProvider;

import natalya.log.NLog;

/**
 * Follows a paid order while its tickets are being issued: reads the order every few seconds and,
 * once it leaves the issuing state, broadcasts it ("com.talderex.movie.order.service" with the
 * order under "com.talderex.movie.ticket.Order") for the pay result screen.
 */
public class OrderService extends IntentService {
    private static final String TAG = OrderService.class.getName();
    public static final String ACTION_ORDER = "com.talderex.movie.order.service";
    public static final String EXTRA_ORDER_ID = "com.talderex.movie.ticket.Order.id";
    public static final String EXTRA_ORDER = "com.talderex.movie.ticket.Order";
    private static final String STATUS_ISSUING = "ORDER_PAY_OK_AND_BE_ISSUING";
    /**
     * There are 40 tries with a 3000 ms sleep after each, so the wait is about 120 seconds of
     * sleeping plus request time. After the last try the service stops without a broadcast.
     */
    private static final int MAX_TRIES = 40;
    private static final long INTERVAL_MS = 3000;

    public OrderService() {
        super("OrderService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent without an id has nothing to poll, so it is dropped.
        String orderId = intent == null ? null : intent.getStringExtra(EXTRA_ORDER_ID);
        if (orderId == null) {
            return;
        }
        OAuthDataProvider provider = OAuthDataProvider.getInstance(this);
        for (int i = 0; i < MAX_TRIES; i++) {
            try {
                Order order = provider.getOrderInfo(orderId);
                // A null order, a null status or the issuing status (matched ignoring case) all
                // count as still pending. Any other status ends polling.
                if (order != null && order.status != null && !order.status.equalsIgnoreCase(STATUS_ISSUING)) {
                    Intent result = new Intent(ACTION_ORDER);
                    result.putExtra(EXTRA_ORDER, order);
                    sendBroadcast(result);
                    return;
                }
            } catch (Exception e) {
                // A failed request is only logged and still uses up one of the tries, so errors
                // never end polling early.
                NLog.e(TAG, e);
            }
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                // Interruption stops polling at once, and no broadcast is sent.
                return;
            }
        }
    }
}
