/*
 * Callbacks that a host receives when the pay type changes or when the pay view is closed.
 */
package com.talderex.frodo.fangorns.pay.admire;

import android.view.View;

public interface AdmirePayInterface {
    void onPayTypeChanged(boolean payWithDoubanBeans, PayType payType);
    void onClickPayClose(View view);
}
