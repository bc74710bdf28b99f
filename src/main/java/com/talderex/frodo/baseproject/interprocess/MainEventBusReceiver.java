/*
 * Turns broadcasts from InterProcessUtils.postBusEvent back into BusEvents and posts each one on
 * this process's bus.
 */
package com.talderex.frodo.baseproject.interprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talderex.frodo.utils.BusProvider;

/**
 * @see InterProcessUtils#postBusEvent(BusProvider.BusEvent)
 */
public class MainEventBusReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    final int eventId = intent.getIntExtra("event_id", -1);
    // An intent without "event_id" reads as -1 and is dropped.
    if (eventId == -1) {
      return;
    }
    Bundle extras = intent.getBundleExtra("event_data");
    BusProvider.BusEvent event = new BusProvider.BusEvent(eventId, extras);
    BusProvider.getBus().post(event);
  }
}
