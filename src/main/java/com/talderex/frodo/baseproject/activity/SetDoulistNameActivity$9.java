package com.talderex.frodo.baseproject.activity;

import android.os.Bundle;

import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;

/**
 * Success callback for createDoulist.
 */
class SetDoulistNameActivity$9 implements Listener<DouList> {
    final SetDoulistNameActivity activity;

    SetDoulistNameActivity$9(SetDoulistNameActivity setDoulistNameActivity) {
        this.activity = setDoulistNameActivity;
    }

    @Override // com.talderex.frodo.network.Listener
    public void onSuccess(DouList dl) {
        SetDoulistNameActivity.trackCreateDoulist(this.activity, dl.id);
        Bundle bundle = new Bundle();
        bundle.putParcelable("doulist", dl);
        BusProvider.getBus().post(new BusProvider.BusEvent(1044, bundle));
        this.activity.finish();
    }
}
