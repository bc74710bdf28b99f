package com.talderex.frodo.subject.util;

import android.content.Context;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;

/**
 * Disables the menu item, shows the "hide" toast and posts bus event 1077. This happens only while
 * the context and a UserHotMenuItemSwitcher target are still alive.
 */
public class SubjectUserHotEnablePresenter$4 implements Listener {
    final SubjectUserHotEnablePresenter presenter;

    public SubjectUserHotEnablePresenter$4(SubjectUserHotEnablePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object result) {
        // If the activity has been collected, the context is null and the whole callback is
        // skipped.
        Context context = this.presenter.contextRef == null ? null : (Context) this.presenter.contextRef.get();
        Object target = this.presenter.getTarget();
        if (context != null && target != null
                && (target instanceof SubjectUserHotEnablePresenter.UserHotMenuItemSwitcher)) {
            ((SubjectUserHotEnablePresenter.UserHotMenuItemSwitcher) target).setEnabled(false);
            Toaster.showTextRes(context, R.string.user_hot_hide_toast, target);
            BusProvider.getBus().post(new BusProvider.BusEvent(1077, null));
        }
    }

}
