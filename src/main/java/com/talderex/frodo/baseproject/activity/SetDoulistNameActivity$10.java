package com.talderex.frodo.baseproject.activity;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

/**
 * Error callback for createDoulist.
 */
class SetDoulistNameActivity$10 implements ErrorListener {
    final SetDoulistNameActivity activity;

    SetDoulistNameActivity$10(SetDoulistNameActivity setDoulistNameActivity) {
        this.activity = setDoulistNameActivity;
    }

    @Override // com.talderex.frodo.network.ErrorListener
    public boolean onError(FrodoError error) {
        this.activity.dismissDialog();
        return false;
    }
}
