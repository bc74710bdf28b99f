package com.talderex.frodo.fangorns.pay;

/**
 * Runnable that shows the share view on the given activity.
 */
class CashierActivity$3 implements Runnable {
    final CashierActivity activity;

    CashierActivity$3(CashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.showBuryView();
    }
}
