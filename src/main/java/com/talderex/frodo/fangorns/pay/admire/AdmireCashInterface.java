/*
 * Callbacks the cash card uses to close, confirm, check the amount and note, and format its hints.
 */
package com.talderex.frodo.fangorns.pay.admire;

import android.view.View;

public interface AdmireCashInterface {

    void onClose();

    void onConfirm(View focusedView, boolean syncToDouban);

    boolean isValidMoney(float money);

    boolean isValidDesc(String desc);

    CharSequence buildDescSpan(String desc);

    String getMoneyHint(float money);
}
