package com.talderex.frodo.baseproject.interprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talderex.frodo.utils.BusProvider;

/**
 * The event bus receiver of the app's other processes: posts the events another process sent to
 * this process's bus. The extras come from another process, so they get this app's class loader.
 *
 * @see InterProcessUtils#postBusEvent(BusProvider.BusEvent)
 */
public class ToolsEventBusReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    final int eventId = intent.getIntExtra("event_id", -1);
    if (eventId == -1) {
      return;
    }
    Bundle extras = intent.getBundleExtra("event_data");
    if (extras != null) {
      InterProcessUtils.setBundleClassLoader(extras);
    }
    BusProvider.BusEvent event = new BusProvider.BusEvent(eventId, extras);
    BusProvider.getBus().post(event);
  }
}
