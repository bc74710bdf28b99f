package com.talderex.frodo.baseproject.activity;

import android.os.Bundle;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;

/**
 * Success callback for deleteCurrentDoulist.
 */
class SetDoulistNameActivity$4 implements Listener {
    final SetDoulistNameActivity activity;

    SetDoulistNameActivity$4(SetDoulistNameActivity setDoulistNameActivity) {
        this.activity = setDoulistNameActivity;
    }

    @Override // com.talderex.frodo.network.Listener
    public void onSuccess(Object object) {
        SetDoulistNameActivity setDoulistNameActivity = this.activity;
        // Skipped when the activity is already finishing: no event, no toast, no second finish.
        if (!setDoulistNameActivity.isFinishing()) {
            Bundle bundle = new Bundle();
            // The event carries the doulist this screen was opened with, not the server response.
            bundle.putParcelable("doulist", setDoulistNameActivity.doulist);
            BusProvider.getBus().post(new BusProvider.BusEvent(1108, bundle));
            // The application context is passed so the toast is not tied to this closing activity.
            Toaster.showText(setDoulistNameActivity, setDoulistNameActivity.getString(R.string.toaster_delete_success), AppContext.getApplication());
            setDoulistNameActivity.finish();
        }
    }
}
