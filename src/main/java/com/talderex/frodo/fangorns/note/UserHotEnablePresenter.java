/*
 * Toggles whether a URI is in the user's hot module by sending an add or a remove request, and
 * updates the host screen when the request succeeds. The presenter holds its host only through
 * weak references, so a pending request does not keep the host alive. The listener classes reach
 * the host through the presenter. They act only if it still exists and implements
 * UserHotMenuItemSwitcher: they flip its menu state, show a toast and post a bus event. Both error
 * listeners return true without reading the error.
 */
package com.talderex.frodo.fangorns.note;

import android.app.Activity;
import android.content.Context;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;

import java.lang.ref.WeakReference;

public class UserHotEnablePresenter<T> {
    /**
     * Holds the same object as target, seen as a Context for showing toasts.
     */
    WeakReference<Context> contextRef;
    private WeakReference<T> target;

    public UserHotEnablePresenter(T t) {
        // t is cast to Activity, so a host that is not an Activity throws ClassCastException here.
        this.contextRef = new WeakReference<Context>((Activity) t);
        target = new WeakReference<>(t);
    }

    /**
     * Returns null once the host has been garbage collected or target was never set.
     */
    T getTarget() {
        T targetT = target == null ? null : target.get();
        if (targetT == null) {
            return null;
        }

        return targetT;
    }

    /**
     * Takes the item out of the user's hot module when it is in it (enabled), else puts it in; on
     * success the target's menu item is switched and a toast shown. Nothing is sent once the
     * target is gone.
     */
    @SuppressWarnings("unchecked")
    public final void switchEnable(boolean enabled, String uri) {
        T host = getTarget();
        if (host == null) {
            return;
        }
        if (enabled) {
            HttpRequest.Builder builder = BaseApi.removeUserHotItem(uri);
            builder.listener(new RemoveHotItemListener(this))
                    .errorListener(new RemoveHotItemErrorListener(this))
                    .tag(host)
                    .submit();
        } else {
            HttpRequest.Builder builder = BaseApi.addUserHotItem(uri);
            builder.listener(new AddHotItemListener(this))
                    .errorListener(new AddHotItemErrorListener(this))
                    .tag(host)
                    .submit();
        }
    }

    public interface UserHotMenuItemSwitcher {
        void setEnabled(boolean enabled);
    }

    /**
     * Static nested classes keep only the presenter, never the host itself, so reaching the host
     * always goes through its weak references.
     */
    static class AddHotItemErrorListener implements ErrorListener {
        final UserHotEnablePresenter presenter;

        AddHotItemErrorListener(UserHotEnablePresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public boolean onError(FrodoError error) {
            return true;
        }
    }

    static class AddHotItemListener implements Listener {
        final UserHotEnablePresenter presenter;

        AddHotItemListener(UserHotEnablePresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(Object result) {
            // Both references point at the same host, so they are normally cleared together;
            // either one being null skips the update.
            Context context = presenter.contextRef == null ? null : (Context)presenter.contextRef.get();
            Object target = presenter.getTarget();
            if (context != null && target != null && (target instanceof UserHotEnablePresenter.UserHotMenuItemSwitcher)) {
                ((UserHotEnablePresenter.UserHotMenuItemSwitcher)target).setEnabled(true);
                Toaster.showTextRes(context, com.talderex.frodo.baseproject.R.string.user_hot_show_toast, target);
                // The same bus event is posted after an add or a remove.
                BusProvider.getBus().post(new BusProvider.BusEvent(1077, null));
            }
        }
    }

    static class RemoveHotItemErrorListener implements ErrorListener
    {
        final UserHotEnablePresenter presenter;

        RemoveHotItemErrorListener(UserHotEnablePresenter presenter)
        {
            this.presenter = presenter;
        }

        @Override
        public boolean onError(FrodoError error)
        {
            return true;
        }
    }

    static class RemoveHotItemListener implements Listener
    {
        final UserHotEnablePresenter presenter;

        RemoveHotItemListener(UserHotEnablePresenter presenter)
        {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(Object result)
        {
            // Mirrors AddHotItemListener, but clears the menu state and shows the hide toast.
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
}
