/*
 * Binds FeedAdItemView2's title and its three CircleImageView slots img0 to img2, which
 * FeedAdItemParent puts in an array for the multi-image layout. unbind clears them, and a second
 * unbind throws.
 */
package com.talderex.frodo.baseproject.ad;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.CircleImageView;

public class FeedAdItemView2_ViewBinding implements Unbinder {
    private FeedAdItemView2 target;

    public FeedAdItemView2_ViewBinding(FeedAdItemView2 target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // All three slots must exist, because FeedAdItemParent touches all three on every layout-2
        // bind, even when fewer images are shown.
        target.img0 = Utils.findRequiredViewAsType(source, R.id.img0, "field 'img0'", CircleImageView.class);
        target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", CircleImageView.class);
        target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", CircleImageView.class);
    }

    @Override
    public void unbind() {
        FeedAdItemView2 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.title = null;
        target.img0 = null;
        target.img1 = null;
        target.img2 = null;
    }
}
