package com.talderex.frodo.fangorns.note;

import android.content.Context;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;

/**
 * On success, switches the target's menu item off, shows the hide toast and posts an event.
 * Nothing happens if the context or target is gone, or if the target is not a
 * UserHotMenuItemSwitcher.
 */
class UserHotEnablePresenter$4 implements Listener
{
    final UserHotEnablePresenter presenter;

    UserHotEnablePresenter$4(UserHotEnablePresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object result)
    {
        Context context = presenter.contextRef == null ? null : (Context)presenter.contextRef.get();
        Object target = presenter.getTarget();
        if (context != null && target != null && (target instanceof UserHotEnablePresenter.UserHotMenuItemSwitcher))
        {
            ((UserHotEnablePresenter.UserHotMenuItemSwitcher)target).setEnabled(false);
            Toaster.showTextRes(context, com.talderex.frodo.baseproject.R.string.user_hot_hide_toast, target);
            BusProvider.getBus().post(new BusProvider.BusEvent(1077, null));
        }
    }
}
