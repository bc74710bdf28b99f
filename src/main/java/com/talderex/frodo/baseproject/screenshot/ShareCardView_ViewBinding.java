/*
 * Wires the five ShareCardView fields to their views inside the inflated source: the container,
 * top strip, cover, bottom view and loading animation. findRequiredViewAsType throws when an id is
 * missing or the view has the wrong type, so the layout must contain all five. unbind nulls every
 * field and clears target, so calling it twice throws IllegalStateException.
 */
package com.talderex.frodo.baseproject.screenshot;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.baseproject.R;

public class ShareCardView_ViewBinding implements Unbinder {
    private ShareCardView target;

    public ShareCardView_ViewBinding(ShareCardView target, View source) {
        this.target = target;

        target.mShareContainer = Utils.findRequiredViewAsType(source, R.id.share_card_container, "field 'mShareContainer'", LinearLayout.class);
        target.mShareTop = Utils.findRequiredViewAsType(source, R.id.share_top, "field 'mShareTop'", ShareCardTopView.class);
        target.mShareCover = Utils.findRequiredViewAsType(source, R.id.share_cover, "field 'mShareCover'", ShareCardCoverView.class);
        target.mShareBottom = Utils.findRequiredViewAsType(source, R.id.share_bottom, "field 'mShareBottom'", ShareCardBottomView.class);
        target.mShareLoading = Utils.findRequiredViewAsType(source, R.id.lottie_image, "field 'mShareLoading'", LottieAnimationView.class);
    }

    @Override
    public void unbind() {
        ShareCardView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mShareContainer = null;
            target.mShareTop = null;
            target.mShareCover = null;
            target.mShareBottom = null;
            target.mShareLoading = null;
        }
    }
}
