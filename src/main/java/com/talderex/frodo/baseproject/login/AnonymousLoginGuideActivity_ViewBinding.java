/*
 * Binds AnonymousLoginGuideActivity's close, title and to_login views to its fields. Clicks on
 * close and to_login are routed to the activity's handler methods. unbind undoes all of this and
 * may be called only once.
 */
package com.talderex.frodo.baseproject.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class AnonymousLoginGuideActivity_ViewBinding implements Unbinder {
    private AnonymousLoginGuideActivity target;

    private View closeView;
    private View toLoginView;

    public AnonymousLoginGuideActivity_ViewBinding(AnonymousLoginGuideActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description if the id is missing from the layout,
        // naming the field and method that needed it.
        view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onCloseClicked'");
        target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
        closeView = view;
        // The debouncing listener ignores a second click that arrives before the first has been
        // processed, so a double tap calls onCloseClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClicked();
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.to_login, "field 'toLogin' and method 'onToLogin'");
        target.toLogin = Utils.castView(view, R.id.to_login, "field 'toLogin'", TextView.class);
        toLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onToLogin();
            }
        });
    }

    @Override
    public void unbind() {
        AnonymousLoginGuideActivity target = this.target;
        // A second call throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.close = null;
        target.title = null;
        target.toLogin = null;

        // The listeners are removed so the views no longer call back into the activity.
        closeView.setOnClickListener(null);
        closeView = null;
        toLoginView.setOnClickListener(null);
        toLoginView = null;
    }
}
