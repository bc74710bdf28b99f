package com.talderex.frodo.fangorns.note;

import android.app.Activity;
import android.content.Context;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.network.HttpRequest;

import java.lang.ref.WeakReference;

/**
 * Holds the target weakly so pending callbacks do not keep it alive. The constructor casts t to
 * Activity, so t must be one.
 */
public class UserHotEnablePresenter<T> {
    WeakReference<Context> contextRef;
    private WeakReference<T> target;

    public UserHotEnablePresenter(T t) {
        this.contextRef = new WeakReference<Context>((Activity) t);
        target = new WeakReference<>(t);
    }

    T getTarget() {
        // Returns null once the target has been collected.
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
            builder.listener(new UserHotEnablePresenter$4(this))
                    .errorListener(new UserHotEnablePresenter$3(this))
                    .tag(host)
                    .submit();
        } else {
            HttpRequest.Builder builder = BaseApi.addUserHotItem(uri);
            builder.listener(new UserHotEnablePresenter$2(this))
                    .errorListener(new UserHotEnablePresenter$1(this))
                    .tag(host)
                    .submit();
        }
    }

    public interface UserHotMenuItemSwitcher {
        void setEnabled(boolean enabled);
    }
}
