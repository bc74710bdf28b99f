/*
 * Applies the result of a request that enables or disables a "user hot" menu item. The presenter
 * keeps weak references to a target that must also be an Activity. Four listener classes each keep
 * the presenter for a pending request. On success, once the screen is still reachable and
 * implements UserHotMenuItemSwitcher, they flip the item, show a toast and post bus event 1077.
 * The error listeners just return true.
 */
package com.talderex.frodo.subject.util;

import android.app.Activity;
import android.content.Context;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;

import java.lang.ref.WeakReference;

public class SubjectUserHotEnablePresenter<T> {
    /**
     * Weak references let the screen be collected while a request is in flight; callbacks then see
     * null and do nothing.
     */
    WeakReference<Context> contextRef;
    private WeakReference<T> targetRef;

    public SubjectUserHotEnablePresenter(T target) {
        // The cast throws ClassCastException unless target is an Activity, so T is in practice an
        // Activity subclass held twice, once as Context.
        this.contextRef = new WeakReference<>((Activity) target);
        this.targetRef = new WeakReference<>(target);
    }

    public T getTarget() {
        // Guards a null reference field as well as a cleared one.
        return targetRef == null ? null : targetRef.get();
    }

    public interface UserHotMenuItemSwitcher {
        void setEnabled(boolean enable);
    }

    public static class EnableErrorListener implements ErrorListener {
        final SubjectUserHotEnablePresenter presenter;

        public EnableErrorListener(SubjectUserHotEnablePresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public boolean onError(FrodoError error) {
            return true;
        }
    }

    public static class EnableListener implements Listener {
        final SubjectUserHotEnablePresenter presenter;

        public EnableListener(SubjectUserHotEnablePresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(Object result) {
            // Both references point to the same object, and Java clears all weak references to one
            // object together, so context and target are both present or both null.
            Context context = this.presenter.contextRef == null ? null : (Context) this.presenter.contextRef.get();
            Object target = this.presenter.getTarget();
            if (context != null && target != null
                    && (target instanceof SubjectUserHotEnablePresenter.UserHotMenuItemSwitcher)) {
                ((SubjectUserHotEnablePresenter.UserHotMenuItemSwitcher) target).setEnabled(true);
                // The target itself is passed to the toast call along with the context and message
                // resource.
                Toaster.showTextRes(context, R.string.user_hot_show_toast, target);
                // The same code 1077 with a null payload is posted for enable and disable, so
                // subscribers cannot tell the two apart from the event alone.
                BusProvider.getBus().post(new BusProvider.BusEvent(1077, null));
            }
        }

    }

    public static class DisableErrorListener implements ErrorListener {
        final SubjectUserHotEnablePresenter presenter;

        public DisableErrorListener(SubjectUserHotEnablePresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public boolean onError(FrodoError error) {
            return true;
        }
    }

    public static class DisableListener implements Listener {
        final SubjectUserHotEnablePresenter presenter;

        public DisableListener(SubjectUserHotEnablePresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(Object result) {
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
}
