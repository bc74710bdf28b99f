/*
 * Wires WebShareFrameLayout.progress to the view with id lottie in the source and clears it on
 * unbind. The lookup throws if that view is missing or is not a LottieAnimationView. target is
 * nulled on the first unbind, so a second call throws.
 */
package com.talderex.frodo.baseproject.screenshot;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.baseproject.R;

public class WebShareFrameLayout_ViewBinding implements Unbinder {
    private WebShareFrameLayout target;

    public WebShareFrameLayout_ViewBinding(WebShareFrameLayout target, View source) {
        this.target = target;

        target.progress = Utils.findRequiredViewAsType(source, R.id.lottie, "field 'progress'", LottieAnimationView.class);
    }

    @Override
    public void unbind() {
        WebShareFrameLayout target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.progress = null;
        }
    }
}
