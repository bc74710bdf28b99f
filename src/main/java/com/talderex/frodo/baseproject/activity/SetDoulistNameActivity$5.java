package com.talderex.frodo.baseproject.activity;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

/**
 * Error callback for deleteCurrentDoulist.
 */
class SetDoulistNameActivity$5 implements ErrorListener {
    final SetDoulistNameActivity activity;

    SetDoulistNameActivity$5(SetDoulistNameActivity setDoulistNameActivity) {
        this.activity = setDoulistNameActivity;
    }

    @Override // com.talderex.frodo.network.ErrorListener
    public boolean onError(FrodoError error) {
        return this.activity.isFinishing();
    }
}
