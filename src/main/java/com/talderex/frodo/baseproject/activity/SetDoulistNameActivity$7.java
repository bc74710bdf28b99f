package com.talderex.frodo.baseproject.activity;

import android.os.Bundle;

import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;

/**
 * Success callback for updateDoulist.
 */
class SetDoulistNameActivity$7 implements Listener<DouList> {
    final SetDoulistNameActivity activity;

    SetDoulistNameActivity$7(SetDoulistNameActivity setDoulistNameActivity) {
        this.activity = setDoulistNameActivity;
    }

    @Override // com.talderex.frodo.network.Listener
    public void onSuccess(DouList dl) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("doulist", dl);
        BusProvider.getBus().post(new BusProvider.BusEvent(1109, bundle));
        this.activity.finish();
    }
}
