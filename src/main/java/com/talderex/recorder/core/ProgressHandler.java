/*
 * Sends message 1001 again every 250 ms and calls onProgress each time while the owner can still
 * be reached; owners end the loop with removeCallbacksAndMessages.
 */
package com.talderex.recorder.core;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ProgressHandler extends Handler {
   /**
    * Weak, so pending messages do not keep the owner alive; once it is collected the chain stops.
    */
   private WeakReference<ProgressCallback> callbackRef;

   public ProgressHandler(ProgressCallback callback) {
      this.callbackRef = new WeakReference<>(callback);
   }

   @Override
   public void handleMessage(Message msg) {
      switch (msg.what) {
         case 1001:
            ProgressCallback callback = callbackRef.get();
            if (callback != null) {
               callback.onProgress();
               scheduleNext();
            }
            break;
      }
   }

   public final void scheduleNext() {
      sendEmptyMessageDelayed(1001, 250);
   }
}
