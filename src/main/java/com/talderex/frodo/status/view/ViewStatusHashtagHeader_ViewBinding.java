/*
 * Finds the topic header and intro view by id and type in the source hierarchy and assigns them to
 * a ViewStatusHashtagHeader, which binds with itself as both target and source; unbind may run
 * once and nulls both fields and the stored target.
 */
package com.talderex.frodo.status.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.status.R;

public class ViewStatusHashtagHeader_ViewBinding implements Unbinder {
    private ViewStatusHashtagHeader target;

    public ViewStatusHashtagHeader_ViewBinding(ViewStatusHashtagHeader target, View source) {
        this.target = target;

        target.mHashtagHeader = Utils.findRequiredViewAsType(source, R.id.hashtag_header, "field 'mHashtagHeader'", CommonStatusTopicHeader.class);
        target.mIntro = Utils.findRequiredViewAsType(source, R.id.intro_view, "field 'mIntro'", CommonStatusIntroView.class);
    }

    @Override
    public void unbind() {
        ViewStatusHashtagHeader target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHashtagHeader = null;
        target.mIntro = null;
    }
}
