/*
 * Binds FeedAdItemView3's title, info and image by id and releases them on unbind.
 * FeedAdItemParent fills info with the ad's desc for any layout value other than 1 or 2.
 */
package com.talderex.frodo.baseproject.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class FeedAdItemView3_ViewBinding implements Unbinder {
    private FeedAdItemView3 target;

    public FeedAdItemView3_ViewBinding(FeedAdItemView3 target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field first makes a repeated unbind hit the
        // throw.
        FeedAdItemView3 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.title = null;
        target.info = null;
        target.image = null;
    }
}
