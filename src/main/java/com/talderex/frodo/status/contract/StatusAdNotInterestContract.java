/*
 * Declares a view that marks an ad status as not interesting and a callback reporting that choice.
 */
package com.talderex.frodo.status.contract;

import com.talderex.frodo.baseproject.status.Status;

public interface StatusAdNotInterestContract {
  interface View {
    void showNotInterested(Status status);
  }
  interface OnAdNotInterestCallback {
    void onAdNotInterested(Status status);
    /**
     * Lets the callback owner decide whether the ad may be dismissed.
     */
    boolean canDismiss();
  }
}
