/*
 * Binds IntroActivity's text view and toolbar fields from a root view and clears them on unbind.
 * Construction fails if either id is missing or has another view type.
 */
package com.talderex.movie.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.view.MonitoringTextView;
import com.talderex.movie.R;

public class IntroActivity_ViewBinding implements Unbinder {
    private IntroActivity target;

    public IntroActivity_ViewBinding(IntroActivity target, View source) {
        this.target = target;

        target.mIntro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'mIntro'", MonitoringTextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.rexxar_toolbar, "field 'mToolbar'", TitleCenterToolbar.class);
    }

    @Override
    public void unbind() {
        IntroActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a second unbind hits the null check and
        // throws.
        this.target = null;

        target.mIntro = null;
        target.mToolbar = null;
    }
}
