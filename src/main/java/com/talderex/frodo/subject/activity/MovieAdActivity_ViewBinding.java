/*
 * Binds the three view fields of MovieAdActivity to their layout views by id and clears them again
 * on unbind, so ButterKnife.bind in onCreate is what fills mAdImage, mAdSkip and mAdSkipContainer.
 */
package com.talderex.frodo.subject.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class MovieAdActivity_ViewBinding implements Unbinder {
    private MovieAdActivity target;

    @UiThread
    public MovieAdActivity_ViewBinding(MovieAdActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is missing or the view
        // has another type.
        target.mAdImage = Utils.findRequiredViewAsType(source, R.id.ad_image, "field 'mAdImage'", ImageView.class);
        target.mAdSkip = Utils.findRequiredViewAsType(source, R.id.ad_skip, "field 'mAdSkip'", TextView.class);
        target.mAdSkipContainer = Utils.findRequiredViewAsType(source, R.id.ad_skip_container, "field 'mAdSkipContainer'", FrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MovieAdActivity target = this.target;
        // A second unbind call is rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAdImage = null;
        target.mAdSkip = null;
        target.mAdSkipContainer = null;
    }
}
