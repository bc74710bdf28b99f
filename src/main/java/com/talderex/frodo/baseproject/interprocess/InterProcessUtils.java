/*
 * Holds process-wide settings for the interprocess calls, set by init: the provider authority and
 * its content URI, and whether this is the main or tools process. It also relays bus events as
 * in-app broadcasts and sets the class loader on bundles from other processes.
 */
package com.talderex.frodo.baseproject.interprocess;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;

public class InterProcessUtils {
  public static String authority;
  public static Uri authorityUri;
  public static boolean isMainProcess;
  public static boolean isDebugProcess;

  public static void init(Context context) {
    authority = context.getPackageName() + ".provider";
    authorityUri = Uri.parse("content://" + authority);
    isMainProcess = Utils.isMainProcess(context);
    isDebugProcess = Utils.isToolsProcess(context);
  }

  /**
   * Limits the broadcast to this app's package through setPackage.
   */
  public static void postBusEvent(BusProvider.BusEvent event) {
    Intent intent = new Intent();
    intent.setAction("douban.eventbus.action.postevent");
    intent.setPackage(AppContext.getInstance().getPackageName());
    intent.putExtra("event_id", event.type);
    intent.putExtra("event_data", event.extras);
    AppContext.getInstance().sendBroadcast(intent);
  }

  public static void setBundleClassLoader(Bundle bundle) {
    bundle.setClassLoader(InterProcessUtils.class.getClassLoader());
  }
}
